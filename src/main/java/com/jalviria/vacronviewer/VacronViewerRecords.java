/*
 * Two parallel lists back the screen: alarmDatas holds the stored rows and alarmTexts the line
 * shown for each, at the same positions. onResume rebuilds both each time the screen comes back,
 * so new alarms and changed read flags show. The click listener finds the row by list position, so
 * it depends on the two lists matching.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The Records tab: the alarms in alarm_data, newest first (device, time, channel, reason). A tap
 * marks the alarm read and, when Util.checkPushVideoPlayBack allows, plays its window (8 s before
 * to 25 s after the event) in VacronViewerPlayBack. A push launch passes the extra PUSH "Y".
 */
public class VacronViewerRecords extends Activity
{
	ListView listView;
	ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();
	ArrayList<String> alarmTexts = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	/**
	 * Stays "N" unless the launching intent carries PUSH, and is passed on to playback as ISPUSH.
	 */
	String isPush = "N";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing extra leaves isPush at "N".
		if (getIntent().getStringExtra("PUSH") != null)
			isPush = getIntent().getStringExtra("PUSH");

		listView = new ListView(this);
		setContentView(listView);
		// The adapter is given alarmTexts itself, so onResume refills that same list in place and
		// only needs notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alarmTexts);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list position also indexes alarmDatas, because alarmTexts is built from it
				// in the same order.
				HashMap<String, String> hashmap = alarmDatas.get(position);
				// Marks the alarm read before any playback starts, so it is marked even when
				// playback is not allowed or the time can't be parsed.
				Util.updateIsReadField(VacronViewerRecords.this, hashmap.get("ADDRESS"),
						hashmap.get("TIME"), hashmap.get("CHANNEL"), hashmap.get("STREAMPORT"));

				if (Util.checkPushVideoPlayBack(hashmap.get("DEVICE_TYPE"), hashmap.get("EVENTNUM")))
				{
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try
					{
						Date fDate = simpleDateFormat.parse(hashmap.get("TIME"));
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(fDate);
						// Moves 8 s back for the start, e.g. an alarm at 10:00:00 gives 09:59:52.
						calendar.add(Calendar.SECOND, -8);
						String pbStarDateTime = simpleDateFormat.format(calendar.getTime());
						// The calendar is already 8 s early, so 33 s are added to end 25 s after
						// the event: 09:59:52 becomes 10:00:25. Calendar carries over minutes,
						// hours and days.
						calendar.add(Calendar.SECOND, 8 + 25);
						String pbEndDateTime = simpleDateFormat.format(calendar.getTime());

						Intent mVacronViewerPlayBack = new Intent(VacronViewerRecords.this, VacronViewerPlayBack.class);
						mVacronViewerPlayBack.putExtra("StartDatTime", pbStarDateTime);
						mVacronViewerPlayBack.putExtra("EndDatTime", pbEndDateTime);
						mVacronViewerPlayBack.putExtra("IPAddress", hashmap.get("ADDRESS"));
						mVacronViewerPlayBack.putExtra("Stream_Port", hashmap.get("STREAMPORT"));
						mVacronViewerPlayBack.putExtra("Account", hashmap.get("ACCOUNT"));
						mVacronViewerPlayBack.putExtra("Password", hashmap.get("PASSWORD"));
						mVacronViewerPlayBack.putExtra("Channel", hashmap.get("CHANNEL"));
						mVacronViewerPlayBack.putExtra("deviceName", hashmap.get("NAME"));
						mVacronViewerPlayBack.putExtra("deviceType", hashmap.get("DEVICE_TYPE"));
						mVacronViewerPlayBack.putExtra("TIME", hashmap.get("TIME"));
						mVacronViewerPlayBack.putExtra("ISPUSH", isPush);
						startActivity(mVacronViewerPlayBack);
					}
					catch (Exception e)
					{
						// An unparsable TIME is only logged and no playback opens.
						Log.e("TAG", "playBackVideo:" + e.getMessage());
					}
				}
				else
				{
					// When playback isn't allowed, the row's own text is shown instead.
					Toast.makeText(VacronViewerRecords.this, alarmTexts.get(position), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Cleared first so that repeated resumes don't add the rows twice.
		alarmDatas.clear();
		alarmDatas.addAll(Util.queryAlarmData(this, "1 = 1", null));
		alarmTexts.clear();
		for (HashMap<String, String> alarm : alarmDatas)
		{
			// An empty channel counts as 0. Channels are stored 0-based and shown 1-based, so a
			// stored "2" reads "CH 3".
			int ch = Integer.parseInt(alarm.get("CHANNEL").equals("") ? "0" : alarm.get("CHANNEL"));
			alarmTexts.add(getString(R.string.host) + ": " + alarm.get("NAME") + ", "
					+ getString(R.string.PlayBackAlarmEventTimeTitle) + " " + alarm.get("TIME") + ", CH " + (ch + 1) + "\n"
					+ getString(R.string.PlayBackAlarmReasonTitle) + " " + alarm.get("REASON"));
		}
		adapter.notifyDataSetChanged();
	}
}
