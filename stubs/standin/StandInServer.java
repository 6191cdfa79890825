// Shared by the TCP stand-ins (NVR, WinNVR, P2P relay, 48-channel DVR, GK server): the port on
// 127.0.0.1, the log of what they got, and the accept loop that serves each connection on its
// own daemon thread and closes it afterwards.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class StandInServer {
	final ServerSocket server;
	/** One line per request (and per PTZ command) the stand-in got. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
	volatile boolean running = true;
	String prefix;

	StandInServer(int port, String prefix) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.prefix = prefix;
	}

	/** Serves one connection (closed afterwards). */
	abstract void serve(Socket s) throws Exception;

	/** Starts the accept loop on a daemon thread called name. */
	void start(final String name) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (running) {
					try {
						final Socket s = server.accept();
						sockets.add(s);
						Thread c = new Thread(new Runnable() {
							public void run() {
								try {
									serve(s);
								} catch (Exception e) {
									// the client went away
								} finally {
									sockets.remove(s);
									try {
										s.close();
									} catch (IOException e) {
									}
								}
							}
						}, name + "-conn");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						if (running)
							e.printStackTrace();
					}
				}
			}
		}, name);
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public List<String> getLog() {
		return log;
	}

	public void close() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
	}

	void log(String line) {
		log.add(line);
		System.out.println(prefix + line);
	}
}
