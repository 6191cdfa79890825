package com.jalviria.vacronviewer.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Util
{
	// Set by whoever disables the keyguard for a push launch; VacronViewerActivity.onStop re-enables it
	public static KeyguardManager.KeyguardLock keyguardLock = null;

	// The app's Context, for the classes that are made without one (SettingsInfo, the string files)
	public static Context getContext()
	{
		try
		{
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// A string kept in the app's files dir under the given name; null when there is none
	public static String ReadStringFromFile(String fileName)
	{
		try
		{
			File file = new File(getContext().getFilesDir(), fileName);
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return new String(data, "UTF-8");
		}
		catch (IOException e)
		{
			return null;
		}
	}

	// Writes the string to the file of that name in the app's files dir; null removes the file
	public static void WriteStringToFile(String fileName, String value)
	{
		File file = new File(getContext().getFilesDir(), fileName);
		if (value == null)
		{
			file.delete();
			return;
		}
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			out.write(value.getBytes("UTF-8"));
			out.close();
		}
		catch (IOException e)
		{
			Log.e("Util", "WriteStringToFile " + fileName + ": " + e.getMessage());
		}
	}

	public static String ReadAdvertising_Flag_FromFile()
	{
		return ReadStringFromFile("Advertising_Flag");
	}

	public static void WriteAdvertising_Flag_ToFile(String flag)
	{
		WriteStringToFile("Advertising_Flag", flag);
	}

	/**
	 * Reads the cached ad list <folder>/AD_Data.txt: one ad a line, its fields separated by tabs:
	 * image file path, page link, play time (s), play count.
	 */
	public static ArrayList<String[]> ReadToFile_AD(String folder) throws IOException
	{
		ArrayList<String[]> list = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new FileReader(new File(folder, "AD_Data.txt")));
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (line.length() > 0)
				list.add(line.split("\t", -1));
		}
		reader.close();
		return list;
	}

	// Deletes a file, or a folder with all it holds
	public static void deleteFile(File file)
	{
		if (file.isDirectory())
		{
			for (File f : file.listFiles())
				deleteFile(f);
		}
		file.delete();
	}

	/**
	 * Compares dotted version numbers part by part: "N" when the server's version is newer than the
	 * current one (an update is due), "Y" otherwise. "1.2" is taken as "1.2.0".
	 */
	public static String versionCompare(String current, String server)
	{
		String[] cur = current.split("\\.");
		String[] srv = server.split("\\.");
		for (int i = 0; i < Math.max(cur.length, srv.length); i++)
		{
			int c = (i < cur.length) ? Integer.parseInt(cur[i].trim()) : 0;
			int s = (i < srv.length) ? Integer.parseInt(srv[i].trim()) : 0;
			if (c != s)
				return (s > c) ? "N" : "Y";
		}
		return "Y";
	}

	// The language folder name of the ad cache, e.g. "zh_TW"
	public static String getLanguages()
	{
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}

	// The language sent to the server, e.g. "zh-TW"
	public static String getLanguagesTag()
	{
		return Locale.getDefault().toLanguageTag();
	}

	// This phone's IPv4 address on the network, "" when it has none
	public static String getMyIp()
	{
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress addr : Collections.list(ni.getInetAddresses()))
				{
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
						return addr.getHostAddress();
				}
			}
		}
		catch (Exception e)
		{
			Log.e("Util", "getMyIp: " + e.getMessage());
		}
		return "";
	}

	// The phone's id (apps can't read the IMEI since API 29, so ANDROID_ID stands for it)
	public static String getIMEI(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// Whether a task of this app runs with the given activity at its base
	public static boolean CheckActivityExist(Context context, String packageName, String className)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100))
		{
			if (task.baseActivity.getClassName().equals(packageName + "." + className))
				return true;
		}
		return false;
	}

	// Lower-case hex of the bytes, e.g. of a digest
	public static String byte2hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++)
			sb.append(bytesToHexString(b[i]));
		return sb.toString();
	}

	public static String bytesToHexString(byte[] src)
	{
		if (src == null || src.length <= 0)
			return null;
		return byte2hex(src);
	}

	// Two lower-case hex digits, e.g. 0x30 gives "30"
	public static String bytesToHexString(byte b)
	{
		String hv = Integer.toHexString(b & 0xFF);
		return (hv.length() < 2) ? "0" + hv : hv;
	}

	// The value's 4 bytes in little-endian order
	public static byte[] toByteArray2(int value)
	{
		byte[] bytes = new byte[4];
		for (int idx = 0; idx < 4; idx++)
		{
			bytes[idx] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

	// The int in the first 4 bytes, little-endian
	public static int toInt2(byte[] arr)
	{
		int sum = 0;
		for (int i = 3; i >= 0; --i)
		{
			sum <<= 8;
			sum |= (arr[i] & 0xFF);
		}
		return sum;
	}

	// The int in all the bytes, little-endian
	public static int byteArrayToInt_little_endian(byte[] bytes)
	{
		int value = 0;
		for (int i = bytes.length - 1; i >= 0; i--)
		{
			value <<= 8;
			value |= (bytes[i] & 0xFF);
		}
		return value;
	}

	/**
	 * Waits up to timeout ms for a reply and reads it: reading stops 100 ms after the data stops
	 * coming, or when buf is full. Returns the number of bytes read (0 when nothing came).
	 */
	public static int readInputDataWithTimeout(InputStream is, byte[] buf, int timeout) throws IOException, InterruptedException
	{
		return readAvailable(is, buf, timeout, 100);
	}

	/**
	 * Reads until buf is full; returns less when no data came for timeout ms. Callers compare the
	 * result with buf.length.
	 */
	public static int readInputDataWithTimeoutPlayBack(InputStream is, byte[] buf, int timeout) throws IOException, InterruptedException
	{
		return readAvailable(is, buf, timeout, timeout);
	}

	private static int readAvailable(InputStream is, byte[] buf, int timeout, int gap) throws IOException, InterruptedException
	{
		int len = 0;
		long end = System.currentTimeMillis() + timeout;
		while (len < buf.length && System.currentTimeMillis() < end)
		{
			int n = is.available();
			if (n > 0)
			{
				len += is.read(buf, len, Math.min(n, buf.length - len));
				end = System.currentTimeMillis() + gap;
			}
			else
			{
				Thread.sleep(5);
			}
		}
		return len;
	}

	// ---- DX requests ----
	// DX DVR / NK100 (types 5, 9): each packet is a 20-byte header (0xFF, version 1, 2 reserved
	// bytes, session id, sequence number, total/current packet, message id, body length; numbers
	// little-endian) followed by the body, JSON for requests and replies.
	private static int XM_Sequence = 0;

	// Login (message 1000); the reply (1001) holds Ret (100 = accepted) and SessionID
	public static byte[] InitRequestXM_Login(String strUser, String strPwd)
	{
		return InitRequestXM(1000, "", "{\"EncryptType\":\"MD5\",\"LoginType\":\"DVRIP-Web\",\"PassWord\":"
				+ org.json.JSONObject.quote(XM_PasswordHash(strPwd)) + ",\"UserName\":" + org.json.JSONObject.quote(strUser) + "}");
	}

	/**
	 * File query (message 1440) of a 0-based channel between two "yyyy-MM-dd HH:mm:ss" times; the
	 * record types are letters (A alarm, M motion, R regular, H manual). The reply (1441) lists
	 * the files in OPFileQuery.
	 */
	public static byte[] InitRequestXM_GetPlayBackDoc(String sessionID, String beginTime, String endTime, String channel, String recordType)
	{
		return InitRequestXM(1440, sessionID, "{\"Name\":\"OPFileQuery\",\"OPFileQuery\":{\"BeginTime\":" + org.json.JSONObject.quote(beginTime)
				+ ",\"Channel\":" + Integer.parseInt(channel) + ",\"DriverTypeMask\":\"0x0000FFFF\",\"EndTime\":" + org.json.JSONObject.quote(endTime)
				+ ",\"Event\":" + org.json.JSONObject.quote(recordType) + ",\"Type\":\"h264\"},\"SessionID\":" + org.json.JSONObject.quote(sessionID) + "}");
	}

	// One packet: the header for the message id and session ("0x0000000B"; "" before login), then the JSON
	public static byte[] InitRequestXM(int msgId, String sessionID, String json)
	{
		byte[] body = json.getBytes();
		byte[] cmd = new byte[20 + body.length];
		int session = (sessionID.length() > 2) ? (int) Long.parseLong(sessionID.substring(2), 16) : 0;
		cmd[0] = (byte) 0xFF;
		cmd[1] = 0x01;
		System.arraycopy(toByteArray2(session), 0, cmd, 4, 4);
		System.arraycopy(toByteArray2(XM_Sequence++), 0, cmd, 8, 4);
		cmd[14] = (byte) msgId;
		cmd[15] = (byte) (msgId >> 8);
		System.arraycopy(toByteArray2(body.length), 0, cmd, 16, 4);
		System.arraycopy(body, 0, cmd, 20, body.length);
		return cmd;
	}

	// Reads one whole packet, header and body; the message id is in bytes 14-15
	public static byte[] readXMPacket(InputStream is) throws IOException
	{
		DataInputStream in = new DataInputStream(is);
		byte[] head = new byte[20];
		in.readFully(head);
		byte[] len = new byte[4];
		System.arraycopy(head, 16, len, 0, 4);
		byte[] packet = new byte[20 + toInt2(len)];
		System.arraycopy(head, 0, packet, 0, 20);
		in.readFully(packet, 20, packet.length - 20);
		return packet;
	}

	// The password as the device expects it: 8 characters from [0-9A-Za-z] folded from its MD5
	private static String XM_PasswordHash(String strPwd)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(strPwd.getBytes("UTF-8"));
			for (int i = 0; i < 8; i++)
			{
				int n = ((md5[2 * i] & 0xFF) + (md5[2 * i + 1] & 0xFF)) % 62;
				sb.append((char) ((n < 10) ? ('0' + n) : (n < 36) ? ('A' + n - 10) : ('a' + n - 36)));
			}
		}
		catch (Exception e)
		{
			Log.e("Util", "XM_PasswordHash: " + e.getMessage());
		}
		return sb.toString();
	}

	// ---- P2P ----
	// Devices reached by UID (TUTKClient). The P2P network's address is the setting
	// "tutk.p2p.server" (a system property, host:port), read when the first connection is made.
	public static String sTUTK_Server_IP = "";
	public static int iTUTK_Server_Port = 0;
	private static boolean bTUTK_Initialize = false;
	// True while a screen that uses P2P shows; TUTKClient's thread stops when it turns false
	public static boolean bLiveIsRunningForTUTK = false;
	// The open P2P connections
	private static ArrayList<com.jalviria.vacronviewer.TUTKClient> alTUTK_Connect_Data = new ArrayList<com.jalviria.vacronviewer.TUTKClient>();
	// The live streams running over P2P, as "uid:channel:tile"
	public static ArrayList<String> alTUTK_Run_Channel = new ArrayList<String>();
	// The UID that the requests of a record search by UID go to; "" when none
	public static String p2pDynamic_UID = "";

	public static synchronized boolean TUTK_Initialize()
	{
		String server = System.getProperty("tutk.p2p.server");
		if (server == null || server.indexOf(':') < 0)
			return false;
		sTUTK_Server_IP = server.substring(0, server.lastIndexOf(':'));
		iTUTK_Server_Port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
		bTUTK_Initialize = true;
		return true;
	}

	public static boolean getTUTK_Initialize()
	{
		return bTUTK_Initialize;
	}

	public static synchronized void TUTK_DeInitialize()
	{
		sTUTK_Server_IP = "";
		iTUTK_Server_Port = 0;
		bTUTK_Initialize = false;
	}

	public static void addTUTK_Connect_Data(com.jalviria.vacronviewer.TUTKClient client)
	{
		synchronized (alTUTK_Connect_Data)
		{
			alTUTK_Connect_Data.add(client);
		}
	}

	public static void removeTUTK_Connect_Data(com.jalviria.vacronviewer.TUTKClient client)
	{
		synchronized (alTUTK_Connect_Data)
		{
			alTUTK_Connect_Data.remove(client);
		}
	}

	// Closes every open P2P connection
	public static void clearALL_alTUTK_Connect_Data()
	{
		ArrayList<com.jalviria.vacronviewer.TUTKClient> list;
		synchronized (alTUTK_Connect_Data)
		{
			list = new ArrayList<com.jalviria.vacronviewer.TUTKClient>(alTUTK_Connect_Data);
		}
		for (com.jalviria.vacronviewer.TUTKClient client : list)
			client.setThreadStop();
	}

	// No live stream counts as running over P2P any more
	public static void initTUTK_Run_Channel()
	{
		synchronized (alTUTK_Run_Channel)
		{
			alTUTK_Run_Channel.clear();
		}
	}

	public static void clear_p2pDynamic_UID()
	{
		p2pDynamic_UID = "";
	}

	// ---- alarms ----

	/**
	 * The alarms in alarm_data that match the where clause (values bound to its ? marks), newest
	 * first, with the keys the screens read: NAME, TIME, CHANNEL, REASON, ADDRESS, STREAMPORT,
	 * DEVICE_TYPE, EVENTNUM, ACCOUNT, PASSWORD.
	 */
	public static ArrayList<java.util.HashMap<String, String>> queryAlarmData(Context context, String where, String[] args)
	{
		ArrayList<java.util.HashMap<String, String>> list = new ArrayList<java.util.HashMap<String, String>>();
		String[] keys = { "NAME", "TIME", "CHANNEL", "REASON", "ADDRESS", "STREAMPORT", "DEVICE_TYPE", "EVENTNUM", "ACCOUNT", "PASSWORD" };
		DBService dbService = new DBService(context);
		android.database.Cursor c = dbService.getReadableDatabase().rawQuery(
				" select device_name, event_time, channel, reason, ip_address, stream_port, device_type, event_num, account, password" +
				"   from alarm_data where " + where + " order by event_time desc", args);
		while (c.moveToNext())
		{
			java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
			for (int i = 0; i < keys.length; i++)
				map.put(keys[i], c.isNull(i) ? "" : c.getString(i));
			list.add(map);
		}
		c.close();
		dbService.close();
		return list;
	}

	// The live tip's alarms: those neither read nor shown yet
	public static void initAlarmListData(Context context, ArrayList<java.util.HashMap<String, String>> list)
	{
		list.clear();
		list.addAll(queryAlarmData(context, "is_read = 'N' and is_display = 'N'", null));
	}

	public static void updateIsDisplayField(Context context, String address, String time, String channel, String streamPort)
	{
		updateAlarmFlag(context, "is_display", address, time, channel, streamPort);
	}

	public static void updateIsReadField(Context context, String address, String time, String channel, String streamPort)
	{
		updateAlarmFlag(context, "is_read", address, time, channel, streamPort);
	}

	private static void updateAlarmFlag(Context context, String column, String address, String time, String channel, String streamPort)
	{
		DBService dbService = new DBService(context);
		dbService.executeUpdate(" update alarm_data set " + column + " = 'Y'" +
				"  where ip_address = ? and event_time = ? and channel = ? and stream_port = ?",
				new Object[] { address, time, channel, streamPort });
		dbService.close();
	}

	/**
	 * Whether an alarm's window can be played back: the pushed device type must be one that
	 * VacronViewerPlayBack plays as it is (4 NVR, 5 DX) and the event one that records (1 motion,
	 * 2 alarm input; not 3 video loss).
	 */
	public static boolean checkPushVideoPlayBack(String deviceType, String eventNum)
	{
		return ("4".equals(deviceType) || "5".equals(deviceType)) && ("1".equals(eventNum) || "2".equals(eventNum));
	}

	// Drops the alarms older than 30 days
	public static void deleteAlarmData(Context context)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.add(java.util.Calendar.DAY_OF_MONTH, -30);
		DBService dbService = new DBService(context);
		dbService.executeUpdate(" delete from alarm_data where event_time < ?",
				new Object[] { new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()) });
		dbService.close();
	}

	// The alarms not yet reported to the maker's server, with the keys uploadAlarmDataThread sends
	public static ArrayList<java.util.HashMap<String, String>> queryAlarmDataNotUpload(Context context)
	{
		ArrayList<java.util.HashMap<String, String>> list = new ArrayList<java.util.HashMap<String, String>>();
		DBService dbService = new DBService(context);
		android.database.Cursor c = dbService.getReadableDatabase().rawQuery(
				" select ip_address, stream_port, channel, event_time from alarm_data where is_send_to_server = ?", new String[] { "N" });
		while (c.moveToNext())
		{
			java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
			map.put("DEVICE_ADDRESS", c.getString(0));
			map.put("STREAM_PORT", c.getString(1));
			map.put("CHANNEL", c.getString(2));
			map.put("EVENT_TIME", c.getString(3));
			list.add(map);
		}
		c.close();
		dbService.close();
		return list;
	}

	/**
	 * Posts the notification of an alarm; a tap on it starts VacronViewerActivity with ISPUSH "Y",
	 * which opens the Records tab.
	 */
	public static void generateNotification(Context context, String event, String reason, String channel, String eventTime,
			String address, String deviceType, String streamPort, String account, String password)
	{
		android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		android.content.Intent intent = new android.content.Intent().setClassName(context, "com.jalviria.vacronviewer.VacronViewerActivity");
		intent.putExtra("ISPUSH", "Y");
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
		android.app.PendingIntent pi = android.app.PendingIntent.getActivity(context, 0, intent,
				android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);

		android.app.Notification.Builder builder;
		if (android.os.Build.VERSION.SDK_INT >= 26)
		{
			nm.createNotificationChannel(new android.app.NotificationChannel("alarm", "Alarms", android.app.NotificationManager.IMPORTANCE_HIGH));
			builder = new android.app.Notification.Builder(context, "alarm");
		}
		else
		{
			builder = new android.app.Notification.Builder(context);
		}
		int ch = Integer.parseInt(channel.equals("") ? "0" : channel) + 1;
		builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setContentTitle(reason)
				.setContentText(address + ":" + streamPort + " CH " + ch + " " + eventTime)
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify((address + streamPort + channel + eventTime).hashCode(), builder.build());
	}

	// ---- version check ----

	// Asks the maker's server (R.string.server_url) for its version and ads; the answer comes to the handler as message 1
	public static void versionCheckToServer(android.app.Activity activity, android.os.Handler handler)
	{
		String versionName = "";
		try
		{
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			Log.e("Util", "versionCheckToServer: " + e.getMessage());
		}
		new versionCheckThread(activity.getString(com.brucelo543.dtcviewer.R.string.server_url), handler, versionName).start();
	}
}
