// Stands in for the NVR family: NVR TI (device type 4), IP camera (3), PC200 (6), ccHDtv (10) and
// DK DVR (13). It speaks the "STOR" V100 protocol of playBackQuery's record search (32-byte
// header: tag, version, function at 8, body length or reply code at 12, total size at 28) on one
// TCP port: the handshake (0x03) that hands out a key, the minute index of an hour (0x0A) and a
// channel's first and last recording (0x0B) from its own recordings, the login (0x50) with account
// and password, live video (0x51) as H.264 it encodes with jcodec's H264Encoder, live G.711 µ-law
// audio (0x52), PTZ commands (0x53) and playback of its recordings from the requested time (0x08).
// On the same port it answers the HTTP POST /mac.cgi push probe with a JSON array of
// {"address":...}. When asked, it answers the network search probe on a UDP port (55487): "FSRC",
// 4 bytes 2 (the probe's search command) and "ip,port,type,name\n" with its address, TCP port,
// type 4 (NVR) and name. Every request is logged.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

public class NvrStandIn extends StandInServer {
	static final int QUERY_PB_GET_SEGMENTS = 0x03;
	static final int QUERY_PB_GET_SUBINDEX_DATA = 0x08;
	static final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 0x0A;
	static final int QUERY_PB_GET_CHANNEL_START_END = 0x0B;
	static final int QUERY_LOGIN = 0x50;
	static final int QUERY_LIVE_VIDEO = 0x51;
	static final int QUERY_LIVE_AUDIO = 0x52;
	static final int QUERY_PTZ_CONTROL = 0x53;
	static final int REPLY_CODE_OK = 1;
	static final int REPLY_CODE_FAIL = 2;
	// frame kind at 16 of a stream packet's header; its time (seconds) is at 20
	static final int FRAME_END = 0;
	static final int FRAME_VIDEO = 1;
	static final int FRAME_AUDIO = 2;

	static final int WIDTH = 320, HEIGHT = 240, CHANNELS = 4;
	static final String[] PTZ_NAMES = { "stop", "left", "right", "up", "down", "iris open", "iris close",
			"zoom out", "zoom in", "focus near", "focus far" };

	/** A recording of a channel (0-based) from start to end ("yyyy-MM-dd HH:mm:ss"), type R/A/M/B/H. */
	public static class Recording {
		final int channel;
		final long start, end;
		final char type;

		public Recording(int channel, String start, String end, char type) {
			this.channel = channel;
			this.start = parse(start);
			this.end = parse(end);
			this.type = type;
		}
	}

	private DatagramSocket search;
	private final String account, password, mac;
	private final List<Recording> recordings;
	private final Set<Integer> keys = Collections.synchronizedSet(new HashSet<Integer>());
	private final Random random = new Random();

	/** Four channels with today's recordings (see defaultRecordings). */
	public NvrStandIn(int port, String account, String password) throws IOException {
		this(port, account, password, defaultRecordings());
	}

	public NvrStandIn(int port, String account, String password, List<Recording> recordings) throws IOException {
		this(port, account, password, recordings, -1);
	}

	/** searchPort: the UDP port where it answers the search probe (-1: none). */
	public NvrStandIn(int port, String account, String password, List<Recording> recordings, int searchPort)
			throws IOException {
		super(port, "NvrStandIn: ");
		this.account = account;
		this.password = password;
		this.recordings = recordings;
		mac = String.format("02:4E:56:52:%02X:%02X", (getPort() >> 8) & 0xFF, getPort() & 0xFF);
		start("NvrStandIn");
		if (searchPort >= 0) {
			search = new DatagramSocket(new InetSocketAddress("127.0.0.1", searchPort));
			new Thread(new Runnable() {
				public void run() {
					searchLoop();
				}
			}, "NvrStandIn search").start();
		}
	}

	// Answers each "FSRC" search command (2) with this NVR's address, port, type and name
	private void searchLoop() {
		byte[] buf = new byte[256];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				search.receive(p);
				if (p.getLength() < 8 || !new String(buf, 0, 4, "US-ASCII").equals("FSRC") || buf[4] != 2) {
					log("search: unknown datagram from " + p.getSocketAddress());
					continue;
				}
				byte[] text = ("127.0.0.1," + getPort() + ",4,NVR " + getPort() + "\n").getBytes("UTF-8");
				byte[] reply = new byte[8 + text.length];
				System.arraycopy("FSRC".getBytes("US-ASCII"), 0, reply, 0, 4);
				reply[4] = 2;
				System.arraycopy(text, 0, reply, 8, text.length);
				search.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				log("search from " + p.getSocketAddress() + " answered");
			} catch (IOException e) {
			}
		}
	}

	public static List<Recording> defaultRecordings() {
		String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " ";
		List<Recording> list = new ArrayList<Recording>();
		for (int ch = 0; ch < CHANNELS; ch++) {
			list.add(new Recording(ch, d + "08:00:00", d + "08:29:59", 'R'));
			list.add(new Recording(ch, d + "08:30:00", d + "08:34:59", 'M'));
		}
		list.add(new Recording(0, d + "12:05:00", d + "12:09:59", 'B'));
		list.add(new Recording(1, d + "18:00:00", d + "18:14:59", 'H'));
		return list;
	}

	public void close() {
		super.close();
		if (search != null)
			search.close();
	}

	void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[32];
			in.readFully(head, 0, 4);
			if (!new String(head, 0, 4, "US-ASCII").equals("STOR")) {
				http(new String(head, 0, 4, "US-ASCII"), in, out);
				return;
			}
			boolean loggedIn = false;
			while (running) {
				in.readFully(head, 4, 28);
				int func = le(head, 8);
				byte[] body = new byte[func == QUERY_PB_GET_SEGMENTS ? 0 : le(head, 12)];
				in.readFully(body);
				if (func == QUERY_PB_GET_SEGMENTS) {
					int key = random.nextInt(0x7FFFFFFF) + 1;
					keys.add(key);
					log("handshake key=" + Integer.toHexString(key));
					byte[] b = new byte[32];
					putLe(b, 0, key);
					putLe(b, 4, CHANNELS);
					reply(out, func, REPLY_CODE_OK, b);
				} else if (!keys.contains(le(body, 0))) {
					log("function 0x" + Integer.toHexString(func) + ": unknown key " + Integer.toHexString(le(body, 0)));
					reply(out, func, REPLY_CODE_FAIL, new byte[0]);
					break;
				} else if (func == QUERY_LOGIN) {
					loggedIn = str(body, 8, 20).equals(account) && str(body, 28, 20).equals(password);
					log("login " + str(body, 8, 20) + (loggedIn ? " ok" : " failed"));
					reply(out, func, loggedIn ? REPLY_CODE_OK : REPLY_CODE_FAIL, new byte[0]);
				} else if (func == QUERY_PB_GET_MAIN_INDEX_BY_TIME) {
					minuteIndex(body, out);
				} else if (func == QUERY_PB_GET_CHANNEL_START_END) {
					channelStartEnd(body, out);
				} else if (func == QUERY_PTZ_CONTROL) {
					int cmd = le(body, 8);
					log("PTZ ch=" + le(body, 4) + " cmd=" + cmd + " (" + ptzName(cmd) + ") point=" + le(body, 12));
					reply(out, func, REPLY_CODE_OK, new byte[0]);
				} else if (!loggedIn || le(body, 4) < 0 || le(body, 4) >= CHANNELS) {
					log("function 0x" + Integer.toHexString(func) + " ch=" + le(body, 4) + " refused");
					reply(out, func, REPLY_CODE_FAIL, new byte[0]);
				} else if (func == QUERY_LIVE_VIDEO) {
					log("live video ch=" + le(body, 4));
					reply(out, func, REPLY_CODE_OK, new byte[0]);
					liveVideo(le(body, 4), out);
					break;
				} else if (func == QUERY_LIVE_AUDIO) {
					log("live audio ch=" + le(body, 4));
					reply(out, func, REPLY_CODE_OK, new byte[0]);
					liveAudio(le(body, 4), out);
					break;
				} else if (func == QUERY_PB_GET_SUBINDEX_DATA) {
					playBack(body, out);
					break;
				} else {
					log("unknown function 0x" + Integer.toHexString(func));
					reply(out, func, REPLY_CODE_FAIL, new byte[0]);
					break;
				}
				try {
					in.readFully(head, 0, 4);
				} catch (IOException e) {
					break;
				}
				if (!new String(head, 0, 4, "US-ASCII").equals("STOR")) {
					log("bad packet tag");
					break;
				}
			}
		} catch (IOException e) {
			// client went away
		} catch (InterruptedException e) {
		}
	}

	/**
	 * One hour of one channel as the record search reads it: a 32-byte message part, then 68
	 * bytes of which the first 60 are the minutes: '0' none, '1' R, '2' A, '3' M, '4' B, '5' H.
	 * Only minutes between the request's start and end ("yyyy-MM-dd+HH:mm:ss") are marked.
	 */
	private void minuteIndex(byte[] body, OutputStream out) throws IOException {
		int ch = le(body, 4);
		long from = parse(str(body, 8, 20)), to = parse(str(body, 28, 20));
		long hour = parse(str(body, 8, 20).substring(0, 14) + "00:00");
		byte[] b = new byte[32 + 68];
		putLe(b, 0, le(body, 0));
		putLe(b, 4, ch);
		int marked = 0;
		for (int m = 0; m < 60; m++) {
			long t = hour + m * 60L;
			b[32 + m] = '0';
			for (Recording r : recordings) {
				if (r.channel == ch && t + 59 >= from && t <= to && t + 59 >= r.start && t <= r.end) {
					b[32 + m] = (byte) ("0RAMBH".indexOf(r.type) + '0');
					marked++;
				}
			}
		}
		log("search ch=" + ch + " " + fmt(from) + " - " + fmt(to) + " -> " + marked + " minutes");
		reply(out, QUERY_PB_GET_MAIN_INDEX_BY_TIME, REPLY_CODE_OK, b);
	}

	/**
	 * A channel's first and last recording (key, channel as in the search): a 64-byte body with
	 * the seconds between the first start and the last end at 0 (0: none), then both as epoch
	 * seconds at 4 and 8.
	 */
	private void channelStartEnd(byte[] body, OutputStream out) throws IOException {
		int ch = le(body, 4);
		long first = 0, last = 0;
		for (Recording r : recordings) {
			if (r.channel == ch) {
				if (first == 0 || r.start < first)
					first = r.start;
				if (r.end > last)
					last = r.end;
			}
		}
		byte[] b = new byte[64];
		putLe(b, 0, (int) (last - first));
		putLe(b, 4, (int) first);
		putLe(b, 8, (int) last);
		log("channel start/end ch=" + ch + " -> " + (first == 0 ? "none" : fmt(first) + " - " + fmt(last)));
		reply(out, QUERY_PB_GET_CHANNEL_START_END, REPLY_CODE_OK, b);
	}

	/** Ten pictures a second of the channel number and the time over a moving bar. */
	private void liveVideo(int ch, OutputStream out) throws IOException, InterruptedException {
		H264Encoder enc = new H264Encoder();
		for (int n = 0; running; n++) {
			long now = System.currentTimeMillis() / 1000;
			send(out, QUERY_LIVE_VIDEO, FRAME_VIDEO, now, picture(enc, ch, n, now, 160));
			Thread.sleep(100);
		}
	}

	/** A tone (400 Hz + 100 Hz per channel) in 20 ms packets of 160 µ-law bytes. */
	private void liveAudio(int ch, OutputStream out) throws IOException, InterruptedException {
		for (long n = 0; running; n++) {
			byte[] b = new byte[160];
			for (int i = 0; i < b.length; i++)
				b[i] = linear2ulaw((int) (8000 * Math.sin(2 * Math.PI * (400 + 100 * ch) * (n * 160 + i) / 8000)));
			send(out, QUERY_LIVE_AUDIO, FRAME_AUDIO, System.currentTimeMillis() / 1000, b);
			Thread.sleep(20);
		}
	}

	/**
	 * Streams each recorded second of the channel from start to end (key, channel, start, end
	 * as in the search) as one picture, ten a second, then an end packet. Nothing recorded there
	 * gives the fail code.
	 */
	private void playBack(byte[] body, OutputStream out) throws IOException, InterruptedException {
		int ch = le(body, 4);
		long from = parse(str(body, 8, 20)), to = parse(str(body, 28, 20));
		List<Long> seconds = new ArrayList<Long>();
		for (long t = from; t <= to; t++) {
			for (Recording r : recordings) {
				if (r.channel == ch && t >= r.start && t <= r.end) {
					seconds.add(t);
					break;
				}
			}
		}
		log("playback ch=" + ch + " " + fmt(from) + " - " + fmt(to) + " -> " + seconds.size() + " s");
		if (seconds.isEmpty()) {
			reply(out, QUERY_PB_GET_SUBINDEX_DATA, REPLY_CODE_FAIL, new byte[0]);
			return;
		}
		reply(out, QUERY_PB_GET_SUBINDEX_DATA, REPLY_CODE_OK, new byte[0]);
		H264Encoder enc = new H264Encoder();
		for (int i = 0; i < seconds.size() && running; i++) {
			long t = seconds.get(i);
			send(out, QUERY_PB_GET_SUBINDEX_DATA, FRAME_VIDEO, t, picture(enc, ch, (int) t, t, 90));
			Thread.sleep(100);
		}
		send(out, QUERY_PB_GET_SUBINDEX_DATA, FRAME_END, to, new byte[0]);
		log("playback ch=" + ch + " end");
	}

	private void http(String start, DataInputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream req = new ByteArrayOutputStream();
		req.write(start.getBytes("US-ASCII"));
		while (!req.toString("US-ASCII").endsWith("\r\n\r\n"))
			req.write(in.readUnsignedByte());
		String line = req.toString("US-ASCII").split("\r\n")[0];
		log("http " + line);
		String reply;
		if (line.startsWith("POST /mac.cgi ")) {
			String json = "[{\"address\":\"" + mac + "\"}]";
			reply = "HTTP/1.0 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + json.length()
					+ "\r\n\r\n" + json;
		} else {
			reply = "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n";
		}
		out.write(reply.getBytes("US-ASCII"));
		out.flush();
	}

	/**
	 * One H.264 picture (SPS, PPS, IDR): the channel number (1-based) and the time HH:MM:SS in
	 * white over a grey bar that moves with n; cb tints the background (live blue, playback green).
	 */
	private static byte[] picture(H264Encoder enc, int ch, int n, long seconds, int cb) {
		Picture p = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
		int[][] d = p.getData();
		int bar = (n * 8) % WIDTH;
		for (int y = 0; y < HEIGHT; y++)
			for (int x = 0; x < WIDTH; x++)
				d[0][y * WIDTH + x] = (x >= bar && x < bar + 24) ? 150 : 50;
		Arrays.fill(d[1], cb);
		Arrays.fill(d[2], 110);
		text(d[0], String.valueOf(ch + 1), 16, 16, 12);
		text(d[0], new SimpleDateFormat("HH:mm:ss").format(new Date(seconds * 1000)), 16, 180, 5);
		ByteBuffer buf = enc.encodeFrame(p, ByteBuffer.allocate(WIDTH * HEIGHT * 3));
		byte[] b = new byte[buf.remaining()];
		buf.get(b);
		return b;
	}

	// 3x5 glyphs of 0-9 and ':'
	private static final String[] FONT = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111", "000010000010000" };

	private static void text(int[] y, String s, int x0, int y0, int scale) {
		for (int c = 0; c < s.length(); c++) {
			String g = FONT[s.charAt(c) == ':' ? 10 : s.charAt(c) - '0'];
			for (int i = 0; i < 15; i++) {
				if (g.charAt(i) != '1')
					continue;
				for (int dy = 0; dy < scale; dy++)
					for (int dx = 0; dx < scale; dx++)
						y[(y0 + (i / 3) * scale + dy) * WIDTH + x0 + c * 4 * scale + (i % 3) * scale + dx] = 235;
			}
		}
	}

	private static byte linear2ulaw(int pcm) {
		int sign = (pcm >> 8) & 0x80;
		if (sign != 0)
			pcm = -pcm;
		if (pcm > 32635)
			pcm = 32635;
		pcm += 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		int mantissa = (pcm >> (exponent + 3)) & 0x0F;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	private static String ptzName(int cmd) {
		if (cmd >= 0 && cmd < PTZ_NAMES.length)
			return PTZ_NAMES[cmd];
		switch (cmd) {
		case 17:
			return "preset";
		case 21:
			return "left up";
		case 22:
			return "left down";
		case 23:
			return "right up";
		case 24:
			return "right down";
		}
		return "?";
	}

	/** A stream packet: header with the frame kind at 16 and its time at 20, then the data. */
	private static void send(OutputStream out, int func, int kind, long seconds, byte[] data) throws IOException {
		byte[] h = header(func, REPLY_CODE_OK, 32 + data.length);
		putLe(h, 16, kind);
		putLe(h, 20, (int) seconds);
		out.write(h);
		out.write(data);
		out.flush();
	}

	private static void reply(OutputStream out, int func, int code, byte[] body) throws IOException {
		out.write(header(func, code, 32 + body.length));
		out.write(body);
		out.flush();
	}

	/** "yyyy-MM-dd HH:mm:ss", or with '+' in place of the space as the search sends it. */
	static long parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.replace('+', ' ')).getTime() / 1000;
		} catch (Exception e) {
			throw new IllegalArgumentException(time);
		}
	}


	/** args: [port (19810)] [account (admin)] [password (123456)] [search UDP port (55487; none if absent)] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 19810;
		String acc = args.length > 1 ? args[1] : "admin";
		String pwd = args.length > 2 ? args[2] : "123456";
		NvrStandIn s = new NvrStandIn(port, acc, pwd, defaultRecordings(), args.length > 3 ? Integer.parseInt(args[3]) : -1);
		System.out.println("NvrStandIn: listening on 127.0.0.1:" + s.getPort() + ", account " + acc);
		Thread.sleep(Long.MAX_VALUE);
	}
}
