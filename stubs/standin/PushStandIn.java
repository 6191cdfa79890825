// Stands in for the push service (GCM): apps register over a TCP line protocol on 127.0.0.1 and
// keep the connection open; senders (the maker's web server) hand it messages for a phone id,
// which it delivers on that phone's connection.
//   app:    REGISTER <package> <phone id>   -> REGISTERED <registration id>, then MESSAGE <json> lines
//   sender: SEND <phone id> <json>          -> SENT <number of connections it went to>
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushStandIn
{
	private final ServerSocket server;
	private final Map<String, Socket> phones = new HashMap<String, Socket>();
	private int regCount = 0;
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws Exception
	{
		new PushStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
	}

	public PushStandIn(int port) throws Exception
	{
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		log("push stand-in on 127.0.0.1:" + server.getLocalPort());
		Thread t = new Thread()
		{
			public void run()
			{
				while (!server.isClosed())
				{
					try
					{
						final Socket s = server.accept();
						new Thread()
						{
							public void run() { serve(s); }
						}.start();
					}
					catch (Exception e)
					{
					}
				}
			}
		};
		t.start();
	}

	public int getPort() { return server.getLocalPort(); }

	public void close() throws Exception
	{
		server.close();
		synchronized (phones)
		{
			for (Socket s : phones.values())
				s.close();
			phones.clear();
		}
	}

	private void log(String line)
	{
		log.add(line);
		System.out.println("[push] " + line);
	}

	private void serve(Socket s)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			String line = in.readLine();
			if (line == null)
			{
				s.close();
				return;
			}
			String[] part = line.split(" ", 3);
			if (part[0].equals("REGISTER") && part.length == 3)
			{
				String regId;
				synchronized (phones)
				{
					Socket old = phones.put(part[2], s);
					if (old != null)
						old.close();
					regId = "reg-" + (++regCount);
				}
				out.println("REGISTERED " + regId);
				log("REGISTER " + part[1] + " " + part[2] + " -> " + regId);
				// the connection stays open for the deliveries; it ends when the app closes it
				while (in.readLine() != null)
				{
				}
				synchronized (phones)
				{
					phones.remove(part[2], s);
				}
			}
			else if (part[0].equals("SEND") && part.length == 3)
			{
				out.println("SENT " + send(part[1], part[2]));
			}
			else
			{
				log("bad request: " + line);
			}
			s.close();
		}
		catch (Exception e)
		{
		}
	}

	// Delivers the message to the phone's open connection; returns 1 when it went out, 0 when the phone is not registered
	public int send(String phoneId, String json)
	{
		Socket s;
		synchronized (phones)
		{
			s = phones.get(phoneId);
		}
		int n = 0;
		if (s != null)
		{
			try
			{
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				out.println("MESSAGE " + json);
				n = 1;
			}
			catch (Exception e)
			{
			}
		}
		log("SEND " + phoneId + " " + json + " -> " + n);
		return n;
	}
}
