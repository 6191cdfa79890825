/*
 * Asks the server for the current version and advertising data and always reports back to the
 * handler with a message whose what is 1 and whose obj is a seven-slot Object array. Slot 0 is "Y"
 * when Util.versionCompare returns "N", slot 1 holds the server version, slot 2 is "Y" once STATUS
 * "000" arrives, slots 3 and 4 hold the advertising flag and version, slot 5 holds the advertising
 * array when the flag is "Y", and slot 6 is "Y" only when the whole reply was read. Up to three
 * requests are made, 300 ms apart.
 */
package com.jalviria.vacronviewer.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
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

public class versionCheckThread extends Thread
{
	String URL = "";
	String appVersionName = "";
	Handler Hand = null;
	
	public versionCheckThread(String Server_URL,Handler UI_Handler,String appVersionName)
	{
		URL=Server_URL;
		Hand = UI_Handler;
		this.appVersionName = appVersionName;
	}
	
	@Override
	public void run() 
	{
		Message message;
		// Made before the try so the catch can send the same array, with any slots already filled.
		Object[] result = new Object[7];
		
		try
		{
			// These defaults are what the handler receives when every attempt fails.
			result[0]="N";result[1]="";result[2]="N";result[3]="N";result[4]="-1";result[5]=null;result[6]="N";
			
			for(int cnt=0;cnt<3;cnt++)
			{
				String post_result = sendVersionCheck(URL);
				
				if(post_result == null || post_result.equals(""))
				{
					Log.d("TAG","Server response null!");
					sleep(300);
					continue;
				}
				
				
				JSONObject jsonObj = new JSONObject(post_result);
				
				// Any other status waits 300 ms and retries; a missing key throws, and the handler
				// then gets partly filled slots with slot 6 still "N".
				if(jsonObj.getString("STATUS").equals("000"))
				{
					String strServerVer = jsonObj.getString("SERVERVERSION");
					result[0] = Util.versionCompare(appVersionName,strServerVer).equals("N") ? "Y" : "N";
					result[1] = strServerVer;
					result[2] = "Y";
					
					// Written before the advertising fields are read, so it is stored even if they
					// turn out to be missing.
					Util.WriteStringToFile("ServerVersionNum", strServerVer);
					
					String strServerNotify_Advertising_Flag = jsonObj.getString("ADVERTISING_FLAG");
					String strServerNotify_Advertising_Version = jsonObj.getString("ADVERTISING_VERSION");
					
					result[3] = strServerNotify_Advertising_Flag;
					result[4] = strServerNotify_Advertising_Version;
					
					
					Util.WriteAdvertising_Flag_ToFile(strServerNotify_Advertising_Flag);
					if(strServerNotify_Advertising_Flag.equals("Y"))
					{
						JSONArray jsonarr = jsonObj.getJSONArray("ADVERTISING_DATAS");
						result[5]=jsonarr;
					}
					result[6]="Y";
					
					break;
				}
				sleep(300);
			}
            
			message = new Message();
			message.what=1;
			message.obj=result;
			
			// Reached after a success or after three failed attempts.
			Hand.sendMessage(message);
		}
		catch(Exception ex)
		{
			Log.e("TAG",ex.getMessage());
			message = new Message();
			message.what=1;
			message.obj=result;

            Hand.sendMessage(message);
		}
		
	}
	
	private String sendVersionCheck(String myURL)
	{
		String strRet_SendFlag = "";
	   
	    HttpPost httppost = new HttpPost(myURL);
	    
	    String strCountryObj = Util.getLanguagesTag();
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
	    // All three values go in the form body, not in the URL.
	    params.add(new BasicNameValuePair("method", "VersionCheck"));
	    params.add(new BasicNameValuePair("versionType", "DTCVA"));
	    params.add(new BasicNameValuePair("lang", strCountryObj));


	    
	    try
	    {
	      httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	     
	      HttpClient httpclient = new DefaultHttpClient();
	     
	      HttpResponse response = httpclient.execute(httppost);
	     
	      // Any status other than 200 returns "", which the caller counts as a failed attempt.
	      if(response.getStatusLine().getStatusCode() == 200)
	      {
	    	  strRet_SendFlag = EntityUtils.toString(response.getEntity());
	    	  if(!strRet_SendFlag.equals(""))
	    	  {
	    		  strRet_SendFlag = URLDecoder.decode(strRet_SendFlag,"UTF-8");
	    	  }
	    	  
	      }else
	      {
	    	  strRet_SendFlag="";
	      }
	    }
	    catch (Exception e) 
	    {
	    	Log.e("TAG",e.toString());
	    }
	    return strRet_SendFlag;
	    
	}
}
