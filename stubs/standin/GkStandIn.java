// Stands in for the GK vehicle server (device type 2, Vehicle): its stream port answers the relay
// lookup ("3GAPV104"), the command query ("VCP", time zone), the local TCP stream ("3GTXV100"
// request, "3GTSV100" frames) and the websocket stream (/web.cgi); its HTTP port answers the GK HTTP
// API (/loginAuth, /api/device/status, /api/record/deviceId/ID/date/DATE, /api/recordlist). It
// streams H.264 it encodes with jcodec and G.711 u-law audio, live or from its own recordings list,
// and moves each vehicle's GPS position along a few points. Its recordings (channels 1 and 2 of each
// vehicle, today 08:00-08:05 and 10:00-10:01) are in device time, this machine's local time; the
// VCP reply gives the device's time zone (TZ_HOURS), by which the websocket's UTC times convert.
//
// Messages (ints little-endian, text fields zero-padded):
//  relay lookup  in : "3GAPV104" 1 0x86 84 acct[32] pwd[32] session[32] 1 84 action vehicle[64]
//                     ch+1 0 0, 500 bytes
//                out: "3GAPV104" 1 0x8001 8 acct[32] pwd[32] session[32] 1 84 relayIP[4] relayPort
//                     (size 0 and nothing after the 104 bytes when the login or vehicle is wrong)
//  VCP           in : "VCP\nL:n\n" + "M:Q05\nI:vehicle\nU:acct\nP:sha256(pwd)\nX:100"
//                out: "VCP\nL:n\n" + "M:R05\nR:0\nT:" + time zone hours   (R:1 on a wrong login)
//  3GTX request  in : "3GTXV100" 2 164 acct[32] pwd[32] session[32] vehicle[32]
//                     time[19] "_" clientId[12] 2 1 ch+1 0; time "yyyy-MM-dd+HH:mm:ss" (device
//                     time) plays back from it, a blank time asks for live video
//                out: frames "3GTSV100" seq time(unix s) size info[16] body; info[0] ch+1,
//                     info[4] 'V' or 'A', info[6] frame rate; closed at the end of a recording
//  websocket     GET /web.cgi?type=remoteplayback|live&deviceid=&chs=0b1..&user=&password=
//                     sha256(pwd)&spbtime=unix s (UTC)&duration=s&main=0&speed=1
//                each frame: text "A:size\nM:VID|AUD\nC:ch+1\nO:G711U\nT:unix s\nF:fps", then
//                the binary frame
//  HTTP API      POST /loginAuth username, password -> {"code":0} + cookies session,
//                     session.sig (401 {"code":1} when wrong)
//                GET /api/device/status -> {"code":0,"devices":[{"deviceId","name","online",
//                     "channels","lng","lat","speed","time"}]}
//                GET /api/record/deviceId/ID/date/yyyy-MM-dd -> {"code":0,"records":[{"deviceId",
//                     "channel" (1-based),"type","start","end"}]} ("yyyy-MM-dd HH:mm:ss", device time;
//                     type "0" schedule, "1" event)
//                POST /api/recordlist username, password (sha256), deviceid -> the same, all dates
//                (both GETs need the session cookie: 401 {"code":401} without it)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs both ports from one object: the constructor fills the recordings list, starts the HTTP
 * server and then the stream listener, and serve reads the first four bytes of each stream
 * connection to choose a handler. The 3GTX and websocket handlers share one encode loop, stream,
 * which writes through the Sink interface, so TxSink and WsSink differ only in how they frame each
 * video or audio chunk. Frames are paced against wall-clock time at FPS. Live timestamps come from
 * the clock, and playback timestamps step by 1/FPS second from the requested start until the end
 * time.
 */
public class GkStandIn extends StandInServer {
    public static final int TZ_HOURS = 8;
    public static final int CHANNELS = 4;
    static final int W = 352, H = 288, FPS = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final ZoneOffset ZONE = ZoneOffset.ofHours(TZ_HOURS);
    // the route every vehicle drives, {lng, lat}; each vehicle starts at another point
    public static final double[][] ROUTE = { { 121.5000, 25.0300 }, { 121.5060, 25.0310 }, { 121.5110, 25.0350 },
            { 121.5120, 25.0410 }, { 121.5070, 25.0450 }, { 121.5010, 25.0420 } };
    static final int ROUTE_STEP_MS = 3000;

    /** One recording: vehicle, channel (0-based), device-time start and end, type. */
    public static class Recording {
        public final String vehicle;
        public final int channel;
        public final LocalDateTime start, end;
        public final String type;

        public Recording(String vehicle, int channel, LocalDateTime start, LocalDateTime end, String type) {
            this.vehicle = vehicle;
            this.channel = channel;
            this.start = start;
            this.end = end;
            this.type = type;
        }
    }

    final String account, password, passwordSha;
    final List<String> vehicles = new ArrayList<String>();
    final List<Recording> recordings = Collections.synchronizedList(new ArrayList<Recording>());
    final Map<String, Boolean> sessions = Collections.synchronizedMap(new HashMap<String, Boolean>());
    final long startMs = System.currentTimeMillis();
    final HttpServer http;

    /** Starts the stream port and the HTTP port (0 = any free port); vehicles default to V001, V002. */
    public GkStandIn(int port, int httpPort, String account, String password, String... vehicleIds) throws IOException {
        super(port, "[GkStandIn] ");
        this.account = account;
        this.password = password;
        this.passwordSha = sha256(password);
        Collections.addAll(vehicles, vehicleIds.length > 0 ? vehicleIds : new String[] { "V001", "V002" });
        LocalDate today = LocalDate.now();
        for (String v : vehicles) {
            for (int ch = 0; ch < 2; ch++) {
                recordings.add(new Recording(v, ch, today.atTime(8, 0), today.atTime(8, 5), "0"));
                recordings.add(new Recording(v, ch, today.atTime(10, 0), today.atTime(10, 1), "1"));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                handleHttp(ex);
            }
        });
        http.start();
        start("GkStandIn");
        log("listening on 127.0.0.1:" + getPort() + ", HTTP API on 127.0.0.1:" + getHttpPort() + ", vehicles " + vehicles);
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public List<Recording> getRecordings() {
        return recordings;
    }

    public void close() {
        super.close();
        http.stop(0);
    }

    /** The vehicle's position now: {lng, lat, speed}. */
    public String[] position(String vehicle) {
        long step = (System.currentTimeMillis() - startMs) / ROUTE_STEP_MS + vehicles.indexOf(vehicle);
        double[] p = ROUTE[(int) (step % ROUTE.length)];
        return new String[] { String.format("%.4f", p[0]), String.format("%.4f", p[1]), String.format("%05.1f", 30.0 + step % 5 * 5) };
    }

    // ---- stream port ----

    void serve(Socket s) throws Exception {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        OutputStream out = s.getOutputStream();
        byte[] tag = new byte[4];
        in.readFully(tag);
        String t = new String(tag, "ISO-8859-1");
        if (t.equals("3GAP")) {
            relayLookup(in, out);
        } else if (t.equals("VCP\n")) {
            vcp(in, out);
        } else if (t.equals("3GTX")) {
            txStream(in, out);
        } else if (t.equals("GET ")) {
            webSocket(s, in, out);
        } else {
            log("unknown request " + t.trim());
        }
    }

    void relayLookup(DataInputStream in, OutputStream out) throws IOException {
        byte[] req = new byte[500];
        in.readFully(req, 4, 496);
        ByteBuffer b = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
        String acct = text(req, 20, 32), pwd = text(req, 52, 32);
        int action = b.getInt(124);
        String vehicle = text(req, 128, 64);
        int ch = b.getInt(192) - 1;
        boolean ok = acct.equals(account) && pwd.equals(password) && vehicles.contains(vehicle);
        ByteBuffer r = ByteBuffer.allocate(ok ? 132 : 124).order(ByteOrder.LITTLE_ENDIAN);
        r.put("3GAPV104".getBytes()).putInt(1).putInt(0x8001).putInt(ok ? 8 : 0);
        r.put(req, 20, 104);
        if (ok) {
            r.put(new byte[] { 127, 0, 0, 1 }).putInt(getPort());
        }
        out.write(r.array());
        out.flush();
        log("relay lookup " + acct + " vehicle " + vehicle + " ch " + (ch + 1) + " action " + action + (ok ? " -> 127.0.0.1:" + getPort() : " refused"));
    }

    void vcp(DataInputStream in, OutputStream out) throws IOException {
        String lenLine = readLine(in);
        byte[] body = new byte[Integer.parseInt(lenLine.substring(2).trim())];
        in.readFully(body);
        Map<String, String> f = new HashMap<String, String>();
        for (String line : new String(body, "UTF-8").split("\n")) {
            if (line.length() > 2 && line.charAt(1) == ':')
                f.put(line.substring(0, 1), line.substring(2));
        }
        boolean ok = account.equals(f.get("U")) && passwordSha.equalsIgnoreCase(f.get("P"));
        String reply = "M:R05\nR:" + (ok ? "0\nT:" + TZ_HOURS : "1");
        out.write(("VCP\nL:" + reply.length() + "\n" + reply).getBytes("UTF-8"));
        out.flush();
        log("VCP " + f.get("M") + " vehicle " + f.get("I") + " user " + f.get("U") + (ok ? " ok" : " refused"));
    }

    void txStream(DataInputStream in, OutputStream out) throws Exception {
        byte[] req = new byte[180];
        in.readFully(req, 4, 176);
        String acct = text(req, 16, 32), pwd = text(req, 48, 32), vehicle = text(req, 112, 32);
        String time = text(req, 144, 19);
        int ch = (req[178] & 0xff) - 1;
        if (!acct.equals(account) || !pwd.equals(password) || !vehicles.contains(vehicle)) {
            log("3GTX login refused " + acct + " vehicle " + vehicle);
            return;
        }
        if (time.length() == 0) {
            log("3GTX live vehicle " + vehicle + " ch " + (ch + 1));
            stream(new TxSink(out), vehicle, ch, null, null);
        } else {
            LocalDateTime from = LocalDateTime.parse(time.replace('+', ' '), TIME);
            Recording rec = find(vehicle, ch, from);
            log("3GTX playback vehicle " + vehicle + " ch " + (ch + 1) + " from " + from.format(TIME) + (rec == null ? ": no recording" : ""));
            if (rec != null)
                stream(new TxSink(out), vehicle, ch, from, rec.end);
        }
    }

    Recording find(String vehicle, int ch, LocalDateTime t) {
        synchronized (recordings) {
            for (Recording r : recordings) {
                if (r.vehicle.equals(vehicle) && r.channel == ch && !t.isBefore(r.start) && t.isBefore(r.end))
                    return r;
            }
        }
        return null;
    }

    void webSocket(Socket s, DataInputStream in, OutputStream out) throws Exception {
        String path = readLine(in).split(" ")[0];
        String key = "";
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            if (line.toLowerCase().startsWith("sec-websocket-key:"))
                key = line.substring(18).trim();
        }
        Map<String, String> q = query(path.indexOf('?') >= 0 ? path.substring(path.indexOf('?') + 1) : "");
        String vehicle = q.get("deviceid");
        boolean ok = path.startsWith("/web.cgi") && account.equals(q.get("user")) && passwordSha.equalsIgnoreCase(q.get("password"))
                && vehicles.contains(vehicle);
        if (!ok) {
            log("websocket refused " + q.get("user") + " vehicle " + vehicle);
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
            return;
        }
        String accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes()));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes());
        out.flush();
        int ch = Integer.numberOfTrailingZeros(Integer.parseInt(q.get("chs").substring(2), 2));
        final WsSink sink = new WsSink(s, out);
        sink.readCloses(in);
        if ("live".equals(q.get("type"))) {
            log("websocket live vehicle " + vehicle + " ch " + (ch + 1));
            stream(sink, vehicle, ch, null, null);
        } else {
            LocalDateTime from = LocalDateTime.ofEpochSecond(Long.parseLong(q.get("spbtime")), 0, ZONE);
            Recording rec = find(vehicle, ch, from);
            log("websocket playback vehicle " + vehicle + " ch " + (ch + 1) + " from " + from.format(TIME) + (rec == null ? ": no recording" : ""));
            if (rec != null) {
                LocalDateTime end = from.plusSeconds(Long.parseLong(q.get("duration")));
                stream(sink, vehicle, ch, from, end.isBefore(rec.end) ? end : rec.end);
            }
        }
        sink.close();
    }

    /** Streams frames (and audio) live when from is null, otherwise from..end in device time. */
    void stream(Sink sink, String vehicle, int ch, LocalDateTime from, LocalDateTime end) throws Exception {
        H264Encoder enc = new H264Encoder();
        Picture pic = Picture.create(W, H, ColorSpace.YUV420J);
        ByteBuffer buf = ByteBuffer.allocate(W * H * 3);
        long t0 = System.currentTimeMillis();
        double phase = 0.3;
        for (int n = 0; running; n++) {
            long ms = from == null ? System.currentTimeMillis() : from.toEpochSecond(ZONE) * 1000 + n * 1000L / FPS;
            if (end != null && ms >= end.toEpochSecond(ZONE) * 1000)
                break;
            draw(pic, vehicles.indexOf(vehicle), ch, ms);
            buf.clear();
            ByteBuffer frame = enc.encodeFrame(pic, buf);
            byte[] video = new byte[frame.remaining()];
            frame.get(video);
            byte[] audio = new byte[8000 / FPS];
            for (int i = 0; i < audio.length; i++, phase += 2 * Math.PI * 440 / 8000)
                audio[i] = ulaw((int) (6000 * Math.sin(phase)));
            int sec = (int) (ms / 1000);
            sink.frame(ch, 'V', sec, video);
            sink.frame(ch, 'A', sec, audio);
            long wait = t0 + (n + 1) * 1000L / FPS - System.currentTimeMillis();
            if (wait > 0)
                Thread.sleep(wait);
        }
    }

    // a background of the vehicle's colour, one bar per channel number and a box moving with time
    static void draw(Picture pic, int vehicle, int ch, long ms) {
        int[] y = pic.getPlaneData(0), u = pic.getPlaneData(1), v = pic.getPlaneData(2);
        java.util.Arrays.fill(y, 90);
        java.util.Arrays.fill(u, vehicle % 2 == 0 ? 160 : 100);
        java.util.Arrays.fill(v, vehicle % 2 == 0 ? 100 : 170);
        int bx = (int) (ms / 1000 * 16 % (W - 48)), by = (int) (ms / 100 % 10) * 16 + 60;
        for (int j = 0; j < H; j++) {
            for (int i = 0; i < W; i++) {
                boolean bar = j >= 16 && j < 40 && i >= 16 && i < 16 + (ch + 1) * 24 && (i - 16) % 24 < 16;
                boolean box = i >= bx && i < bx + 48 && j >= by && j < by + 48;
                if (bar || box)
                    y[j * W + i] = 235;
            }
        }
    }

    interface Sink {
        void frame(int ch, char type, int sec, byte[] body) throws IOException;
    }

    static class TxSink implements Sink {
        final OutputStream out;
        int seq;

        TxSink(OutputStream out) {
            this.out = out;
        }

        public void frame(int ch, char type, int sec, byte[] body) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(36 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.put("3GTSV100".getBytes()).putInt(seq++).putInt(sec).putInt(body.length);
            byte[] info = new byte[16];
            info[0] = (byte) (ch + 1);
            info[4] = (byte) type;
            info[6] = (byte) FPS;
            b.put(info).put(body);
            out.write(b.array());
            out.flush();
        }
    }

    static class WsSink implements Sink {
        final Socket s;
        final OutputStream out;

        WsSink(Socket s, OutputStream out) {
            this.s = s;
            this.out = out;
        }

        public void frame(int ch, char type, int sec, byte[] body) throws IOException {
            String head = "A:" + body.length + "\nM:" + (type == 'V' ? "VID" : "AUD") + "\nC:" + (ch + 1) + "\nO:G711U\nT:" + sec + "\nF:" + FPS;
            synchronized (out) {
                send(0x1, head.getBytes("UTF-8"));
                send(0x2, body);
            }
        }

        void send(int opcode, byte[] data) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(data.length + 10);
            b.put((byte) (0x80 | opcode));
            if (data.length < 126) {
                b.put((byte) data.length);
            } else if (data.length < 65536) {
                b.put((byte) 126).putShort((short) data.length);
            } else {
                b.put((byte) 127).putLong(data.length);
            }
            b.put(data);
            out.write(b.array(), 0, b.position());
            out.flush();
        }

        // answers the client's pings, and its close frame by closing the socket, which ends the stream
        void readCloses(final DataInputStream in) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (true) {
                            int op = in.readUnsignedByte() & 0x0f;
                            int len = in.readUnsignedByte() & 0x7f;
                            if (len == 126)
                                len = in.readUnsignedShort();
                            else if (len == 127)
                                len = (int) in.readLong();
                            byte[] mask = new byte[4];
                            in.readFully(mask);
                            byte[] data = new byte[len];
                            in.readFully(data);
                            if (op == 0x8)
                                break;
                            if (op == 0x9) {
                                for (int i = 0; i < len; i++)
                                    data[i] ^= mask[i % 4];
                                synchronized (out) {
                                    send(0xA, data);
                                }
                            }
                        }
                    } catch (IOException e) {
                    }
                    close();
                }
            }, "GkStandIn-ws");
            t.setDaemon(true);
            t.start();
        }

        void close() {
            try {
                synchronized (out) {
                    send(0x8, new byte[0]);
                }
            } catch (IOException e) {
            }
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    // ---- HTTP API ----

    void handleHttp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> form = "POST".equals(method) ? query(new String(readAll(ex.getRequestBody()), "UTF-8")) : new HashMap<String, String>();
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            if (path.equals("/loginAuth")) {
                if (account.equals(form.get("username")) && password.equals(form.get("password"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, Boolean.TRUE);
                    ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
                    ex.getResponseHeaders().add("Set-Cookie", "session.sig=" + sha256(token).substring(0, 16) + "; Path=/");
                    reply.put("code", 0);
                } else {
                    status = 401;
                    reply.put("code", 1).put("msg", "wrong account or password");
                }
                log("POST /loginAuth " + form.get("username") + (status == 200 ? " ok" : " refused"));
            } else if (path.equals("/api/recordlist")) {
                String vehicle = form.get("deviceid");
                if (account.equals(form.get("username")) && passwordSha.equalsIgnoreCase(form.get("password"))) {
                    reply.put("code", 0).put("records", records(vehicle, null));
                } else {
                    status = 401;
                    reply.put("code", 401);
                }
                log("POST /api/recordlist " + form.get("username") + " vehicle " + vehicle + (status == 200 ? "" : " refused"));
            } else if (!loggedIn(ex)) {
                status = 401;
                reply.put("code", 401).put("msg", "not logged in");
                log(method + " " + path + " refused: not logged in");
            } else if (path.equals("/api/device/status")) {
                JSONArray list = new JSONArray();
                for (String v : vehicles) {
                    String[] p = position(v);
                    list.put(new JSONObject().put("deviceId", v).put("name", "Vehicle " + v).put("online", 1).put("channels", CHANNELS)
                            .put("lng", p[0]).put("lat", p[1]).put("speed", p[2]).put("time", LocalDateTime.now().format(TIME)));
                }
                reply.put("code", 0).put("devices", list);
                log("GET /api/device/status");
            } else if (path.startsWith("/api/record/deviceId/")) {
                String[] part = path.split("/");
                // /api/record/deviceId/ID/date/DATE
                reply.put("code", 0).put("records", records(part[4], part.length > 6 ? part[6] : ""));
                log("GET " + path);
            } else {
                status = 404;
                reply.put("code", 404);
                log(method + " " + path + ": not found");
            }
        } catch (Exception e) {
            status = 500;
            log(method + " " + path + " failed: " + e);
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    boolean loggedIn(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String c : cookies) {
                for (String kv : c.split(";")) {
                    kv = kv.trim();
                    if (kv.startsWith("session=") && sessions.containsKey(kv.substring(8)))
                        return true;
                }
            }
        }
        return false;
    }

    JSONArray records(String vehicle, String date) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (recordings) {
            for (Recording r : recordings) {
                if (r.vehicle.equals(vehicle) && (date == null || r.start.toLocalDate().toString().equals(date))) {
                    list.put(new JSONObject().put("deviceId", r.vehicle).put("channel", r.channel + 1).put("type", r.type)
                            .put("start", r.start.format(TIME)).put("end", r.end.format(TIME)));
                }
            }
        }
        return list;
    }

    // ---- helpers ----

    static String text(byte[] b, int off, int len) {
        int n = 0;
        while (n < len && b[off + n] != 0)
            n++;
        return new String(b, off, n);
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0)
                throw new IOException("closed");
            if (c != '\r')
                sb.append((char) c);
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n = in.read(b); n > 0; n = in.read(b))
            out.write(b, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> query(String q) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8")))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // G.711 u-law of one 16-bit sample
    static byte ulaw(int pcm) {
        int sign = pcm < 0 ? 0x80 : 0;
        if (pcm < 0)
            pcm = -pcm;
        pcm = Math.min(pcm, 32635) + 0x84;
        int exp = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exp > 0; mask >>= 1)
            exp--;
        int mant = (pcm >> (exp + 3)) & 0x0f;
        return (byte) ~(sign | (exp << 4) | mant);
    }

    /** args: streamPort httpPort account password [vehicleId ...] */
    public static void main(String[] args) throws Exception {
        String[] ids = new String[Math.max(0, args.length - 4)];
        System.arraycopy(args, 4, ids, 0, ids.length);
        new GkStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args[3], ids);
        Thread.sleep(Long.MAX_VALUE);
    }
}
