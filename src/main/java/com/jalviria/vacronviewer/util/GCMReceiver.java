package com.jalviria.vacronviewer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brucelo543.dtcviewer.R;

import org.json.JSONObject;

/**
 * Receives the alarms the push service delivers (extra "message", the alarm as JSON), stores each
 * in alarm_data and starts uploadAlarmDataThread, which reports them to the maker's server and
 * notifies the ones it confirms.
 */
public class GCMReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DBService dbService = null;
		try
		{
			JSONObject alarm = new JSONObject(intent.getStringExtra("message"));
			dbService = new DBService(context);
			dbService.executeUpdate(" insert into alarm_data (device_name, ip_address, stream_port, device_type, account, password, event_time, channel, reason, event_num)" +
					" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] {
						alarm.optString("NAME"),
						alarm.getString("ADDRESS"),
						alarm.getString("STREAMPORT"),
						alarm.optString("DEVICE_TYPE"),
						alarm.optString("ACCOUNT"),
						alarm.optString("PASSWORD"),
						alarm.getString("EVENT_TIME"),
						alarm.getString("CHANNEL"),
						alarm.optString("REASON"),
						alarm.optString("EVENT")
					});
			dbService.close();
			dbService = null;

			new uploadAlarmDataThread(Util.getIMEI(context), context.getString(R.string.server_url), context).start();
		}
		catch (Exception e)
		{
			Log.e("TAG", "GCMReceiver:" + e.getMessage());
		}
		finally
		{
			if (dbService != null)
				dbService.close();
		}
	}
}
