// Stands in for the P2P network that reaches a device by its UID (the network of TUTKClient, for
// devices saved in UID mode and the 4G type). Devices are known to it by UID, each mapped to a
// stand-in device's port on this machine (uid=port). The app finds it through the setting
// tutk.p2p.server=127.0.0.1:<port> (a system property). A client sends "CONNECT <uid>\r\n"; for a
// known UID it connects to that device, answers "OK\r\n" and from then on carries the bytes both
// ways, so the device's own protocol runs over the connection. An unknown UID gets
// "ERR unknown UID\r\n", a device that doesn't answer "ERR device offline\r\n", and the connection
// closes. UIDs match whatever their case (the app saves them lower-cased). Every connection is
// logged.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class P2pStandIn extends StandInServer {
	private final Map<String, Integer> devices = new HashMap<String, Integer>();

	/** devices: UID -> port of the stand-in device on 127.0.0.1 */
	public P2pStandIn(int port, Map<String, Integer> devices) throws IOException {
		super(port, "P2pStandIn: ");
		for (Map.Entry<String, Integer> e : devices.entrySet())
			this.devices.put(e.getKey().toLowerCase(), e.getValue());
		start("P2pStandIn");
	}

	void serve(Socket app) {
		Socket device = null;
		try {
			InputStream in = app.getInputStream();
			OutputStream out = app.getOutputStream();
			String line = readLine(in);
			if (!line.startsWith("CONNECT ")) {
				log("bad request: " + line);
				return;
			}
			String uid = line.substring(8).trim();
			Integer port = devices.get(uid.toLowerCase());
			if (port == null) {
				log("CONNECT " + uid + ": unknown UID");
				out.write("ERR unknown UID\r\n".getBytes("US-ASCII"));
				return;
			}
			device = new Socket();
			try {
				device.connect(new InetSocketAddress("127.0.0.1", port), 3000);
			} catch (IOException e) {
				log("CONNECT " + uid + ": device 127.0.0.1:" + port + " offline");
				out.write("ERR device offline\r\n".getBytes("US-ASCII"));
				return;
			}
			sockets.add(device);
			log("CONNECT " + uid + " -> 127.0.0.1:" + port);
			out.write("OK\r\n".getBytes("US-ASCII"));
			out.flush();
			final Socket from = device;
			Thread t = new Thread(new Runnable() {
				public void run() {
					pump(from, app);
				}
			}, "P2pStandIn-device");
			t.setDaemon(true);
			t.start();
			pump(app, device);
		} catch (IOException e) {
			// the app went away
		} finally {
			sockets.remove(app);
			try {
				app.close();
			} catch (IOException e) {
			}
			if (device != null) {
				sockets.remove(device);
				try {
					device.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// Copies from one end to the other until either closes, then closes both.
	private static void pump(Socket from, Socket to) {
		byte[] b = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
				out.flush();
			}
		} catch (IOException e) {
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r')
				b.write(c);
		}
		return b.toString("US-ASCII");
	}

	/** args: port (0 = any) then uid=port of each device, e.g. 32100 abcd1234efgh5678ijkl=19810 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Map<String, Integer> devices = new HashMap<String, Integer>();
		for (int i = 1; i < args.length; i++)
			devices.put(args[i].substring(0, args[i].indexOf('=')), Integer.parseInt(args[i].substring(args[i].indexOf('=') + 1)));
		P2pStandIn s = new P2pStandIn(port, devices);
		System.out.println("P2pStandIn: listening on 127.0.0.1:" + s.getPort() + " for " + devices
				+ "; run the app with -Dtutk.p2p.server=127.0.0.1:" + s.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}
}
