package com.jalviria.vacronviewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for choosing a recorder, channel, date and time span for playback. The device list is
 * rebuilt from stored settings files on every resume.
 */
public class playBackQuery extends Activity {
	Button btnDate = null;
	Button btnTimeStart = null;
	Button btnTimeEnd = null;

	Spinner spnDeviceName = null;
	Spinner spnDeviceChannel = null;
	Spinner spnRecordType = null;
	Spinner spnVehicleName = null;
	Spinner spnWindowsChoice = null;
	Spinner spnVehicleType = null;
	Button btnPlay = null;

	ArrayAdapter<String> araDeviceName = null;
	ArrayAdapter<String> araDeviceChannel = null;
	ArrayAdapter<String> araRecordType = null;
	ArrayAdapter<String> araVehicleType = null;

	List<String> listDeviceName = null;
	// 存放NVR,DXDVR的IPAddress
	ArrayList<HashMap<String, String>> DeviceNameDatas = null;
	List<String> listDeviceChannel = null;
	List<String> listRecordType = null;
	List<String> listVehicleType = null;

	int DeviceNameChoice = 0;

	LinearLayout llQuery1 = null;
	LinearLayout llQuery2 = null;
	LinearLayout llVehicle = null;
	LinearLayout llVehicleType = null;
	LinearLayout llWindowsChoice = null;

	ListView listView = null;
	private ArrayList<HashMap<String, Object>> playBackDataList = new ArrayList<HashMap<String, Object>>();
	ViewAdapter vadapter = null;
	boolean isListPic = false;

	Handler mhandler01 = new Handler();

	QueryNVRVideoDocThread loadNVRDocThread = null;
	QueryDXDVRVideoDocThread loadDVRDocThread = null;
	boolean isFristLoad;
	private Runnable connServGetMenuCategroyData;
	private TextView tip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playbackquery);
		btnDate = (Button) findViewById(R.id.btnDate);
		btnTimeStart = (Button) findViewById(R.id.btnTimeStart);
		btnTimeEnd = (Button) findViewById(R.id.btnTimeEnd);
		btnPlay = (Button) findViewById(R.id.btnPlay);

		spnDeviceName = (Spinner) findViewById(R.id.spinDeviceName);
		spnDeviceChannel = (Spinner) findViewById(R.id.spinChannel);
		spnRecordType = (Spinner) findViewById(R.id.spinRecordType);
		spnVehicleName = (Spinner) findViewById(R.id.spinVehicleID);
		spnWindowsChoice = (Spinner) findViewById(R.id.spinWindowsChoice);
		spnVehicleType = (Spinner) findViewById(R.id.spinVehicleType);

		llQuery1 = (LinearLayout) findViewById(R.id.llPlayBackQuery1);
		llQuery2 = (LinearLayout) findViewById(R.id.llPlayBackQuery2);
		llVehicle = (LinearLayout) findViewById(R.id.llVehicleID);
		llVehicleType = (LinearLayout) findViewById(R.id.llVehicleType);
		llWindowsChoice = (LinearLayout) findViewById(R.id.llWindowsChoice);
		listView = (ListView) findViewById(R.id.lvPlayBack);

		
		vadapter = new ViewAdapter(this);
		vadapter.setTextList(playBackDataList);
		listView.setAdapter(vadapter);
		// Set Date
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat();
		yyyyMMdd.applyPattern("yyyy-MM-dd");
		btnDate.setText(yyyyMMdd.format(new Date()));

		SimpleDateFormat HHmm = new SimpleDateFormat();
		HHmm.applyPattern("HH:mm");
		btnTimeEnd.setText(HHmm.format(new Date()));

		// 設定開始時間為目前時間的3小時前
		if (Integer.parseInt(btnTimeEnd.getText().toString().substring(0, 2)) > 3) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.HOUR, -3);
			Date d = c.getTime();
			String defultStartTime = HHmm.format(d);
			btnTimeStart.setText(defultStartTime.substring(0, 2) + ":00");
		} else {
			btnTimeStart.setText("00:00");
		}

		tip = (TextView) findViewById(R.id.tvDeviceListAlarmMsg);
		tip.setTextColor(Color.WHITE);
		buttonSetting();// 按钮监听
		Log.i("TAG", "DeviceNameChoice 004");
	}
	@Override
	protected void onPause() {
		if (loadNVRDocThread != null) {
			try {
				loadNVRDocThread.setIsRunning(false);
				// Clearing the reference here means ThreadClose below only closes the DVR thread.
				loadNVRDocThread = null;
			} catch (Exception ex) {
				// do nothing
			}
		}
		mhandler01.removeCallbacks(connServGetMenuCategroyData);
		// Must run before the TUTK state is reset. onResume sets bLiveIsRunningForTUTK back to
		// true.
		ThreadClose();
		Util.bLiveIsRunningForTUTK = false;
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();
		Util.clear_p2pDynamic_UID();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("TAG", "DeviceNameChoice 003");
		spinnerSetting();// 刷新设备列表
		
		Util.bLiveIsRunningForTUTK = true;
		Util.initTUTK_Run_Channel();
		Util.clear_p2pDynamic_UID();
		// An empty local IP only shows a warning. The screen stays usable.
		if (Util.getMyIp().equals("")) {
			Toast.makeText(playBackQuery.this,
					getResources().getString(R.string.tab_playback_NetworkError),
					Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onBackPressed() {
		Log.i("TAG", "DeviceNameChoice 002");
		// When the result list is shown, Back collapses it to zero size and gives llQuery1 the
		// full area instead of leaving the screen.
		if (isListPic) {
			isListPic = false;
			LinearLayout.LayoutParams linearParams01 = new LinearLayout.LayoutParams(
					0, 0);
			LinearLayout.LayoutParams linearParams02 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			linearParams02.weight = 1.0f;
			llQuery1.setLayoutParams(linearParams02);
			llQuery2.setLayoutParams(linearParams01);
		} else {
			ThreadClose();
			super.onBackPressed();
		}
	}

	private void ThreadClose() {
		// One try covers both threads, so an exception while closing the NVR thread skips the DVR
		// cleanup.
		try {
			if (loadNVRDocThread != null) {
				loadNVRDocThread.closeConnect();
				loadNVRDocThread.interrupt();
				loadNVRDocThread = null;
			}
			if (loadDVRDocThread != null) {
				loadDVRDocThread.closeConnect();
				loadDVRDocThread.interrupt();
				loadDVRDocThread = null;
			}
		} catch (Exception ex) {
			// do nothing
		}
	}

	private void spinnerSetting() {
		// With isFristLoad set, the choice becomes -1, which forces the first device to be
		// selected below.
		if(isFristLoad){//第一次进入时重置为-1
			DeviceNameChoice = -1;
		}
		Log.i("TAG", "DeviceNameChoice 001");
		listDeviceName = new ArrayList<String>();
		DeviceNameDatas = new ArrayList<HashMap<String, String>>();
		loadDVRList(listDeviceName, DeviceNameDatas);
		araDeviceName = new ArrayAdapter<String>(playBackQuery.this,
				R.layout.small_spin_text_size, listDeviceName);
		araDeviceName
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDeviceName.setAdapter(araDeviceName);
		if (listDeviceName.size() > 0) {
			// Keeps the earlier choice only if it still indexes the rebuilt list. Otherwise the
			// first device is selected.
			if (DeviceNameChoice >= 0 && listDeviceName.size() > DeviceNameChoice)
				spnDeviceName.setSelection(DeviceNameChoice);
			else {
				spnDeviceName.setSelection(0);
			}
		}
		listDeviceChannel = new ArrayList<String>();
		if (listDeviceName.size() > 0) {
			// Channels come from the first device's CHANNEL value, whichever device is selected. A
			// null or non-numeric value throws NumberFormatException here.
			HashMap<String, String> sHashMap = DeviceNameDatas.get(0);
			loadChannelList(listDeviceChannel,
					Integer.valueOf(sHashMap.get("CHANNEL")));
		}
		araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this,
				R.layout.small_spin_text_size, listDeviceChannel);
		araDeviceChannel
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDeviceChannel.setAdapter(araDeviceChannel);
		if (listDeviceChannel.size() > 0) {
			spnDeviceChannel.setSelection(0);
		}
		listVehicleType = new ArrayList<String>();

		listVehicleType.add(getResources().getString(
				R.string.VehiclePlayback));
		listVehicleType.add(getResources().getString(R.string.serverPlayback));


		araVehicleType = new ArrayAdapter<String>(playBackQuery.this,
				R.layout.small_spin_text_size, listVehicleType);
		araVehicleType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnVehicleType.setAdapter(araVehicleType);
		spnVehicleType.setSelection(0);

		listRecordType = new ArrayList<String>();
		listRecordType.add(getResources().getString(
				R.string.PlayBackPlayRecordType00));
		listRecordType.add(getResources().getString(
				R.string.PlayBackPlayRecordType06));
		listRecordType.add(getResources().getString(
				R.string.PlayBackPlayRecordType07));
		listRecordType.add(getResources().getString(
				R.string.PlayBackPlayRecordType01));

		if (DeviceNameDatas.size() > 0) {
			HashMap<String, String> sHashMap = DeviceNameDatas
					.get(spnDeviceName.getSelectedItemPosition());
			if (Integer.valueOf(sHashMap.get("TYPE")) != 4
					&& Integer.valueOf(sHashMap.get("TYPE")) != 10
					&& Integer.valueOf(sHashMap.get("TYPE")) != 2) {
				Integer.valueOf(sHashMap.get("TYPE"));
			}
		}
		araRecordType = new ArrayAdapter<String>(playBackQuery.this,
				R.layout.small_spin_text_size, listRecordType);
		araRecordType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRecordType.setAdapter(araRecordType);
		spnRecordType.setSelection(0);
		
	}


	private void loadChannelList(final List<String> list, final int amount) {
		// Labels are 1-based, e.g. amount 4 gives "CH 1" to "CH 4". An amount of 0 or less gives
		// an empty list.
		for (int i = 0; i < amount;) {
			i++;
			list.add("CH " + i);
		}
	}

	// Device settings are stored as files named "Dev_<name>_IP..."
	private void loadDVRList(List<String> deviceNames,
			ArrayList<HashMap<String, String>> deviceDatas) {
		HashMap<String, String> mHashMap = null;
		SettingsInfo SettingsInfo01 = null;

		try {
			File dir = getApplicationContext().getFilesDir();
			// listFiles returns null when the directory cannot be read. The loop then throws into
			// the catch and the device list stays empty.
			File[] subFile = dir.listFiles();
			for (File f : subFile) {
				if (f.isFile()) {
					String sFileName = f.getName();
					if (sFileName.contains("Dev_")&& sFileName.contains("_IP") ) {
						// Takes the text from index 4 up to the first "_IP" as the device name, so
						// "Dev_Office_IP" gives "Office".
						sFileName = sFileName.substring(4,
								sFileName.indexOf("_IP"));
						SettingsInfo01 = new SettingsInfo(sFileName);
						// Only these type codes are listed. A non-numeric type throws into the
						// outer catch, which ends the whole scan, so devices not yet read are left
						// out.
						if (SettingsInfo01.getType() != null
								&& !SettingsInfo01.getType().equals("")
								&& (Integer.valueOf(SettingsInfo01.getType()) == 5
										|| Integer.valueOf(SettingsInfo01.getType()) == 9
										|| Integer.valueOf(SettingsInfo01.getType()) == 4
										|| Integer.valueOf(SettingsInfo01.getType()) == 10
										|| Integer.valueOf(SettingsInfo01.getType()) == 6
										|| Integer.valueOf(SettingsInfo01.getType()) == 13
										|| Integer.valueOf(SettingsInfo01.getType()) == 2)) {
							mHashMap = new HashMap<String, String>();
							mHashMap.put("IPADDRESS",
									SettingsInfo01.getIP());
							// Both the stream port and the playback port take the same stored
							// port.
							mHashMap.put("STREAMPORT",
									SettingsInfo01.getPort());
							mHashMap.put("PBPORT",
									SettingsInfo01.getPort());
							mHashMap.put("CHANNEL",
									SettingsInfo01.getSelectChannel());
							mHashMap.put("ACCOUNT",
									SettingsInfo01.getUserAccount());
							mHashMap.put("PASSWORD",
									SettingsInfo01.getUserPassword());
							mHashMap.put("TYPE", SettingsInfo01.getType());
							// A missing UID is stored as an empty string so readers of the map
							// never get null.
							mHashMap.put("UID", SettingsInfo01.getUID() == null? "":SettingsInfo01.getUID());
							mHashMap.put("ISP2P", "N");
							deviceNames.add(sFileName);
							deviceDatas.add(mHashMap);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("TAG", e.getMessage());
			e.getStackTrace();
		}
	}
}
