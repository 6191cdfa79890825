// Stands in for a WinNVR (device type 11), the recorder and server that 3G vehicle DVRs uplink
// to. It speaks the "STOR" V100 protocol of GetWINNVRPlayBackThread, playBackQuery.VehiclePBItem
// and VEHICLE_Srv on one TCP port (the app's server-playback search always uses 19810): the
// handshake (0x03), the main index by time (0x0A) and the sub-index data (0x08) of its own
// recordings, the uplinked device list (0x20), a device's record slot (0x21), the vehicles' own
// recordings (0x22) and their playback stream (0x23), live video (0x24) and PTZ (0x25). The
// video is H.264 made with jcodec's H264Encoder. Every request is logged.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/**
 * Answers each request from the device and recording lists it was built with and from video it
 * generates, not from a real disk or from real vehicles. So any search, index or playback request
 * is served from those fixed lists, with the same few seconds of picture repeated.
 */
public class WinNvrStandIn extends StandInServer {
	static final int QUERY_PB_GET_SEGMENTS = 0x03;
	static final int QUERY_PB_GET_SUBINDEX_DATA = 0x08;
	static final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 0x0A;
	static final int QUERY_UPLINK_ALL_DEVICE_INFO = 0x20;
	static final int QUERY_3GNVR_REC_INFO = 0x21;
	static final int QUERY_VDVR_PLAYBACK_ITEMS = 0x22;
	static final int QUERY_VDVR_PLAYBACK_STREAM = 0x23;
	static final int QUERY_LIVE_STREAM = 0x24;
	static final int QUERY_PTZ_CONTROL = 0x25;
	static final int REPLY_CODE_OK = 1;
	static final int REPLY_CODE_LOGIN_FAILED = 2;
	static final int REPLY_CODE_NOT_FOUND = 3;

	static final int WIDTH = 176, HEIGHT = 144, FPS = 5, LOOP_SECONDS = 4;
	static final byte[] END_MARK = { (byte) 0xF5, (byte) 0xF5, (byte) 0xE5, (byte) 0xFF };

	/** A 3G vehicle DVR uplinked to this WinNVR; its recordings go to record slot recIndex. */
	public static class Device {
		final String id, name;
		final int recIndex, channels;

		public Device(String id, String name, int recIndex, int channels) {
			this.id = id;
			this.name = name;
			this.recIndex = recIndex;
			this.channels = channels;
		}
	}

	/**
	 * A recording of a device's channel from start to end ("yyyy-MM-dd HH:mm:ss"), kept on this
	 * WinNVR (onServer, found through the index of the device's slot) or on the vehicle's own DVR.
	 */
	public static class Recording {
		final String deviceId;
		final int channel;
		final long start, end;
		final boolean onServer;

		public Recording(String deviceId, int channel, String start, String end, boolean onServer) {
			this.deviceId = deviceId;
			this.channel = channel;
			this.start = parse(start);
			this.end = parse(end);
			this.onServer = onServer;
		}
	}

	private final String account, password;
	private final List<Device> devices;
	private final List<Recording> recordings;
	private final Set<Integer> keys = Collections.synchronizedSet(new HashSet<Integer>());
	private final Random random = new Random();
	private final Map<Integer, List<byte[]>> loops = new HashMap<Integer, List<byte[]>>();

	/** Two uplinked vehicles with today's recordings (see defaultRecordings). */
	public WinNvrStandIn(int port, String account, String password) throws IOException {
		this(port, account, password, defaultDevices(), defaultRecordings());
	}

	public WinNvrStandIn(int port, String account, String password, List<Device> devices,
			List<Recording> recordings) throws IOException {
		super(port, "WinNvrStandIn: ");
		this.account = account;
		this.password = password;
		this.devices = devices;
		this.recordings = recordings;
		start("WinNvrStandIn");
	}

	public static List<Device> defaultDevices() {
		List<Device> list = new ArrayList<Device>();
		list.add(new Device("3G0001", "Bus 1", 1, 4));
		list.add(new Device("3G0002", "Bus 2", 2, 4));
		return list;
	}

	public static List<Recording> defaultRecordings() {
		String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " ";
		List<Recording> list = new ArrayList<Recording>();
		list.add(new Recording("3G0001", 0, d + "08:00:00", d + "08:03:00", true));
		list.add(new Recording("3G0001", 0, d + "08:10:00", d + "08:12:00", true));
		list.add(new Recording("3G0002", 0, d + "09:00:00", d + "09:02:00", true));
		list.add(new Recording("3G0001", 0, d + "08:00:00", d + "08:05:00", false));
		list.add(new Recording("3G0001", 1, d + "08:00:00", d + "08:05:00", false));
		list.add(new Recording("3G0002", 0, d + "09:00:00", d + "09:05:00", false));
		return list;
	}

	void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[32];
			while (running) {
				try {
					in.readFully(head);
				} catch (IOException e) {
					break;
				}
				if (!new String(head, 0, 4, "US-ASCII").equals("STOR")) {
					log("bad packet tag");
					break;
				}
				int func = le(head, 8);
				int bodyLen;
				// the app's clients leave the length 0 on 0x0A and send fixed bodies
				if (func == QUERY_PB_GET_SEGMENTS)
					bodyLen = 0;
				else if (func == QUERY_PB_GET_SUBINDEX_DATA)
					bodyLen = 144;
				else if (func == QUERY_PB_GET_MAIN_INDEX_BY_TIME)
					bodyLen = 32;
				else
					bodyLen = le(head, 12);
				byte[] body = new byte[bodyLen];
				in.readFully(body);
				if (!handle(func, body, out))
					break;
				out.flush();
			}
		} catch (IOException e) {
			// client went away
		}
	}

	/** Answers one request; false ends the connection. */
	private boolean handle(int func, byte[] body, OutputStream out) throws IOException {
		switch (func) {
		case QUERY_PB_GET_SEGMENTS: {
			int key = random.nextInt(0x7FFFFFFF) + 1;
			keys.add(key);
			log("handshake key=" + Integer.toHexString(key));
			byte[] b = new byte[32];
			putLe(b, 0, key);
			putLe(b, 4, devices.size());
			reply(out, func, REPLY_CODE_OK, b);
			return true;
		}
		case QUERY_PB_GET_MAIN_INDEX_BY_TIME: {
			int key = le(body, 0), pos = le(body, 4);
			long from = le(body, 8) & 0xFFFFFFFFL, to = le(body, 12) & 0xFFFFFFFFL;
			if (!keys.contains(key)) {
				log("main index: unknown key " + Integer.toHexString(key));
				reply(out, func, REPLY_CODE_LOGIN_FAILED, new byte[0]);
				return false;
			}
			Device dev = deviceBySlot(pos + 1);
			ByteArrayOutputStream recs = new ByteArrayOutputStream();
			int count = 0;
			if (dev != null) {
				for (Recording r : recordings) {
					if (!r.onServer || !r.deviceId.equals(dev.id))
						continue;
					for (long t = Math.max(r.start, from); t < Math.min(r.end, to + 1); t++) {
						recs.write(indexRecord(dev.recIndex, r.channel, r.start, t));
						count++;
					}
				}
			}
			log("main index slot=" + (pos + 1) + " " + fmt(from) + " - " + fmt(to) + " -> " + count + " entries");
			byte[] b = new byte[32 + recs.size()];
			putLe(b, 0, count);
			System.arraycopy(recs.toByteArray(), 0, b, 32, recs.size());
			reply(out, func, REPLY_CODE_OK, b);
			return true;
		}
		case QUERY_PB_GET_SUBINDEX_DATA: {
			int slot = le(body, 0);
			int channel = (body[6] & 0xFF) | (body[7] & 0xFF) << 8;
			long from = le(body, 28) & 0xFFFFFFFFL, to = le(body, 56 + 28) & 0xFFFFFFFFL;
			Device dev = deviceBySlot(slot);
			List<Long> seconds = new ArrayList<Long>();
			if (dev != null) {
				for (Recording r : recordings) {
					if (!r.onServer || !r.deviceId.equals(dev.id) || r.channel != channel)
						continue;
					for (long t = Math.max(r.start, from); t <= to && t < r.end; t++)
						seconds.add(t);
				}
			}
			log("sub index slot=" + slot + " " + fmt(from) + " - " + fmt(to) + " -> " + seconds.size() + " s");
			sendBlocks(out, func, slot * 16 + channel, seconds);
			return true;
		}
		case QUERY_UPLINK_ALL_DEVICE_INFO: {
			if (!login(body, "uplink device list", func, out))
				return false;
			byte[] b = new byte[32 + devices.size() * 72];
			putLe(b, 0, devices.size());
			for (int i = 0; i < devices.size(); i++)
				System.arraycopy(deviceRecord(devices.get(i)), 0, b, 32 + i * 72, 72);
			log("uplink device list -> " + devices.size() + " devices");
			reply(out, func, REPLY_CODE_OK, b);
			return true;
		}
		case QUERY_3GNVR_REC_INFO: {
			if (!login(body, "record slot", func, out))
				return false;
			Device dev = deviceById(str(body, 64, 32));
			log("record slot of " + str(body, 64, 32) + " -> " + (dev == null ? "none" : dev.recIndex));
			if (dev == null)
				reply(out, func, REPLY_CODE_NOT_FOUND, new byte[0]);
			else
				reply(out, func, REPLY_CODE_OK, deviceRecord(dev));
			return true;
		}
		case QUERY_VDVR_PLAYBACK_ITEMS: {
			if (!login(body, "vehicle recordings", func, out))
				return false;
			String id = str(body, 64, 32);
			int channel = le(body, 96);
			long from = le(body, 100) & 0xFFFFFFFFL, to = le(body, 104) & 0xFFFFFFFFL;
			List<Recording> found = new ArrayList<Recording>();
			for (Recording r : recordings) {
				if (!r.onServer && r.deviceId.equals(id) && r.channel == channel && r.start <= to && r.end >= from)
					found.add(r);
			}
			log("vehicle recordings " + id + " ch=" + channel + " " + fmt(from) + " - " + fmt(to) + " -> " + found.size());
			byte[] b = new byte[32 + found.size() * 16];
			putLe(b, 0, found.size());
			for (int i = 0; i < found.size(); i++) {
				putLe(b, 32 + i * 16, (int) found.get(i).start);
				putLe(b, 36 + i * 16, (int) found.get(i).end);
				putLe(b, 40 + i * 16, found.get(i).channel);
				putLe(b, 44 + i * 16, 'R');
			}
			reply(out, func, REPLY_CODE_OK, b);
			return true;
		}
		case QUERY_VDVR_PLAYBACK_STREAM: {
			if (!login(body, "vehicle playback", func, out))
				return false;
			String id = str(body, 64, 32);
			int channel = le(body, 96);
			long from = le(body, 100) & 0xFFFFFFFFL, to = le(body, 104) & 0xFFFFFFFFL;
			Device dev = deviceById(id);
			List<Long> seconds = new ArrayList<Long>();
			for (Recording r : recordings) {
				if (r.onServer || !r.deviceId.equals(id) || r.channel != channel)
					continue;
				for (long t = Math.max(r.start, from); t < Math.min(r.end, to); t++)
					seconds.add(t);
			}
			log("vehicle playback " + id + " ch=" + channel + " from " + fmt(from) + " -> " + seconds.size() + " s");
			if (dev == null || seconds.isEmpty()) {
				reply(out, func, REPLY_CODE_NOT_FOUND, new byte[0]);
				return true;
			}
			sendBlocks(out, func, dev.recIndex * 16 + channel, seconds);
			return true;
		}
		case QUERY_LIVE_STREAM: {
			if (!login(body, "live", func, out))
				return false;
			String id = str(body, 64, 32);
			int channel = le(body, 96);
			// no device ID: the channel is the NVR's record slot, showing that vehicle's first camera
			Device dev = id.equals("") ? deviceBySlot(channel + 1) : deviceById(id);
			log("live device=" + id + " ch=" + channel + (dev == null ? " -> none" : " -> " + dev.id));
			if (dev == null) {
				reply(out, func, REPLY_CODE_NOT_FOUND, new byte[0]);
				return true;
			}
			int cam = id.equals("") ? 0 : channel;
			reply(out, func, REPLY_CODE_OK, new byte[0]);
			List<byte[]> loop = loop(dev.recIndex * 16 + cam);
			for (int i = 0; running; i = (i + 1) % loop.size()) {
				byte[] h = header(func, REPLY_CODE_OK, 32 + loop.get(i).length);
				putLe(h, 16, cam);
				putLe(h, 20, (int) (System.currentTimeMillis() / 1000));
				out.write(h);
				out.write(loop.get(i));
				out.flush();
				try {
					Thread.sleep(1000 / FPS);
				} catch (InterruptedException e) {
					return false;
				}
			}
			return false;
		}
		case QUERY_PTZ_CONTROL: {
			if (!login(body, "PTZ", func, out))
				return false;
			log("PTZ device=" + str(body, 64, 32) + " ch=" + le(body, 96) + " cmd=" + le(body, 100)
					+ " point=" + le(body, 104));
			// The PTZ command and preset point are only logged and acknowledged with OK. Unlike a
			// real WinNVR, nothing is passed on to a vehicle's camera, so the picture never moves
			// in answer.
			reply(out, func, REPLY_CODE_OK, new byte[0]);
			return true;
		}
		default:
			log("unknown function 0x" + Integer.toHexString(func));
			reply(out, func, REPLY_CODE_NOT_FOUND, new byte[0]);
			return false;
		}
	}

	/** Checks the account and password at the head of a request body. */
	private boolean login(byte[] body, String what, int func, OutputStream out) throws IOException {
		if (str(body, 0, 32).equals(account) && str(body, 32, 32).equals(password))
			return true;
		log(what + ": login failed for " + str(body, 0, 32));
		reply(out, func, REPLY_CODE_LOGIN_FAILED, new byte[0]);
		return false;
	}

	/**
	 * Recorded video: a 32-byte part holding the data size, then one block per second: a 796-byte
	 * head (frame sizes at 196 and 200.., frame times in ms at 368 and 372.., the second at 528
	 * and 532..), the frames, the end mark and 4 spare bytes.
	 */
	private void sendBlocks(OutputStream out, int func, int camera, List<Long> seconds) throws IOException {
		List<byte[]> loop = loop(camera);
		int size = 0;
		for (long t : seconds)
			size += 796 + gopSize(loop, t) + 8;
		byte[] sizePart = new byte[32];
		putLe(sizePart, 0, size);
		out.write(header(func, REPLY_CODE_OK, 64 + size));
		out.write(sizePart);
		for (long t : seconds) {
			int first = (int) (t % LOOP_SECONDS) * FPS;
			byte[] head = new byte[796];
			int ms = (int) (t % 100000) * 1000;
			for (int i = 0; i < FPS; i++) {
				int len = loop.get(first + i).length;
				putLe(head, i == 0 ? 196 : 200 + (i - 1) * 4, len);
				putLe(head, i == 0 ? 368 : 372 + (i - 1) * 4, ms + i * 1000 / FPS);
				putLe(head, i == 0 ? 528 : 532 + (i - 1) * 4, (int) t);
			}
			out.write(head);
			for (int i = 0; i < FPS; i++)
				out.write(loop.get(first + i));
			out.write(END_MARK);
			out.write(new byte[4]);
		}
	}

	private static int gopSize(List<byte[]> loop, long t) {
		int first = (int) (t % LOOP_SECONDS) * FPS, n = 0;
		for (int i = 0; i < FPS; i++)
			n += loop.get(first + i).length;
		return n;
	}

	/**
	 * LOOP_SECONDS seconds of video for one vehicle camera (record slot * 16 + channel): a white bar
	 * crossing a background whose colour tells the camera.
	 * Each second starts with SPS, PPS and an IDR picture.
	 */
	private synchronized List<byte[]> loop(int camera) {
		// The frames are a made-up test pattern that repeats every LOOP_SECONDS, not footage. Live
		// and recorded requests for the same camera get the same frames whatever time they ask
		// for.
		List<byte[]> frames = loops.get(camera);
		if (frames != null)
			return frames;
		frames = new ArrayList<byte[]>();
		int n = LOOP_SECONDS * FPS;
		H264Encoder enc = null;
		for (int f = 0; f < n; f++) {
			if (f % FPS == 0)
				enc = new H264Encoder();
			Picture p = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420);
			int[][] d = p.getData();
			int bar = f * (WIDTH - 16) / n;
			for (int y = 0; y < HEIGHT; y++)
				for (int x = 0; x < WIDTH; x++)
					d[0][y * WIDTH + x] = (x >= bar && x < bar + 16) ? 235 : 60 + (camera % 4) * 30;
			Arrays.fill(d[1], 90 + (camera * 37) % 80);
			Arrays.fill(d[2], 170 - (camera * 23) % 80);
			ByteBuffer buf = enc.encodeFrame(p, ByteBuffer.allocate(WIDTH * HEIGHT * 3), f % FPS == 0, (f % FPS) * 2);
			byte[] b = new byte[buf.remaining()];
			buf.get(b);
			frames.add(b);
		}
		loops.put(camera, frames);
		return frames;
	}

	private static byte[] indexRecord(int slot, int channel, long recStart, long t) {
		byte[] b = new byte[56];
		putLe(b, 0, slot);
		b[6] = (byte) channel;
		b[7] = (byte) (channel >> 8);
		putLe(b, 8, (int) recStart);
		putLe(b, 28, (int) t);
		return b;
	}

	/** deviceId[32] name[32] record slot channel count */
	private static byte[] deviceRecord(Device d) {
		byte[] b = new byte[72];
		putStr(b, 0, d.id);
		putStr(b, 32, d.name);
		putLe(b, 64, d.recIndex);
		putLe(b, 68, d.channels);
		return b;
	}

	private Device deviceBySlot(int slot) {
		for (Device d : devices)
			if (d.recIndex == slot)
				return d;
		return null;
	}

	private Device deviceById(String id) {
		for (Device d : devices)
			if (d.id.equals(id))
				return d;
		return null;
	}

	private static void reply(OutputStream out, int func, int code, byte[] body) throws IOException {
		out.write(header(func, code, 32 + body.length));
		out.write(body);
	}

	static void putStr(byte[] b, int off, String s) {
		byte[] sb = s.getBytes();
		System.arraycopy(sb, 0, b, off, Math.min(sb.length, 32));
	}

	static long parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (Exception e) {
			throw new IllegalArgumentException(time);
		}
	}


	/** args: [port (19810)] [account (admin)] [password ("")] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 19810;
		String acc = args.length > 1 ? args[1] : "admin";
		String pwd = args.length > 2 ? args[2] : "";
		WinNvrStandIn s = new WinNvrStandIn(port, acc, pwd);
		System.out.println("WinNvrStandIn: listening on 127.0.0.1:" + s.getPort() + ", account " + acc);
		Thread.sleep(Long.MAX_VALUE);
	}
}
