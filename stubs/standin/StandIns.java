package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Starts any of the stand-ins in this folder: StandIns NAME ARGS... [-- NAME ARGS...], where NAME is
// dvr48, nvr, dx, gk, winnvr, p2p, web or push and ARGS are that stand-in's own main arguments.
public class StandIns {

	public static void main(String[] args) throws Exception {
		List<String> one = new ArrayList<String>();
		for (String a : Arrays.asList(args)) {
			if (a.equals("--")) {
				start(one);
				one = new ArrayList<String>();
			} else {
				one.add(a);
			}
		}
		start(one);
		Thread.currentThread().join();
	}

	private static void start(List<String> one) {
		if (one.isEmpty())
			return;
		final String[] rest = one.subList(1, one.size()).toArray(new String[0]);
		final String name = one.get(0);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (name.equals("dvr48")) Dvr48StandIn.main(rest);
					else if (name.equals("nvr")) NvrStandIn.main(rest);
					else if (name.equals("dx")) DxStandIn.main(rest);
					else if (name.equals("gk")) GkStandIn.main(rest);
					else if (name.equals("winnvr")) WinNvrStandIn.main(rest);
					else if (name.equals("p2p")) P2pStandIn.main(rest);
					else if (name.equals("web")) WebServerStandIn.main(rest);
					else if (name.equals("push")) PushStandIn.main(rest);
					else System.out.println("unknown stand-in " + name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
