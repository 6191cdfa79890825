// Stands in for the maker's web server: answers method=VersionCheck with the version and ad list it
// was started with, serves the banner images it makes, and takes method=pushData posts: ACTION 005
// (a phone's device list) and ACTION 006 (the alarms a phone got, answered with the update flags and
// the alarms to notify). raiseAlarm (or a line "alarm <address> <port> <channel> <event> <reason>" on
// stdin) is a device's alarm report: it is logged and pushed through the push stand-in to every phone
// whose list holds that device with push enabled.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServerStandIn
{
	private final HttpServer server;
	private final String version;
	private final String adVersion;
	private final List<String[]> ads;	// page link, play time, play count
	private final int pushPort;
	private final Map<String, JSONArray> deviceLists = new HashMap<String, JSONArray>();	// phone id -> ACTION 005 devices
	private final List<JSONObject> alarms = new ArrayList<JSONObject>();	// alarms raised and pushed
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	// args: port pushPort version adVersion [pageLink:playTime:playCount ...]
	public static void main(String[] args) throws Exception
	{
		List<String[]> ads = new ArrayList<String[]>();
		for (int i = 4; i < args.length; i++)
			ads.add(args[i].split(":(?=[0-9]+:[0-9]+$)|:(?=[0-9]+$)"));
		WebServerStandIn web = new WebServerStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args[3], ads);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			String[] p = line.trim().split(" ", 6);
			if (p[0].equals("alarm") && p.length == 6)
				web.raiseAlarm(p[1], p[2], p[3], p[4], p[5]);
		}
		Thread.currentThread().join();
	}

	public WebServerStandIn(int port, int pushPort, String version, String adVersion, List<String[]> ads) throws Exception
	{
		this.version = version;
		this.adVersion = adVersion;
		this.ads = ads;
		this.pushPort = pushPort;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new com.sun.net.httpserver.HttpHandler()
		{
			public void handle(HttpExchange ex)
			{
				try
				{
					serve(ex);
				}
				catch (Exception e)
				{
					log("error: " + e);
				}
				ex.close();
			}
		});
		server.start();
		log("web server stand-in on 127.0.0.1:" + getPort() + ", version " + version + ", ad version " + adVersion + ", " + ads.size() + " ads");
	}

	public int getPort() { return server.getAddress().getPort(); }

	public void close() { server.stop(0); }

	private void log(String line)
	{
		log.add(line);
		System.out.println("[web] " + line);
	}

	private void serve(HttpExchange ex) throws Exception
	{
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/banner/"))
		{
			int idx = Integer.parseInt(path.substring(8, path.indexOf('.')));
			log("GET " + path);
			reply(ex, "image/png", banner(idx));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), params);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String method = params.get("method");
		log("POST method=" + method + (params.containsKey("devices") ? " " + params.get("devices") : "") + (params.containsKey("lang") ? " lang=" + params.get("lang") : ""));
		String answer;
		if ("VersionCheck".equals(method))
		{
			answer = versionCheck().toString();
		}
		else if ("pushData".equals(method))
		{
			JSONObject data = new JSONObject(params.get("devices"));
			if (data.getString("ACTION").equals("005"))
			{
				synchronized (this)
				{
					deviceLists.put(data.getString("MAC"), data.getJSONArray("DEVICES"));
				}
				answer = new JSONObject().put("STATUS", "000").toString();
			}
			else
			{
				answer = alarmsUploaded(data.getString("MAC"), data.getJSONArray("DEVICES")).toString();
			}
		}
		else
		{
			answer = new JSONObject().put("STATUS", "001").toString();
		}
		log("answer " + answer);
		reply(ex, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject versionCheck() throws Exception
	{
		JSONObject obj = new JSONObject();
		obj.put("STATUS", "000");
		obj.put("SERVERVERSION", version);
		obj.put("ADVERTISING_FLAG", ads.isEmpty() ? "N" : "Y");
		obj.put("ADVERTISING_VERSION", adVersion);
		JSONArray arr = new JSONArray();
		for (int i = 0; i < ads.size(); i++)
		{
			JSONObject ad = new JSONObject();
			ad.put("BANNER_URL", "http://127.0.0.1:" + getPort() + "/banner/" + i + ".png");
			ad.put("PAGE_LINK", ads.get(i)[0]);
			ad.put("PLAY_TIME", ads.get(i)[1]);
			ad.put("PLAY_COUNT", ads.get(i)[2]);
			arr.put(ad);
		}
		obj.put("ADVERTISING_DATAS", arr);
		return obj;
	}

	// A 480x80 banner in its own colour with its number written on it
	private byte[] banner(int idx) throws Exception
	{
		BufferedImage img = new BufferedImage(480, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(idx * 0.3f, 0.8f, 0.9f));
		g.fillRect(0, 0, 480, 80);
		g.setColor(Color.WHITE);
		g.drawString("AD " + (idx + 1) + " (version " + adVersion + ")", 20, 45);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * A device reports an alarm: it is logged with the time now and pushed to each phone whose
	 * device list holds the device (address and stream port) with ENABLE "Y". Returns the number of
	 * phones it was pushed to.
	 */
	public int raiseAlarm(String address, String streamPort, String channel, String event, String reason) throws Exception
	{
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int n = 0;
		List<JSONObject> pushes = new ArrayList<JSONObject>();
		synchronized (this)
		{
			for (Map.Entry<String, JSONArray> e : deviceLists.entrySet())
			{
				for (int i = 0; i < e.getValue().length(); i++)
				{
					JSONObject dev = e.getValue().getJSONObject(i);
					if (address.equals(dev.optString("DEVICE_ADDRESS")) && streamPort.equals(dev.optString("STREAM_PORT"))
							&& "Y".equals(dev.optString("ENABLE")))
					{
						JSONObject alarm = new JSONObject();
						alarm.put("MAC", e.getKey());
						alarm.put("NAME", dev.optString("DEVICE_NAME"));
						alarm.put("EVENT", event);
						alarm.put("REASON", reason);
						alarm.put("CHANNEL", channel);
						alarm.put("DEVICE_TYPE", dev.optString("DEVICE_TYPE"));
						alarm.put("EVENT_TIME", time);
						alarm.put("ADDRESS", address);
						alarm.put("STREAMPORT", streamPort);
						alarm.put("ACCOUNT", dev.optString("ACCOUNT"));
						alarm.put("PASSWORD", dev.optString("PASSWORD"));
						alarms.add(alarm);
						pushes.add(alarm);
					}
				}
			}
		}
		for (JSONObject alarm : pushes)
		{
			Socket s = new Socket("127.0.0.1", pushPort);
			new PrintWriter(s.getOutputStream(), true).println("SEND " + alarm.getString("MAC") + " " + alarm);
			String sent = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
			s.close();
			log("alarm " + alarm + " pushed: " + sent);
			if ("SENT 1".equals(sent))
				n++;
		}
		return n;
	}

	/**
	 * ACTION 006: each alarm the phone got is flagged "Y" when it matches an alarm raised for that
	 * phone, "N" otherwise; the matched ones not yet notified come back in the second array, to be
	 * notified.
	 */
	private synchronized JSONArray alarmsUploaded(String mac, JSONArray got) throws Exception
	{
		JSONArray flags = new JSONArray();
		JSONArray notify = new JSONArray();
		for (int i = 0; i < got.length(); i++)
		{
			JSONObject a = got.getJSONObject(i);
			JSONObject found = null;
			for (JSONObject alarm : alarms)
			{
				if (alarm.getString("MAC").equals(mac) && alarm.getString("ADDRESS").equals(a.optString("DEVICE_ADDRESS"))
						&& alarm.getString("STREAMPORT").equals(a.optString("STREAM_PORT"))
						&& alarm.getString("CHANNEL").equals(a.optString("CHANNEL"))
						&& alarm.getString("EVENT_TIME").equals(a.optString("EVENT_TIME")))
					found = alarm;
			}
			JSONObject flag = new JSONObject();
			flag.put("SERVER_UPDATE_FLAG", found != null ? "Y" : "N");
			flag.put("DEVICE_ADDRESS", a.optString("DEVICE_ADDRESS"));
			flag.put("EVENT_TIME", a.optString("EVENT_TIME"));
			flag.put("CHANNEL", a.optString("CHANNEL"));
			flag.put("STREAM_PORT", a.optString("STREAM_PORT"));
			flags.put(flag);
			if (found != null && !found.has("NOTIFIED"))
			{
				found.put("NOTIFIED", "Y");
				JSONObject n = new JSONObject(found.toString());
				n.remove("MAC");
				n.remove("NAME");
				n.remove("NOTIFIED");
				notify.put(n);
			}
		}
		return new JSONArray().put(flags).put(notify);
	}

	private static void form(String s, Map<String, String> params) throws Exception
	{
		if (s == null || s.length() == 0)
			return;
		for (String kv : s.split("&"))
		{
			int eq = kv.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws Exception
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
