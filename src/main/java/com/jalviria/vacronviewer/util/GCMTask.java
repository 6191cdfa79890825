package com.jalviria.vacronviewer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brucelo543.dtcviewer.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Registers the app with the push service (R.string.push_server) and posts message 99 to the
 * handler: "Y" when registered, "N" when push can't be had. The connection then stays open and each
 * message the service delivers goes to the app's receiver (GCMReceiver).
 */
public class GCMTask extends Thread
{
	Context context;
	String supportGCM;
	Handler Hand;

	// The callers pass false as the last argument; nothing here reads it
	public GCMTask(Context ct, String supportGCM, Handler UI_Handler, boolean flag)
	{
		this.context = ct.getApplicationContext();
		this.supportGCM = supportGCM;
		this.Hand = UI_Handler;
	}

	@Override
	public void run()
	{
		Socket socket = null;
		try
		{
			String[] server = context.getString(R.string.push_server).split(":");
			socket = new Socket(server[0], Integer.parseInt(server[1]));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

			out.println("REGISTER " + context.getPackageName() + " " + Util.getIMEI(context));
			String line = in.readLine();
			if (line != null && line.startsWith("REGISTERED "))
				supportGCM = "Y";
			Log.d("TAG", "GCMTask register:" + line);
			Hand.sendMessage(Message.obtain(Hand, 99, supportGCM));

			while (supportGCM.equals("Y") && (line = in.readLine()) != null)
			{
				if (line.startsWith("MESSAGE "))
				{
					Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
					intent.setClass(context, GCMReceiver.class);
					intent.putExtra("message", line.substring(8));
					context.sendBroadcast(intent);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TAG", "GCMTask:" + e.getMessage());
			if (!supportGCM.equals("Y"))
				Hand.sendMessage(Message.obtain(Hand, 99, supportGCM));
		}
		finally
		{
			try
			{
				if (socket != null)
					socket.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
