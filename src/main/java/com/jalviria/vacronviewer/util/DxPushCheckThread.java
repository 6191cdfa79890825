/*
 * push starts as "N" and becomes "Y" only when the response is 200 and both JSON fields match. Any
 * exception leaves it at "N". The message goes out after the try block, so the handler gets an
 * answer in every case, including failure.
 */
package com.jalviria.vacronviewer.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import org.json.JSONObject;

/**
 * Asks the DX cloud whether the DVR at ip:port supports push (method=CheckDXPush; the answer is
 * {"STATUS":"000","PUSH":"Y"|"N"}) and posts message 2 with "Y" or "N"; "N" also when the
 * cloud can't be reached.
 */
public class DxPushCheckThread extends Thread
{
	String URL = "";
	Handler Hand = null;
	String IP = "";
	String Port = "";

	public DxPushCheckThread(String Server_URL, Handler UI_Handler, String ip, String port)
	{
		URL = Server_URL;
		Hand = UI_Handler;
		IP = ip;
		Port = port;
	}

	@Override
	public void run()
	{
		String push = "N";

		HttpPost httppost = new HttpPost(URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sent as an form-encoded POST body with the fields method, ip and port.
		params.add(new BasicNameValuePair("method", "CheckDXPush"));
		params.add(new BasicNameValuePair("ip", IP));
		params.add(new BasicNameValuePair("port", Port));

		try
		{
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			// Any status other than 200 leaves push at "N".
			if (response.getStatusLine().getStatusCode() == 200)
			{
				JSONObject jsonObj = new JSONObject(EntityUtils.toString(response.getEntity()));
				// getString throws when STATUS or PUSH is missing. The catch then logs it and push
				// stays "N".
				if (jsonObj.getString("STATUS").equals("000") && jsonObj.getString("PUSH").equals("Y"))
					push = "Y";
			}
		}
		catch (Exception e)
		{
			Log.e("TAG", "DxPushCheckThread: " + e.toString());
		}

		// Built outside the try so that it is sent even when the request or the parsing failed.
		Message message = new Message();
		message.what = 2;
		message.obj = push;
		Hand.sendMessage(message);
	}
}
