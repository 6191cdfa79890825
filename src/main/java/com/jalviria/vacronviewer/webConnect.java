package com.jalviria.vacronviewer;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class webConnect
{
	/**
	 * Posts the form body (e.g. "method=pushData&devices=...") in the given charset, with the
	 * extra headers and cookie when not null, and returns the server's reply text.
	 */
	public String doPost(String url, String body, Map<String, String> headers, String cookie, String charset) throws Exception
	{
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		if (headers != null)
		{
			for (Map.Entry<String, String> h : headers.entrySet())
				httppost.setHeader(h.getKey(), h.getValue());
		}
		if (cookie != null)
			httppost.setHeader("Cookie", cookie);
		httppost.setEntity(new StringEntity(body, charset));

		HttpResponse response = new DefaultHttpClient().execute(httppost);
		return EntityUtils.toString(response.getEntity(), charset);
	}
}
