// Stands in for a DVR48 recorder (device type 1; the 1648, type 12, and the LEX Card, type 8, speak
// the same stream). It serves the JPEG stream that GetVideoThreadMotion reads: the client sends
// "101^account^password^channel$$boundary\r\n"; with the right account and password the device
// sends, every 100 ms, a frame it draws (the channel number and a frame counter) as a 4-byte length,
// the JPEG bytes and "$$boundary\r\n". The stream goes out in whole segments of SEGMENT bytes, as
// a network carries it, so one segment may end a frame and start the next. A wrong account/password
// or channel gets the connection closed. Other requests on the same port are PTZ commands (see
// ptzCommand).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class Dvr48StandIn extends StandInServer {
	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
	static final int SEGMENT = 1400;

	private final String account;
	private final String password;
	private final int channels;
	private int frames = 0;

	public Dvr48StandIn(int port, String account, String password, int channels) throws IOException {
		super(port, null);
		prefix = "[Dvr48StandIn:" + getPort() + "] ";
		this.account = account;
		this.password = password;
		this.channels = channels;
		start("Dvr48StandIn");
	}

	/** Number of frames sent so far, all connections together. */
	public synchronized int getFrameCount() {
		return frames;
	}

	void serve(Socket s) throws IOException {
		String request = readRequest(s.getInputStream());
		if (request == null)
			return;
		String[] f = request.split("\\^", -1);
		if (f[0].equals("101")) {
			if (f.length != 4 || !f[1].equals(account) || !f[2].equals(password)) {
				log("101 refused: wrong account/password (" + (f.length > 1 ? f[1] : "") + ")");
				return;
			}
			int ch;
			try {
				ch = Integer.parseInt(f[3]);
			} catch (NumberFormatException e) {
				ch = -1;
			}
			if (ch < 0 || ch >= channels) {
				log("101 refused: no channel " + f[3]);
				return;
			}
			log("101 stream ch=" + ch + " account=" + f[1]);
			stream(s.getOutputStream(), ch);
		} else {
			ptzCommand(f);
		}
	}

	static final String[] PTZ_NAMES = { "", "up", "down", "left", "right", "iris open", "iris close", "zoom in",
			"zoom out", "focus near", "focus far", "stop", "", "", "", "auto pan on", "auto pan off", "preset" };

	/**
	 * PTZ commands come on the stream port in the same framing (fields joined by '^', ending in
	 * "$$boundary\r\n"): "102^account^password^channel^command^preset^speed". Each is logged as
	 * "PTZ ch=.. cmd=.. (name) preset=.. speed=.."; nothing is answered.
	 */
	void ptzCommand(String[] f) {
		if (!f[0].equals("102") || f.length != 7) {
			log("refused: unknown request " + String.join("^", f));
			return;
		}
		if (!f[1].equals(account) || !f[2].equals(password)) {
			log("PTZ refused: wrong account/password (" + f[1] + ")");
			return;
		}
		int cmd = Integer.parseInt(f[4]);
		String name = (cmd >= 0 && cmd < PTZ_NAMES.length) ? PTZ_NAMES[cmd] : "";
		log("PTZ ch=" + f[3] + " cmd=" + cmd + " (" + name + ") preset=" + f[5] + " speed=" + f[6]);
	}

	// reads up to and without the "$$boundary\r\n" end marker
	private static String readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && b.size() < 1024) {
			b.write(c);
			String r = b.toString("ISO-8859-1");
			if (r.endsWith("$$boundary\r\n"))
				return r.substring(0, r.length() - 12);
		}
		return null;
	}

	private void stream(OutputStream out, int ch) throws IOException {
		int n = 0;
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		while (running) {
			byte[] jpeg = drawFrame(ch, ++n);
			int len = jpeg.length;
			pending.write(new byte[] { (byte) len, (byte) (len >> 8), (byte) (len >> 16), (byte) (len >> 24) });
			pending.write(jpeg);
			pending.write("$$boundary\r\n".getBytes("ISO-8859-1"));
			// whole segments go out; the rest waits for the next frame's bytes
			byte[] stream = pending.toByteArray();
			int sent = stream.length / SEGMENT * SEGMENT;
			out.write(stream, 0, sent);
			out.flush();
			pending.reset();
			pending.write(stream, sent, stream.length - sent);
			synchronized (this) {
				frames++;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * A frame: a colour per channel, the channel number on top, the frame counter below and a band
	 * of fine detail at the bottom, which makes the JPEG as large as a camera's (over 8 KB).
	 */
	static byte[] drawFrame(int ch, int counter) throws IOException {
		BufferedImage im = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((ch * 0.13f) % 1f, 0.6f, 0.5f));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.WHITE);
		// the channel (1-based) on top, the counter below, in 7-segment digits (no fonts needed)
		drawDigits(g, "" + (ch + 1), 20, 20, 40);
		drawDigits(g, String.format("%06d", counter % 1000000), 20, 130, 24);
		g.dispose();
		Random detail = new Random(ch * 1000003L + counter);
		for (int y = HEIGHT - 40; y < HEIGHT; y++)
			for (int x = 0; x < WIDTH; x++)
				im.setRGB(x, y, detail.nextInt(0x1000000));
		return encode(im, 0.8f);
	}

	private static byte[] encode(BufferedImage im, float quality) throws IOException {
		ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionQuality(quality);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream o = new MemoryCacheImageOutputStream(b);
		w.setOutput(o);
		w.write(null, new IIOImage(im, null, null), p);
		w.dispose();
		o.close();
		return b.toByteArray();
	}

	// segments a..g of the digits 0-9
	private static final int[] SEGMENTS = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };

	private static void drawDigits(Graphics2D g, String digits, int x, int y, int size) {
		int t = Math.max(3, size / 6);
		for (int i = 0; i < digits.length(); i++) {
			int seg = SEGMENTS[digits.charAt(i) - '0'];
			int dx = x + i * (size + 2 * t);
			if ((seg & 0x01) != 0) g.fillRect(dx, y, size, t);                       // a
			if ((seg & 0x02) != 0) g.fillRect(dx + size - t, y, t, size);            // b
			if ((seg & 0x04) != 0) g.fillRect(dx + size - t, y + size, t, size);     // c
			if ((seg & 0x08) != 0) g.fillRect(dx, y + 2 * size - t, size, t);        // d
			if ((seg & 0x10) != 0) g.fillRect(dx, y + size, t, size);                // e
			if ((seg & 0x20) != 0) g.fillRect(dx, y, t, size);                       // f
			if ((seg & 0x40) != 0) g.fillRect(dx, y + size - t / 2, size, t);        // g
		}
	}

	/** args: port (0 = any) account password [channels, default 16]; runs until killed. */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		int channels = args.length > 3 ? Integer.parseInt(args[3]) : 16;
		Dvr48StandIn d = new Dvr48StandIn(port, args[1], args[2], channels);
		System.out.println("Dvr48StandIn listening on 127.0.0.1:" + d.getPort() + " account " + args[1]);
		Thread.sleep(Long.MAX_VALUE);
	}
}
