// Shared by the TCP stand-ins (NVR, WinNVR, P2P relay, DVR48, GK server): the port on
// 127.0.0.1, the log of what they got, and the accept loop that serves each connection on its
// own daemon thread and closes it afterwards.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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

	// little-endian ints, zero-padded text and "yyyy-MM-dd HH:mm:ss" times of the STOR protocol
	static int le(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	static void putLe(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	/** "STOR" "V100", function, reply code, total size (header included) at 28. */
	static byte[] header(int func, int code, int total) {
		byte[] h = new byte[32];
		System.arraycopy("STORV100".getBytes(), 0, h, 0, 8);
		putLe(h, 8, func);
		putLe(h, 12, code);
		putLe(h, 28, total);
		return h;
	}

	static String str(byte[] b, int off, int len) {
		int end = off;
		while (end < off + len && b[end] != 0)
			end++;
		return new String(b, off, end - off);
	}

	static String fmt(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}
}
