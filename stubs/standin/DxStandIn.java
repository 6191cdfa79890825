// Stands in for a DX DVR / NK100 (device types 5 and 9) and for the DX cloud's push check.
// The DVR speaks the 20-byte header + JSON protocol of playBackQuery's QueryDXDVRVideoDocThread
// on one TCP port (34567 by default): login (1000/1001), PTZ (1400/1401), live claim and start
// (1413/1414, 1410, then 1412 data), playback claim and start (1424/1425, 1420 "Start" or
// "DownloadStart", then 1426 data, an empty 1426 at the end) of its own recordings from the
// requested time and record types, and the file query (1440/1441) from the same list.
// Data bodies are media frames: I (00 00 01 FC, 16-byte head with the frame's time), P
// (00 00 01 FD, 8-byte head) with H.264 made by jcodec's H264Encoder, and audio (00 00 01 FA,
// 8-byte head, G.711 u-law 8 kHz). The cloud endpoint (HTTP POST /cloudWeb/cloudAPIsAction.do,
// method=CheckDXPush&ip=..&port=..) answers {"STATUS":"000","PUSH":"Y"|"N"} from the list of DVRs
// ("ip:port") with push it was started with. When asked, it answers the network search probe on a
// UDP port (34569), the 20-byte header with message 1530 (0x05fa), with the header, message 1531 and
// the JSON {"HostIP","TCPPort","DeviceType":"5","HostName"} of its address, TCP port and name.
// Every request is logged.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONArray;
import org.json.JSONObject;

public class DxStandIn {
	static final int LOGIN_REQ = 1000, LOGIN_RSP = 1001, PTZ_REQ = 1400, PTZ_RSP = 1401;
	static final int MONITOR_REQ = 1410, MONITOR_DATA = 1412, MONITOR_CLAIM = 1413, MONITOR_CLAIM_RSP = 1414;
	static final int PLAY_REQ = 1420, PLAY_CLAIM = 1424, PLAY_CLAIM_RSP = 1425, PLAY_DATA = 1426;
	static final int FILE_QUERY = 1440, FILE_QUERY_RSP = 1441;
	static final int SEARCH_REQ = 1530, SEARCH_RSP = 1531;
	static final int WIDTH = 320, HEIGHT = 240, FPS = 10, CHANNELS = 4;

	/** A recording of a 0-based channel, begin and end in ms since the epoch, type A, M, R or H. */
	static class Recording {
		int channel;
		long begin, end;
		char type;
	}

	private final ServerSocket server;
	private final HttpServer cloud;
	private DatagramSocket search;
	private final String account, password;
	private final List<Recording> recordings = new ArrayList<Recording>();
	private final List<String> pushDvrs;
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private int nextSession = 1;

	/**
	 * args: [port 34567] [account admin] [password ""] [cloud port 80] [DVR with push "ip:port" ...]
	 * [search=UDP port (34569) where it answers the search probe]
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 34567;
		int searchPort = -1;
		List<String> push = new ArrayList<String>();
		for (int i = 4; i < args.length; i++) {
			if (args[i].startsWith("search="))
				searchPort = Integer.parseInt(args[i].substring(7));
			else
				push.add(args[i]);
		}
		if (push.isEmpty())
			push.add("127.0.0.1:" + port);
		new DxStandIn(port, args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "",
				defaultRecordings(), args.length > 3 ? Integer.parseInt(args[3]) : 80, push, searchPort);
	}

	/**
	 * Starts the DVR on port (0 = any free port) with its account and recordings ("channel,begin,
	 * end,type"), and the cloud push check on cloudPort (0 = any free port, -1 = none).
	 */
	public DxStandIn(int port, String account, String password, List<String> recordings, int cloudPort,
			List<String> pushDvrs) throws IOException {
		this(port, account, password, recordings, cloudPort, pushDvrs, -1);
	}

	/** The same, answering the search probe on UDP searchPort (-1: none). */
	public DxStandIn(int port, String account, String password, List<String> recordings, int cloudPort,
			List<String> pushDvrs, int searchPort) throws IOException {
		this.account = account;
		this.password = password;
		this.pushDvrs = pushDvrs;
		for (String r : recordings) {
			String[] f = r.split(",");
			Recording rec = new Recording();
			rec.channel = Integer.parseInt(f[0]);
			rec.begin = parse(f[1]);
			rec.end = parse(f[2]);
			rec.type = f[3].charAt(0);
			this.recordings.add(rec);
		}
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		if (cloudPort >= 0) {
			cloud = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), cloudPort), 10);
			cloud.createContext("/cloudWeb/cloudAPIsAction.do", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					cloudRequest(ex);
				}
			});
			cloud.start();
			log("DX cloud on 127.0.0.1:" + cloud.getAddress().getPort());
		} else {
			cloud = null;
		}
		log("DX DVR on 127.0.0.1:" + server.getLocalPort() + " account " + account);
		Thread t = new Thread() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						new Thread() {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (IOException e) {
					}
				}
			}
		};
		t.start();
		if (searchPort >= 0) {
			search = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), searchPort));
			new Thread() {
				public void run() {
					searchLoop();
				}
			}.start();
		}
	}

	// Answers each search probe (message 1530) with this DVR's address, port, type and name
	private void searchLoop() {
		byte[] buf = new byte[256];
		while (!search.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				search.receive(p);
				int msgId = (buf[14] & 0xFF) | ((buf[15] & 0xFF) << 8);
				if (p.getLength() < 20 || msgId != SEARCH_REQ) {
					log("search: unknown datagram from " + p.getSocketAddress());
					continue;
				}
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				reply(b, SEARCH_RSP, "0x00000000", "{\"HostIP\":\"127.0.0.1\",\"TCPPort\":\"" + getPort()
						+ "\",\"DeviceType\":\"5\",\"HostName\":\"DX DVR " + getPort() + "\"}");
				search.send(new DatagramPacket(b.toByteArray(), b.size(), p.getSocketAddress()));
				log("search from " + p.getSocketAddress() + " answered");
			} catch (IOException e) {
			}
		}
	}

	/** Today's recordings: channel 1 at 08:00 (R) and 12:30 (M), channel 2 at 09:00 (A). */
	public static List<String> defaultRecordings() {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return Arrays.asList("0," + day + " 08:00:00," + day + " 08:10:00,R", "0," + day + " 12:30:00," + day + " 12:31:00,M",
				"1," + day + " 09:00:00," + day + " 09:05:00,A");
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public int getCloudPort() {
		return cloud.getAddress().getPort();
	}

	public List<String> getLog() {
		return log;
	}

	public void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		if (cloud != null)
			cloud.stop(0);
		if (search != null)
			search.close();
	}

	private void log(String line) {
		log.add(line);
		System.out.println("[DX] " + line);
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String session = null;
			int channel = 0;
			long playFrom = 0, playTo = 0;
			String playEvent = "*";
			byte[] head = new byte[20];
			while (true) {
				in.readFully(head);
				int msgId = (head[14] & 0xFF) | ((head[15] & 0xFF) << 8);
				byte[] body = new byte[le(head, 16)];
				in.readFully(body);
				JSONObject req = new JSONObject(new String(body, "UTF-8").trim());
				if (msgId == LOGIN_REQ) {
					String user = req.optString("UserName");
					if (user.equals(account) && req.optString("PassWord").equals(passwordHash(password))) {
						session = String.format("0x%08X", nextSession++);
						log("login " + user + " -> " + session);
						reply(out, LOGIN_RSP, session, "{\"AliveInterval\":20,\"ChannelNum\":" + CHANNELS
								+ ",\"DeviceType \":\"DVR\",\"ExtraChannel\":0,\"Ret\":100,\"SessionID\":\"" + session + "\"}");
					} else {
						log("login " + user + " refused");
						reply(out, LOGIN_RSP, "0x00000000", "{\"Ret\":" + (user.equals(account) ? 203 : 205) + ",\"SessionID\":\"0x00000000\"}");
					}
					continue;
				}
				if (session == null || !session.equals(req.optString("SessionID"))) {
					log("message " + msgId + " without login");
					reply(out, msgId + 1, "0x00000000", "{\"Ret\":105,\"SessionID\":\"0x00000000\"}");
					continue;
				}
				if (msgId == FILE_QUERY) {
					JSONObject q = req.getJSONObject("OPFileQuery");
					JSONArray files = new JSONArray();
					for (Recording r : sorted()) {
						if (matches(r, q.getInt("Channel"), q.getString("Event")) && r.begin < parse(q.getString("EndTime"))
								&& r.end > parse(q.getString("BeginTime"))) {
							JSONObject f = new JSONObject();
							f.put("BeginTime", fmt(r.begin));
							f.put("DiskNo", 0);
							f.put("EndTime", fmt(r.end));
							f.put("FileLength", String.format("0x%08X", (r.end - r.begin) / 1000 * 12));
							f.put("FileName", String.format("/idea0/%s/%03d/%s-%s[%c][@%x][0].h264", fmt(r.begin).substring(0, 10), r.channel,
									fmt(r.begin).substring(11).replace(':', '.'), fmt(r.end).substring(11).replace(':', '.'), r.type, files.length() + 1));
							f.put("SerialNo", 0);
							files.put(f);
						}
					}
					log("file query ch=" + q.getInt("Channel") + " " + q.getString("BeginTime") + " - " + q.getString("EndTime")
							+ " event=" + q.getString("Event") + " -> " + files.length() + " files");
					reply(out, FILE_QUERY_RSP, session, "{\"Name\":\"OPFileQuery\",\"OPFileQuery\":" + files + ",\"Ret\":100,\"SessionID\":\"" + session + "\"}");
				} else if (msgId == PTZ_REQ) {
					JSONObject p = req.getJSONObject("OPPTZControl");
					JSONObject par = p.getJSONObject("Parameter");
					log("PTZ " + p.getString("Command") + " ch=" + par.getInt("Channel") + " preset=" + par.getInt("Preset")
							+ " step=" + par.getInt("Step") + " tour=" + par.getInt("Tour"));
					reply(out, PTZ_RSP, session, "{\"Name\":\"OPPTZControl\",\"Ret\":100,\"SessionID\":\"" + session + "\"}");
				} else if (msgId == MONITOR_CLAIM) {
					JSONObject par = req.getJSONObject("OPMonitor").getJSONObject("Parameter");
					channel = par.getInt("Channel");
					log("live claim ch=" + channel + " " + par.getString("StreamType"));
					reply(out, MONITOR_CLAIM_RSP, session, "{\"Name\":\"OPMonitor\",\"Ret\":" + (channel < CHANNELS ? 100 : 103) + ",\"SessionID\":\"" + session + "\"}");
				} else if (msgId == MONITOR_REQ) {
					log("live start ch=" + channel);
					stream(out, session, MONITOR_DATA, channel, System.currentTimeMillis(), Long.MAX_VALUE, null);
				} else if (msgId == PLAY_CLAIM) {
					JSONObject p = req.getJSONObject("OPPlayBack");
					channel = p.getJSONObject("Parameter").getInt("Channel");
					playEvent = p.getJSONObject("Parameter").optString("Event", "*");
					playFrom = parse(p.getString("StartTime"));
					playTo = parse(p.getString("EndTime"));
					log("playback claim ch=" + channel + " " + fmt(playFrom) + " - " + fmt(playTo) + " event=" + playEvent);
					reply(out, PLAY_CLAIM_RSP, session, "{\"Name\":\"OPPlayBack\",\"Ret\":100,\"SessionID\":\"" + session + "\"}");
				} else if (msgId == PLAY_REQ && req.getJSONObject("OPPlayBack").getString("Action").endsWith("Start")) {
					log("playback " + req.getJSONObject("OPPlayBack").getString("Action") + " ch=" + channel + " from " + fmt(playFrom));
					List<Recording> recs = new ArrayList<Recording>();
					for (Recording r : sorted()) {
						if (matches(r, channel, playEvent))
							recs.add(r);
					}
					stream(out, session, PLAY_DATA, channel, playFrom, playTo, recs);
					reply(out, PLAY_DATA, session, "");
					log("playback end ch=" + channel);
				} else {
					log("unknown message " + msgId);
					reply(out, msgId + 1, session, "{\"Ret\":103,\"SessionID\":\"" + session + "\"}");
				}
			}
		} catch (Exception e) {
		}
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Sends FPS frames a second from time from until to: live (recs null) with audio, or through
	 * the given recordings, skipping the gaps between them.
	 */
	private void stream(OutputStream out, String session, int msgId, int channel, long from, long to, List<Recording> recs)
			throws IOException, InterruptedException {
		H264Encoder enc = new H264Encoder();
		Picture pic = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420);
		ByteBuffer buf = ByteBuffer.allocate(WIDTH * HEIGHT * 3);
		long t = from;
		int n = 0;
		while (t < to) {
			if (recs != null) {
				Recording cur = null;
				for (Recording r : recs) {
					if (r.end > t) {
						cur = r;
						break;
					}
				}
				if (cur == null || cur.begin >= to)
					return;
				if (cur.begin > t) {
					t = cur.begin;
					n = 0;
				}
			}
			draw(pic, channel, n, t);
			buf.clear();
			ByteBuffer h264 = enc.encodeFrame(pic, buf, n % FPS == 0, n);
			byte[] frame = new byte[(n % FPS == 0 ? 16 : 8) + h264.remaining()];
			frame[0] = 0;
			frame[1] = 0;
			frame[2] = 1;
			if (n % FPS == 0) {
				frame[3] = (byte) 0xFC;
				frame[4] = 2;
				frame[5] = FPS;
				frame[6] = WIDTH / 8;
				frame[7] = HEIGHT / 8;
				putLe(frame, 8, packTime(t));
				putLe(frame, 12, h264.remaining());
				h264.get(frame, 16, h264.remaining());
			} else {
				frame[3] = (byte) 0xFD;
				putLe(frame, 4, h264.remaining());
				h264.get(frame, 8, h264.remaining());
			}
			send(out, msgId, session, frame);
			if (recs == null)
				send(out, msgId, session, audio(n));
			Thread.sleep(1000 / FPS);
			t += 1000 / FPS;
			n++;
		}
	}

	// A coloured field per channel, a bar that moves every frame and one that grows with the seconds
	private static void draw(Picture pic, int channel, int n, long t) {
		int[] y = pic.getPlaneData(0);
		for (int i = 0; i < y.length; i++) {
			int x = i % WIDTH, row = i / WIDTH;
			int barX = (n * 8) % WIDTH;
			int secs = (int) ((t / 1000) % 60);
			y[i] = (x >= barX && x < barX + 16) ? 235 : (row >= HEIGHT - 20 && x < secs * WIDTH / 60) ? 200 : 60;
		}
		Arrays.fill(pic.getPlaneData(1), 80 + 40 * channel);
		Arrays.fill(pic.getPlaneData(2), 200 - 40 * channel);
	}

	// 100 ms of a 440 Hz tone
	private static byte[] audio(int n) {
		byte[] frame = new byte[8 + 800];
		frame[2] = 1;
		frame[3] = (byte) 0xFA;
		frame[4] = 0x0A;
		frame[5] = 0x02;
		frame[6] = (byte) 800;
		frame[7] = (byte) (800 >> 8);
		for (int i = 0; i < 800; i++)
			frame[8 + i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * 440 * (n * 800 + i) / 8000.0)));
		return frame;
	}

	private static byte ulaw(int pcm) {
		int sign = (pcm < 0) ? 0x80 : 0;
		if (pcm < 0)
			pcm = -pcm;
		pcm = Math.min(pcm, 32635) + 0x84;
		int exp = 7;
		for (int mask = 0x4000; (pcm & mask) == 0 && exp > 0; mask >>= 1)
			exp--;
		int mant = (pcm >> (exp + 3)) & 0x0F;
		return (byte) ~(sign | (exp << 4) | mant);
	}

	private void cloudRequest(HttpExchange ex) throws IOException {
		byte[] b = ex.getRequestBody().readAllBytes();
		Map<String, String> form = new HashMap<String, String>();
		for (String kv : new String(b, "UTF-8").split("&")) {
			String[] p = kv.split("=", 2);
			if (p.length == 2)
				form.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
		}
		String answer;
		if ("CheckDXPush".equals(form.get("method"))) {
			String dvr = form.get("ip") + ":" + form.get("port");
			String push = pushDvrs.contains(dvr) ? "Y" : "N";
			log("cloud push check " + dvr + " -> " + push);
			answer = "{\"STATUS\":\"000\",\"PUSH\":\"" + push + "\"}";
		} else {
			log("cloud: unknown method " + form.get("method"));
			answer = "{\"STATUS\":\"001\"}";
		}
		byte[] a = answer.getBytes("UTF-8");
		ex.sendResponseHeaders(200, a.length);
		ex.getResponseBody().write(a);
		ex.close();
	}

	// a recording of the channel whose type is one of the letters of event ("*": any)
	private static boolean matches(Recording r, int channel, String event) {
		return r.channel == channel && (event.equals("*") || event.indexOf(r.type) >= 0);
	}

	private List<Recording> sorted() {
		List<Recording> list = new ArrayList<Recording>(recordings);
		Collections.sort(list, new java.util.Comparator<Recording>() {
			public int compare(Recording a, Recording b) {
				return Long.compare(a.begin, b.begin);
			}
		});
		return list;
	}

	private static void reply(OutputStream out, int msgId, String session, String json) throws IOException {
		send(out, msgId, session, json.getBytes("UTF-8"));
	}

	// Header and body in one write
	private static void send(OutputStream out, int msgId, String session, byte[] body) throws IOException {
		byte[] p = new byte[20 + body.length];
		p[0] = (byte) 0xFF;
		p[1] = 1;
		putLe(p, 4, (int) Long.parseLong(session.substring(2), 16));
		p[14] = (byte) msgId;
		p[15] = (byte) (msgId >> 8);
		putLe(p, 16, body.length);
		System.arraycopy(body, 0, p, 20, body.length);
		synchronized (out) {
			out.write(p);
			out.flush();
		}
	}

	static String passwordHash(String pwd) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			int n = ((md5[2 * i] & 0xFF) + (md5[2 * i + 1] & 0xFF)) % 62;
			sb.append((char) (n < 10 ? '0' + n : n < 36 ? 'A' + n - 10 : 'a' + n - 36));
		}
		return sb.toString();
	}

	// Frame time: seconds in bits 0-5, minutes 6-11, hours 12-16, day 17-21, month 22-25, year-2000 26-31
	private static int packTime(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return c.get(Calendar.SECOND) | (c.get(Calendar.MINUTE) << 6) | (c.get(Calendar.HOUR_OF_DAY) << 12)
				| (c.get(Calendar.DAY_OF_MONTH) << 17) | ((c.get(Calendar.MONTH) + 1) << 22) | ((c.get(Calendar.YEAR) - 2000) << 26);
	}

	private static long parse(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (Exception e) {
			throw new IllegalArgumentException(s);
		}
	}

	private static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static int le(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
	}

	private static void putLe(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}
}
