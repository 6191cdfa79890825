/*
 * Posts the whole device list to the server as an ACTION "005" JSON document, making up to three
 * attempts. run builds the document from the device maps and sendDeviceDatatoServer posts it as
 * the form field devices, returning the URL-decoded reply or "" when the status is not 200. The
 * first non-empty reply is logged and ends the run.
 */
package com.jalviria.vacronviewer.util;

import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class uploadDeviceListDataThread extends Thread
{
	String MAC = "";
	ArrayList<HashMap<String, String>> deviceList = null;
	String URL = "";
	
	public uploadDeviceListDataThread(String mac,ArrayList<HashMap<String, String>> device_list,String URL)
	{
		this.MAC = mac;
		this.deviceList = device_list;
		this.URL = URL;
	}
	
	@Override
	public void run() 
	{
		JSONObject jsonobj = new JSONObject();
		JSONArray devices = new JSONArray();
		
		try
		{
			jsonobj.put("ACTION", "005");
			jsonobj.put("MAC", MAC);
			
			// A null deviceList throws here and the run ends in the catch.
			for(int idx=0;idx<deviceList.size();idx++)
			{
				HashMap<String, String> map = deviceList.get(idx);
				
				JSONObject device = new JSONObject();
				
				device.put("DEVICE_NAME", map.get("DEVICE_NAME"));
				device.put("DEVICE_ADDRESS", map.get("DEVICE_ADDRESS"));
				device.put("STREAM_PORT", map.get("STREAM_PORT"));
				device.put("DEVICE_TYPE", map.get("DEVICE_TYPE"));
				device.put("COM_PORT", map.get("COM_PORT"));
				device.put("ACCOUNT", map.get("ACCOUNT"));
				device.put("PASSWORD", map.get("PASSWORD"));
				device.put("CHANNEL", map.get("CHANNEL"));
				device.put("ENABLE", map.get("ENABLE"));
				// DXENABLE is filled from the same ENABLE value as the field above.
				device.put("DXENABLE", map.get("ENABLE"));
				device.put("MAC_ADDRESS", map.get("MAC_ADDRESS"));
				device.put("NVRCONNECTTYPE", map.get("NVRCONNECTTYPE"));
				
				devices.put(device);
			}
			
			jsonobj.put("DEVICES", devices);
			
			
			// An empty reply waits 300 ms and tries again; after three empty replies the run ends
			// with nothing more done.
			for(int cnt=0;cnt<3;cnt++)
			{
				String post_result = sendDeviceDatatoServer(URL+"?method=pushData",jsonobj.toString());
				
				if(post_result == null || post_result.equals(""))
				{
					Log.d("TAG","Server response null!");
					sleep(300);
					continue;
				}
				
				// A reply that is not a JSON object throws into the catch, and no further attempt
				// is made.
				Log.d("TAG","Server response:"+(new JSONObject(post_result).toString()));
				return;
			}
		}
		catch(Exception ex)
		{
			Log.e("TAG",ex.getMessage());
		}
	}
	
	private String sendDeviceDatatoServer(String myURL,String devicesListStr)
	{
		String strRet_SendFlag = "";
	   
	    HttpPost httppost = new HttpPost(myURL);
	    
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("devices", devicesListStr));

	    try
	    {
	      // Form-encoding as UTF-8 escapes the JSON text inside the body.
	      httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	     
	      HttpClient httpclient = new DefaultHttpClient();
	     
	      HttpResponse response = httpclient.execute(httppost);
	     
	      if(response.getStatusLine().getStatusCode() == 200)
	      {
	    	  strRet_SendFlag = EntityUtils.toString(response.getEntity());
	    	  if(!strRet_SendFlag.equals(""))
	    	  {
	    		  // The body is percent-decoded: "%7B%7D" becomes "{}", and any "+" becomes a
	    		  // space.
	    		  strRet_SendFlag = URLDecoder.decode(strRet_SendFlag,"UTF-8");
	    	  }
	    	  
	      }else
	      {
	    	  strRet_SendFlag="";
	      }
	      // Each attempt makes its own client: its connection is released here.
	      httpclient.getConnectionManager().shutdown();
	    }
	    catch (Exception e) 
	    {
	    	// After an exception the value assigned so far is returned: "" if the request itself
	    	// failed; shutdown is then skipped.
	    	Log.e("TAG",e.toString());
	    }
	    return strRet_SendFlag;
	}
}
