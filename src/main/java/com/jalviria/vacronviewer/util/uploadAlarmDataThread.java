/*
 * Uploads the alarm records that have not yet been sent and applies the server's reply in one
 * background run. It queries the unsent alarms, posts them as an ACTION "006" JSON document, sets
 * the sent flag in alarm_data for each alarm the server acknowledges, then raises a notification
 * for each alarm the server pushes back. The reply must be a JSON array whose element 0 lists
 * acknowledged alarms and element 1 lists alarms to notify. There is a single attempt; any
 * exception ends the run with a log line.
 */
package com.jalviria.vacronviewer.util;

import android.content.Context;
import android.util.Log;

import com.jalviria.vacronviewer.webConnect;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class uploadAlarmDataThread extends Thread
{
	String MAC = "";
	String URL = "";
	Context context = null;
	
	public uploadAlarmDataThread(String mac,String server_url,Context ct)
	{
		MAC = mac;
		URL = server_url;
		context = ct;
	}
	
	@Override
	public void run() 
	{
		JSONObject jsonobj = new JSONObject();
		JSONArray alarms = new JSONArray();
		DBService dbService = null;
		
		try
		{
			// Each map should carry the four keys read below; with org.json, putting a null value
			// drops the key from the alarm object.
			ArrayList<HashMap<String, String>> alarmdatalist = Util.queryAlarmDataNotUpload(context);
			
			jsonobj.put("ACTION", "006");
			jsonobj.put("MAC", MAC);
			
			// An empty list still posts, with an empty DEVICES array.
			for(int idx=0;idx<alarmdatalist.size();idx++)
			{
				HashMap<String, String> map = alarmdatalist.get(idx);
				
				JSONObject alarm = new JSONObject();
				
				alarm.put("DEVICE_ADDRESS", map.get("DEVICE_ADDRESS"));
				alarm.put("STREAM_PORT", map.get("STREAM_PORT"));
				alarm.put("CHANNEL", map.get("CHANNEL"));
				alarm.put("EVENT_TIME", map.get("EVENT_TIME"));
				
				alarms.put(alarm);
			}
			
			jsonobj.put("DEVICES", alarms);
			
			webConnect webconn = new webConnect();
			String Return_Code = webconn.doPost(URL, "method=pushData&devices="+jsonobj.toString(), null, null,"UTF-8");
			
			// An empty reply ends the run before any row is updated or any notification is raised.
			if(Return_Code == null || Return_Code.equals(""))
			{
				Log.d("TAG","uploadAlarmDataThread Server 回傳的資料為空值!!");
				return;
			}
			
			// A reply that is not an array, or has fewer than two elements, throws and is only
			// logged.
			JSONArray JsonArray_Return_Code = new JSONArray(Return_Code);
			JSONArray upload_complete_data = JsonArray_Return_Code.getJSONArray(0);
			JSONArray server_push_alarm_data = JsonArray_Return_Code.getJSONArray(1);
			
			dbService = new DBService(context);
			
			for(int i=0;i<upload_complete_data.length();i++)
			{
				JSONObject JsonObject_Return_Code = upload_complete_data.getJSONObject(i);
				
				// A row matches on four columns; the server's DEVICE_ADDRESS is compared with the
				// ip_address column, and the flag is set to whatever SERVER_UPDATE_FLAG holds.
				dbService.executeUpdate(" update alarm_data"+ 
		                "                   set is_send_to_server = ? "+ 
		                "                 where ip_address = ? "+ 
		                "                   and event_time = ? "+
		                "                   and channel = ? "+
		                "                   and stream_port = ? ", 
		                new Object[] {
		                   JsonObject_Return_Code.getString("SERVER_UPDATE_FLAG"), 
		                   JsonObject_Return_Code.getString("DEVICE_ADDRESS"),
		                   JsonObject_Return_Code.getString("EVENT_TIME"),
		                   JsonObject_Return_Code.getString("CHANNEL"),
		                   JsonObject_Return_Code.getString("STREAM_PORT")
		    	        }
		    );
			}
			
			// Closed before the notifications; setting it to null keeps the finally block from
			// closing it a second time.
			dbService.close();
			dbService = null;
			
			for(int i=0;i<server_push_alarm_data.length();i++)
			{
				// Every key read below must be present, or getString throws and the alarms after
				// this one get no notification.
				JSONObject JsonObject_Return_Code = server_push_alarm_data.getJSONObject(i);
				
				String EVENT = JsonObject_Return_Code.getString("EVENT");
				String REASON = JsonObject_Return_Code.getString("REASON");
				String CHANNEL = JsonObject_Return_Code.getString("CHANNEL");
				String DEVICE_TYPE = JsonObject_Return_Code.getString("DEVICE_TYPE");
				String EVENT_TIME = JsonObject_Return_Code.getString("EVENT_TIME");
				String ADDRESS = JsonObject_Return_Code.getString("ADDRESS");
				String STREAMPORT = JsonObject_Return_Code.getString("STREAMPORT");
				String ACCOUNT = JsonObject_Return_Code.getString("ACCOUNT");
				String PASSWORD = JsonObject_Return_Code.getString("PASSWORD");
				
				Util.generateNotification(
						context, 
						EVENT, 
						REASON, 
						CHANNEL, 
						EVENT_TIME, 
						ADDRESS, 
						DEVICE_TYPE, 
						STREAMPORT, 
						ACCOUNT, 
						PASSWORD
		        );
			}
		}
		catch(Exception ex)
		{
			Log.e("TAG","uploadAlarmDataThread:"+ex.getMessage());
		}
		finally
		{
			// Still non-null only when an exception happened while rows were being updated.
			if(dbService != null)
			{
				dbService.close();
			}
		}
	}

}
