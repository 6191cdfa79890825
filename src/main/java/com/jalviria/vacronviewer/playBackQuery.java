/*
 * Lets the user pick a stored recorder, a channel or four-channel group, a record type and a time
 * span within one day, then searches the recorder for matching recordings on a worker thread and
 * lists them for playback. spinnerSetting rebuilds the device list from files in app storage on
 * each resume, and the device spinner's listener reshapes the channel, record type, vehicle and
 * window rows according to the device's TYPE value. The play button starts one query thread chosen
 * by TYPE, and each thread posts a Message to queryResultHandler, whose what code selects how the
 * reply becomes rows of playBackDataList, the list behind ViewAdapter. Some threads write activity
 * fields (the NVR and vehicle index lists, fourWindowBaseChannel, Device_TimeZone) before posting,
 * and the UI thread reads them once the message arrives. Tapping a row starts VacronViewerPlayBack
 * with the row's address, account, times, channel and type as extras.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import java.util.Arrays;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import java.security.MessageDigest;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the widgets, adapters and selection state for the playback query.
 *
 * Screen for choosing a recorder, channel, date and time span for playback. The device list is
 * rebuilt from stored settings files on every resume.
 *
 * Lets the user pick a device, channel, record type and time range, and starts a background query
 * for the matching recordings. Tapping a result opens VacronViewerPlayBack with the connection
 * details and channel range.
 */
//-------------------------------查詢NVR端的影像檔列表---------------------------------------------
public class playBackQuery extends Activity {

	/**
	 * Duration in milliseconds that moveTip gives its next animation; it is 0 until the animation
	 * end listener sets 3000 or 1000 before starting the next phase.
	 */
	private int time;
	/**
	 * Banner that moveTip animates: onCreate makes its text white, each animation start paints its
	 * background red, and phase 3 clears both text and background.
	 */
	private TextView tip;
	
	/**
	 * The button texts are the only store of the chosen date and times: yyyy-MM-dd on btnDate and
	 * zero-padded HH:mm on the time buttons, which the picker and play listeners parse back by
	 * fixed substring positions.
	 */
	Button btnDate = null;  
	Button btnTimeStart = null;
	Button btnTimeEnd = null;
	
	/**
	 * Device positions index DeviceNameDatas. In a single-window search the channel position is
	 * sent as the zero-based channel; in four-window mode the channel spinner lists groups such as
	 * "CH5 ~ CH8" instead.
	 */
	Spinner spnDeviceName= null;
	Spinner spnDeviceChannel= null;
	Spinner spnRecordType= null;
	Spinner spnVehicleName= null;
	
	/**
	 * Position 0 lists single channels and position 1 lists groups of four; its listener rebuilds
	 * the channel and record type spinners to match.
	 */
	Spinner spnWindowsChoice= null;//四分割选择
	/**
	 * Positions 0 and 1 follow the order in which spinnerSetting adds VehiclePlayback and
	 * serverPlayback; the listener copies the position into VehicleTypeChoice.
	 */
	Spinner spnVehicleType= null;
	
	Button  btnPlay = null;
    
	/**
	 * Each spinner gets a new adapter whenever its list is rebuilt; the listeners call
	 * araDeviceChannel.clear() on the old adapter before replacing it.
	 */
	ArrayAdapter<String> araDeviceName = null;
	ArrayAdapter<String> araDeviceChannel = null;
	ArrayAdapter<String> araRecordType = null;
	ArrayAdapter<String> araVehicleName = null;
	ArrayAdapter<String> araWindowsChoice = null;
	ArrayAdapter<String> araVehicleType = null;
	
	/**
	 * listDeviceName and DeviceNameDatas are filled together by loadDVRList, so one device spinner
	 * position indexes both. Each map holds IPADDRESS, STREAMPORT, PBPORT, CMDPORT, CHANNEL,
	 * ACCOUNT, PASSWORD, TYPE, UID and ISP2P as strings.
	 */
	List<String> listDeviceName = null;
	ArrayList<HashMap< String, String>> DeviceNameDatas = null;
	/**
	 * Vehicles from handler cases 3 and 7. The vehicle spinner's positions index this list, and
	 * each map supplies DEVICENAME for the label and DEVICEID for selectVehicleID.
	 */
	ArrayList<Map<String, String>> VehicleDatas = null;
	List<String> listDeviceChannel = null;
	List<String> listRecordType = null; 
	
	List<String> listVehicleName = null;//车辆列表
	
	List<String> listWindowsChoice = null;//四分割选择
	List<String> listVehicleType = null; //车辆ID，类型
	
	/**
	 * DeviceNameChoice is the device position the listener last handled. The listener only
	 * reconfigures when the new position differs, so spinnerSetting sets it to -1 on first load to
	 * force setup of the first device.
	 */
	int DeviceNameChoice = 0;
	int VehicleNameChoice = 0;
	/**
	 * VehicleTypeChoice holds the vehicle type spinner position. It selects VehiclePBItem's reply
	 * (0 gives what 4, otherwise what 6), is passed to VehicleGKList as isGKLocalData when
	 * non-zero, and sets the ISGK_LOCAL extra.
	 */
	int VehicleTypeChoice = 0;
	int RecordTypeChoice = 0;
	
	/**
	 * One shared progress dialog. Each starter creates it only when it is null, and
	 * queryResultHandler dismisses and nulls it on any message, so the first reply to arrive
	 * closes it even when another query is still running.
	 */
	ProgressDialog progdialog = null;
	
	/**
	 * llQuery1 holds the query form and llQuery2 the result list. showPlayBackList and
	 * onBackPressed swap them by giving one 0x0 layout params and the other full size with weight
	 * 1.
	 */
	LinearLayout llQuery1=null,llQuery2=null,llVehicle=null,llVehicleType=null,llWindowsChoice=null;
	
	ListView listView = null;
	/**
	 * Rows shown by vadapter, which holds this same list object from onCreate; the handler cases
	 * clear and refill it instead of reassigning it, which keeps the adapter in step. Each row
	 * maps STARTTIME, ENDTIME, IPADDRESS, STREAMPORT, ACCOUNT, PASSWORD, CHANNEL, TYPE and
	 * DEVICETYPE, plus vehicle keys for DEVICETYPE 6.
	 */
	private ArrayList<HashMap<String, Object>> playBackDataList = new ArrayList<>();
	/**
	 * Raw 56-byte index records that VehiclePBItem read, in arrival order. A row click copies the
	 * run from the row's S_MAIN_INDEX_T record through its E_MAIN_INDEX_T record.
	 */
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<>();
	ViewAdapter vadapter = null;
	/**
	 * True while the result list replaces the query form; the next Back press then only swaps the
	 * form back.
	 */
	boolean isListShown = false;
	/**
	 * Phase of the tip animation. updateCurrStatus steps it from its starting 0 through 1, 2 and
	 * 3, then back to 1.
	 */
	private int currStatus = 0;
	Handler alarmTipHandler = new Handler();
	/**
	 * Alarm rows read by moveTip's phase 2 at currDisplayPos, which must index this list whenever
	 * the list is non-empty.
	 */
	ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<>();
	int currDisplayPos = -1;
	/**
	 * Cleared when moveTip's phase 3 ends the tip cycle.
	 */
	boolean pushMsgIsRunning = false;
	/**
	 * Written by QueryNVRVideoDocThread on its own thread, which assigns a new list at the start
	 * of each channel query. Handler case 2 reads it after the thread posts what 2.
	 */
	ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<>();
	/**
	 * Written by VehiclePBItem, which assigns a new list before filling it, and read by handler
	 * case 6.
	 */
	ArrayList<HashMap<String, Object>> ary3GNVRPlayBackDataList = new ArrayList<>();
	/**
	 * References to the running query threads, used by onPause, ThreadClose and the play button to
	 * stop them. VehiclePBItem and the vehicle list threads are started from locals and are not
	 * referenced here.
	 */
	QueryNVRVideoDocThread loadNVRDocThread = null;
	QueryDXDVRVideoDocThread loadDVRDocThread = null;
	private String sCanUsePort = "";
	/**
	 * UID and bIsP2P are copied from the device at each search and read again by the row click, so
	 * a click carries the values of the last search.
	 */
	String UID = "";
	boolean bIsP2P = false;
	/**
	 * DEVICEID of the chosen vehicle. showVehicleList resets it to empty and the vehicle spinner
	 * listener sets it. Searches for TYPE 11 and 2 send it, and so do clicks on DEVICETYPE 6 or 16
	 * rows.
	 */
	String selectVehicleID = "";
	String selectVehicleRecType = "";
	/** The NVR's second command port, tried after the stored one. */
	final String P_19810 = "19810";
	
	/**
	 * Set to -1 at the start of each search and to 1 for a four-window NVR search. getView and the
	 * row click read it to show and send the channel group.
	 */
	private int WindowsChoice;//四分割中选择的窗口编号
	/**
	 * The chosen group label, such as "CH5 ~ CH8", parsed by splitting on " ~ " and dropping the
	 * leading "CH".
	 */
	private String WindowsChoiceStartEnd;
	/**
	 * Zero-based channel that the NVR thread finished on. It becomes the CHANNEL of every case 2
	 * row and the FourWindowBaseChannel extra.
	 */
	private int fourWindowBaseChannel;
	
	boolean isFirstLoad = true;
	/**
	 * The device's CMDPORT, which VehicleGKList receives in its HTTP port slot.
	 */
	String GK_Http_Port;
	
	private DatePickerDialog.OnDateSetListener dateSetListener;
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerStart;
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd;
	private Runnable showNextAlarmTip;
	/**
	 * Created in handlerSetting, which runs from onCreate, so it is bound to the UI thread's
	 * looper and each worker's results are handled on the UI thread.
	 */
	private Handler queryResultHandler;
	/**
	 * Binds the widgets, shares playBackDataList with the list adapter, and presets the date to
	 * today and the span to about the last three hours. It then builds the result handler before
	 * buttonSetting installs listeners that pass that handler to worker threads. The device list
	 * itself is loaded in onResume.
	 */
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
		// Today's date in yyyy-MM-dd, the same layout the date listener writes and the searches
		// read by position.
		btnDate.setText(yyyyMMdd.format(new Date()));

		SimpleDateFormat HHmm = new SimpleDateFormat();
		HHmm.applyPattern("HH:mm");
		// The end time is now; the start time below is derived from its hour.
		btnTimeEnd.setText(HHmm.format(new Date()));

		// 設定開始時間為目前時間的3小時前
		if (Integer.parseInt(btnTimeEnd.getText().toString().substring(0, 2)) > 3) {
			// Reached only when the current hour is above 3. At 14:25 the start becomes 11:00,
			// three hours back with the minutes dropped. At 03:xx or earlier the start is 00:00,
			// which keeps the span on the same day.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.HOUR, -3);
			Date d = c.getTime();
			String defaultStartTime = HHmm.format(d);
			btnTimeStart.setText(defaultStartTime.substring(0, 2) + ":00");
		} else {
			btnTimeStart.setText("00:00");
		}

		tip = (TextView) findViewById(R.id.tvDeviceListAlarmMsg);
		tip.setTextColor(Color.WHITE);
		handlerSetting();// 查询结果
		// the first device's setup can run before spinnerSetting lists its channels
		listDeviceChannel = new ArrayList<String>();
		// araDeviceChannel must exist before any listener runs, because the device and window
		// listeners call araDeviceChannel.clear() before building a new adapter.
		araDeviceChannel = new ArrayAdapter<String>(this, R.layout.small_spin_text_size, listDeviceChannel);
		buttonSetting();// 按钮监听
		Log.i("TAG", "DeviceNameChoice 004");
	}
	/**
	 * Stops the searches and resets the Util P2P state that onResume set up. The NVR thread is
	 * only flagged and forgotten here, so ThreadClose then closes just the DVR thread. The NVR
	 * thread ends at its next isRunning check and still posts its what 2 result.
	 */
	@Override
	protected void onPause() {
		if (loadNVRDocThread != null) {
			try {
				loadNVRDocThread.setIsRunning(false);
				loadNVRDocThread = null;
			} catch (Exception ex) {
				// do nothing
			}
		}
		alarmTipHandler.removeCallbacks(showNextAlarmTip);
		ThreadClose();
		// bLiveIsRunningForTUTK is set true in onResume and false here, so it brackets the time
		// the screen is in the foreground.
		Util.bLiveIsRunningForTUTK = false;
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();
		Util.clear_p2pDynamic_UID();
		super.onPause();
	}

	/**
	 * Rebuilds the device list so that settings files added or removed elsewhere appear,
	 * reinitialises the Util P2P state, and warns when Util.getMyIp reports no address.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("TAG", "DeviceNameChoice 003");
		spinnerSetting();// 刷新设备列表
		
		Util.bLiveIsRunningForTUTK = true;
		Util.initTUTK_Run_Channel();
		Util.clear_p2pDynamic_UID();
		if (Util.getMyIp().equals("")) {
			Toast.makeText(playBackQuery.this,
					getResources().getString(R.string.tab_playback_NetworkError),
					Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * The first Back press swaps a shown result list for the query form. Only when the form is
	 * showing does Back close the query threads and leave.
	 */
	@Override
	public void onBackPressed() {
		Log.i("TAG", "DeviceNameChoice 002");
		if (isListShown) {
			isListShown = false;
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

	/**
	 * closeConnect runs before interrupt so a thread blocked on a socket read fails at once with
	 * an exception. Both references are cleared, so later calls skip them.
	 */
	private void ThreadClose() {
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

	/**
	 * Rebuilds the device, channel, vehicle type and record type spinners from current storage.
	 * Restoring the device selection can fire the device listener, which then applies the per-type
	 * setup for that device.
	 */
	private void spinnerSetting() {
		// With isFirstLoad set, the choice becomes -1, which forces the first device to be
		// selected below.
		if(isFirstLoad){//第一次进入时重置为-1
			DeviceNameChoice = -1;
			isFirstLoad = false;
		}
		Log.i("TAG", "DeviceNameChoice 001");
		// Fresh lists on each call, so the adapter built below never sees rows from the previous
		// scan.
		listDeviceName = new ArrayList<String>();
		DeviceNameDatas = new ArrayList<HashMap<String, String>>();
		loadDVRList(listDeviceName, DeviceNameDatas);
		araDeviceName = new ArrayAdapter<String>(playBackQuery.this,
				R.layout.small_spin_text_size, listDeviceName);
		araDeviceName
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDeviceName.setAdapter(araDeviceName);
		// Keeps the last device position while it is still in range. With three devices and
		// DeviceNameChoice 2 the third stays selected; if a file was deleted and two remain, the
		// selection falls to position 0. The -1 from first load also lands on 0.
		if (listDeviceName.size() > 0) {
			if (DeviceNameChoice >= 0 && listDeviceName.size() > DeviceNameChoice)
				spnDeviceName.setSelection(DeviceNameChoice);
			else {
				spnDeviceName.setSelection(0);
			}
		}
		listDeviceChannel = new ArrayList<String>();
		if (listDeviceName.size() > 0) {
			// Channels come from the selected device's CHANNEL value. A null or non-numeric value
			// throws NumberFormatException here.
			HashMap<String, String> sHashMap = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
			// A CHANNEL of "4" yields "CH 1" through "CH 4".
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
		// The order here fixes what VehicleTypeChoice 0 and 1 mean.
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

		// The play button maps record type positions to codes (0 AMRH, 1 H, 2 R, 3 M), so this
		// order must match that switch.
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


	/**
	 * Appends one-based labels "CH 1" to "CH amount", because i is incremented before use; an
	 * amount of 0 or less adds nothing.
	 */
	private void loadChannelList(final List<String> list, final int amount) {
		for (int i = 0; i < amount;) {
			i++;
			list.add("CH " + i);
		}
	}

	// Device settings are stored as files named "Dev_<name>_IP..."
	private void loadDVRList(List<String> deviceNames,
			ArrayList<HashMap<String, String>> deviceDatas) {
		// Scans the app's files directory in listing order and keeps one device for each settings
		// file whose type is 5, 9, 4, 10, 6, 13, 11 or 2. Any exception, such as a non-numeric
		// type, reaches the single outer catch and ends the scan, so devices after that file are
		// not listed.
		HashMap<String, String> mHashMap = null;
		SettingsInfo settingsInfo = null;

		try {
			File dir = getApplicationContext().getFilesDir();
			File[] subFile = dir.listFiles();
			for (File f : subFile) {
				if (f.isFile()) {
					String sFileName = f.getName();
					if (sFileName.contains("Dev_")&& sFileName.contains("_IP") ) {
						// The text between the first four characters and "_IP" becomes the device
						// name; "Dev_Office_IP" gives "Office". SettingsInfo then loads that
						// device's stored settings.
						sFileName = sFileName.substring(4,
								sFileName.indexOf("_IP"));
						settingsInfo = new SettingsInfo(sFileName);
						if (settingsInfo.getType() != null
								&& !settingsInfo.getType().equals("")
								&& (Integer.valueOf(settingsInfo.getType()) == 5
										|| Integer.valueOf(settingsInfo.getType()) == 9
										|| Integer.valueOf(settingsInfo.getType()) == 4
										|| Integer.valueOf(settingsInfo.getType()) == 10
										|| Integer.valueOf(settingsInfo.getType()) == 6
										|| Integer.valueOf(settingsInfo.getType()) == 13
										|| Integer.valueOf(settingsInfo.getType()) == 11
										|| Integer.valueOf(settingsInfo.getType()) == 2)) {
							mHashMap = new HashMap<String, String>();
							mHashMap.put("IPADDRESS",
									settingsInfo.getIP());
							// STREAMPORT and PBPORT both come from getPort; the searches read
							// STREAMPORT.
							mHashMap.put("STREAMPORT",
									settingsInfo.getPort());
							mHashMap.put("PBPORT",
									settingsInfo.getPort());
							mHashMap.put("CMDPORT", settingsInfo.getCmdPort());
							mHashMap.put("CHANNEL",
									settingsInfo.getSelectChannel());
							mHashMap.put("ACCOUNT",
									settingsInfo.getUserAccount());
							mHashMap.put("PASSWORD",
									settingsInfo.getUserPassword());
							mHashMap.put("TYPE", settingsInfo.getType());
							mHashMap.put("UID", settingsInfo.getUID() == null? "":settingsInfo.getUID());
							// "0".equals keeps a null NVRUIDSelect from throwing. Only "0" gives
							// Y, which the search uses to choose P2P for NVR devices.
							mHashMap.put("ISP2P", "0".equals(settingsInfo.getNVRUIDSelect())? "Y":"N");
							// Appended together so that one spinner position indexes both lists.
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

	/**
	 * Takes each search's reply: 1 DX DVR files, 2 NVR minutes, 3 WinNVR vehicles, 4 3G vehicle
	 * DVR records, 6 WinNVR index records, 7 GK vehicles, 8 GK records.
	 */
	private void handlerSetting() {
		// Handler() binds to the current thread's looper; handlerSetting runs from onCreate, so
		// messages are handled on the UI thread.
		queryResultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any reply closes the progress dialog, including the vehicle lists loaded by the
				// device listener.
				if (progdialog != null) {
					progdialog.dismiss();
					progdialog = null;
				}
				switch (msg.what) {
				case 1: {
					// mapData comes from QueryDXDVRVideoDocThread.run: LOGINFLAG is N when XMLogin
					// failed, and DATA holds the sorted file rows. The list is cleared first, so
					// an error leaves it empty rather than showing the previous search.
					HashMap<String, Object> mapData = (HashMap<String, Object>) msg.obj;
					playBackDataList.clear();
					if (mapData.get("LOGINFLAG").equals("N")) {
						vadapter.notifyDataSetChanged();
						new AlertDialog.Builder(playBackQuery.this)
						.setCancelable(false)
						.setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleError))
						.setMessage(getResources().getString(R.string.PlayBackError02))
						.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {}
						}).show();
						break;
					}
					// The record type is the letter in the first [] of the file name, e.g.
					// "08.00.00-08.10.00[R][@1][0].h264".
					for (HashMap<String, String> doc : (ArrayList<HashMap<String, String>>) mapData.get("DATA")) {
						String fileName = doc.get("FileName");
						// A FileName without "[" makes indexOf return -1, so the type becomes the
						// name's first character. The channel comes from the current spinner
						// position, not from the reply.
						addPlayBackRow(doc.get("BeginTime"), doc.get("EndTime"), String.valueOf(spnDeviceChannel.getSelectedItemPosition()),
								String.valueOf(fileName.charAt(fileName.indexOf("[") + 1)), "5");
					}
					showPlayBackList();
					break;
				}
				case 2: {
					// The NVR writes "yyyy-MM-dd+HH:mm:ss"; playback reads a space.
					playBackDataList.clear();
					// Start and end arrive as "yyyy-MM-dd+HH:mm:ss" from the NVR thread. Every row
					// gets fourWindowBaseChannel, which in a single-window search is the channel
					// that was searched.
					for (HashMap<String, Object> nvrItem : aryNVRPlayBackDataList) {
						addPlayBackRow(((String) nvrItem.get("START")).replace('+', ' '), ((String) nvrItem.get("END")).replace('+', ' '),
								String.valueOf(fourWindowBaseChannel), (String) nvrItem.get("TYPE"), "4");
					}
					showPlayBackList();
					break;
				}
				case 3:
					// The list from VehicleList replaces VehicleDatas whole.
					VehicleDatas = (ArrayList<Map<String, String>>) msg.obj;
					showVehicleList();
					break;
				case 4: {
					// "start,end,channel,type" lines
					playBackDataList.clear();
					// An empty string means no records. Each line must hold at least four
					// comma-separated fields (start, end, channel and type), or the indexing
					// throws on the UI thread.
					if (!((String) msg.obj).equals("")) {
						for (String line : ((String) msg.obj).split("\n")) {
							String[] rec = line.split(",");
							HashMap<String, Object> row = addPlayBackRow(rec[0], rec[1], rec[2], rec[3], "6");
							// VEHICLETYPE 0 marks rows that the row click sends without raw index
							// records.
							row.put("VEHICLETYPE", "0");
						}
					}
					showPlayBackList();
					break;
				}
				case 6: {
					playBackDataList.clear();
					// Rows from VehiclePBItem's merged segments. The raw start and end records
					// stay on the row so the click can cut the matching run from
					// playBackDataList3GNVR.
					for (HashMap<String, Object> indexItem : ary3GNVRPlayBackDataList) {
						HashMap<String, Object> row = addPlayBackRow((String) indexItem.get("STIME"), (String) indexItem.get("ETIME"),
								(String) indexItem.get("CHANNEL"), (String) indexItem.get("TYPE"), "6");
						row.put("VEHICLETYPE", "1");
						row.put("S_MAIN_INDEX_T", indexItem.get("S_MAIN_INDEX_T"));
						row.put("E_MAIN_INDEX_T", indexItem.get("E_MAIN_INDEX_T"));
					}
					showPlayBackList();
					break;
				}
				case 7: {
					// Expects {"devices":[{"deviceId":..,"name":..}]}. Vehicles are added one at a
					// time, so a parse error part way keeps those read before it, and an empty or
					// failed reply leaves the spinner empty.
					VehicleDatas = new ArrayList<Map<String, String>>();
					try {
						JSONArray devices = new JSONObject((String) msg.obj).getJSONArray("devices");
						for (int i = 0; i < devices.length(); i++) {
							HashMap<String, String> vehicle = new HashMap<String, String>();
							vehicle.put("DEVICEID", devices.getJSONObject(i).getString("deviceId"));
							vehicle.put("DEVICENAME", devices.getJSONObject(i).getString("name"));
							VehicleDatas.add(vehicle);
						}
					} catch (JSONException e) {
						Log.e("TAG", "GK device status:" + e.getMessage());
					}
					showVehicleList();
					break;
				}
				case 8: {
					// The server lists every channel and time of the day (and, for the vehicle's
					// own records, of every day): keep the searched channel and span.
					String date = btnDate.getText().toString();
					// Bounds for the overlap test: a search from 10:00 to 10:30 gives "<date>
					// 10:00:00" and "<date> 10:30:59".
					String start = date + " " + btnTimeStart.getText().toString() + ":00";
					String end = date + " " + btnTimeEnd.getText().toString() + ":59";
					playBackDataList.clear();
					try {
						JSONArray records = new JSONObject((String) msg.obj).getJSONArray("records");
						for (int i = 0; i < records.length(); i++) {
							JSONObject rec = records.getJSONObject(i);
							// Server channels are one-based and are compared with the spinner
							// position plus one. The overlap test compares strings, so it holds
							// only for the same zero-padded yyyy-MM-dd HH:mm:ss layout. A record
							// from 09:50 to 10:05 passes: its start is not after the end bound and
							// its end is not before the start bound.
							if (rec.getInt("channel") == spnDeviceChannel.getSelectedItemPosition() + 1
									&& rec.getString("start").compareTo(end) <= 0 && rec.getString("end").compareTo(start) >= 0) {
								addPlayBackRow(rec.getString("start"), rec.getString("end"), String.valueOf(rec.getInt("channel") - 1),
										rec.getString("type"), "16");
							}
						}
					} catch (JSONException e) {
						Log.e("TAG", "GK records:" + e.getMessage());
					}
					showPlayBackList();
					break;
				}
				}
			}
		};
	}

	/** Adds a result row with the selected device's address and account; returns it. */
	private HashMap<String, Object> addPlayBackRow(String startTime, String endTime, String channel, String type, String deviceType) {
		// Address and account come from the device selected when the reply is handled, so changing
		// the device during a search puts the new device's details on the rows.
		HashMap<String, String> item = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("STARTTIME", startTime);
		row.put("ENDTIME", endTime);
		row.put("IPADDRESS", item.get("IPADDRESS"));
		row.put("STREAMPORT", item.get("STREAMPORT"));
		row.put("ACCOUNT", item.get("ACCOUNT"));
		row.put("PASSWORD", item.get("PASSWORD"));
		row.put("CHANNEL", channel);
		row.put("TYPE", type);
		row.put("DEVICETYPE", deviceType);
		playBackDataList.add(row);
		return row;
	}

	/** Shows the rows in place of the query form (Back swaps them again), or says there are none. */
	private void showPlayBackList() {
		// notifyDataSetChanged runs before the layout swap even when the list is empty, which
		// clears the rows of an earlier search.
		vadapter.notifyDataSetChanged();
		if (playBackDataList.size() > 0) {
			isListShown = true;
			LinearLayout.LayoutParams linearParams01 = new LinearLayout.LayoutParams(
					0, 0);
			LinearLayout.LayoutParams linearParams02 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			linearParams02.weight = 1.0f;
			llQuery1.setLayoutParams(linearParams01);
			llQuery2.setLayoutParams(linearParams02);
		} else {
			Toast status = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG);
			status.show();
		}
	}

	/** Fills the vehicle spinner from VehicleDatas; its listener takes the DEVICEID. */
	private void showVehicleList() {
		// Cleared so that a vehicle from the previous list is not sent; the vehicle spinner
		// listener sets it again when a vehicle is selected.
		selectVehicleID = "";
		listVehicleName = new ArrayList<String>();
		for (Map<String, String> vehicle : VehicleDatas) {
			listVehicleName.add(vehicle.get("DEVICENAME"));
		}
		araVehicleName = new ArrayAdapter<String>(playBackQuery.this,
				R.layout.small_spin_text_size, listVehicleName);
		araVehicleName
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnVehicleName.setAdapter(araVehicleName);
		if (listVehicleName.size() > 0) {
			spnVehicleName.setSelection(0);
		}
	}

    /**
     * Creates the picker callbacks and installs the spinner, button and list listeners. The device
     * listener sets up each device type, and the play button starts the query thread for that
     * type.
     */
    private void buttonSetting(){
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are zero-based, so month 0, day 5 is written as "-01-05" after
				// the year. %02d keeps the fixed positions that later substring parsing needs.
				btnDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		};
		mTimeSetListenerStart = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Zero-padded so that substring(0, 2) and substring(3, 5) read the hour and the
				// minute.
				btnTimeStart.setText(String.format("%02d:%02d", hour, minute));
			}
		};
		mTimeSetListenerEnd = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				btnTimeEnd.setText(String.format("%02d:%02d", hour, minute));
			}
		};
		//Windows Choice
		// 0: single windows, 1: four windows
		listWindowsChoice=new ArrayList<String>();
		listWindowsChoice.add(getResources().getString(R.string.pb_single_windows));
		listWindowsChoice.add(getResources().getString(R.string.pb_four_windows));
		araWindowsChoice=new ArrayAdapter<String>(this, R.layout.small_spin_text_size, listWindowsChoice);	
		araWindowsChoice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWindowsChoice.setAdapter(araWindowsChoice);
		spnWindowsChoice.setSelection(0);
		//Windows Choice End
		//硬體設備選項
		spnDeviceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reselecting the same position does nothing, so the setup below runs once per
				// change of device. Switching devices first resets the window choice to single.
				if(DeviceNameChoice!=position){
					//Switch device name windows choice clear
					spnWindowsChoice.setSelection(0);
					//Switch device name windows choice clear end
					
					DeviceNameChoice=position;
					// The channel list is rebuilt from the new device's CHANNEL value; a
					// non-numeric value throws here.
					HashMap<String,String> item=DeviceNameDatas.get(position);
					listDeviceChannel.clear();
					listDeviceChannel=new ArrayList<String>();
					loadChannelList(listDeviceChannel,Integer.valueOf(item.get("CHANNEL")));
					araDeviceChannel.clear();
					araDeviceChannel=new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listDeviceChannel);
					araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDeviceChannel.setAdapter(araDeviceChannel);
					//進來直接選第一個
					if(listDeviceChannel.size()>0){
						spnDeviceChannel.setSelection(0);
					}
					//目前就先都加入所有Record Type
					listRecordType=new ArrayList<String>();
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType06));
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType07));
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01));
					
					// TYPE 4, 10 and 13 keep all four record types and TYPE 2 is given the same
					// four. TYPE 11 keeps only the first entry, and other types keep the four set
					// above.
					if(DeviceNameDatas.size()>0){
			              HashMap<String,String> selected = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
			              if((Integer.valueOf(selected.get("TYPE"))==4)||(Integer.valueOf(selected.get("TYPE"))==10)||(Integer.valueOf(selected.get("TYPE"))== 13)){
			            	  	// NVR types keep the full record type list
			              }else if((Integer.valueOf(selected.get("TYPE"))==2)){
			            	listRecordType=new ArrayList<String>();
			            	listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
							listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType06));
							listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType07));
							listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01)); 
			              }else if((Integer.valueOf(selected.get("TYPE"))==11)){
			            	  listRecordType=new ArrayList<String>();
				              listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
			              }
		                }
					
					araRecordType=new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listRecordType);	
					araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnRecordType.setAdapter(araRecordType);
					spnRecordType.setSelection(0);
					
					HashMap<String,String> device=DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
	            	// TYPE 2 shows the vehicle row, hides the vehicle type and window rows, and
	            	// loads the vehicle list: VehicleGKList with Type 1 logs in, reads the device
	            	// status and answers with what 7.
	            	if(Integer.valueOf(device.get("TYPE"))==2){  
	            		llVehicle.setVisibility(View.VISIBLE);
					  	llVehicleType.setVisibility(View.GONE);
					  	llWindowsChoice.setVisibility(View.GONE);
	            		if (progdialog == null) {
							progdialog = new ProgressDialog(playBackQuery.this);
							progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
							progdialog.setCanceledOnTouchOutside(false);
							progdialog.show();
						}
	            		GK_Http_Port = device.get("CMDPORT");
	            		// The arguments put CMDPORT in the HTTP port slot and STREAMPORT in
	            		// cmd_Port. With Type 1, run never reads the local flag derived from
	            		// VehicleTypeChoice.
	            		VehicleGKList VehicleNameGKThread = new VehicleGKList(device.get("IPADDRESS"),GK_Http_Port,device.get("ACCOUNT"),device.get("PASSWORD"),"","",1,queryResultHandler,(VehicleTypeChoice==0)?false:true,device.get("STREAMPORT"));
	            		VehicleNameGKThread.start();
	            		spnVehicleName.setVisibility(View.VISIBLE);
	            		spnVehicleType.setVisibility(View.VISIBLE);
	            	}else if(Integer.valueOf(device.get("TYPE"))==4 || 
	            			Integer.valueOf(device.get("TYPE"))==10 || 
	            			Integer.valueOf(device.get("TYPE"))==13){
	            		// NVR types show only the window choice, reset to single; its listener
	            		// then fills the channel spinner.
	            		llVehicle.setVisibility(View.GONE);
					  	llVehicleType.setVisibility(View.GONE);
					  	llWindowsChoice.setVisibility(View.VISIBLE);
					  	spnWindowsChoice.setSelection(0);
	            		
	            	}else if(Integer.valueOf(device.get("TYPE"))==11){
	            		// WinNVR: the 3G vehicles that uplink to it, searched on the vehicle's
	            		// own DVR or on the WinNVR as the vehicle type spinner says.
	            		llVehicle.setVisibility(View.VISIBLE);
					  	llVehicleType.setVisibility(View.VISIBLE);
					  	llWindowsChoice.setVisibility(View.GONE);
	            		if (progdialog == null) {
							progdialog = new ProgressDialog(playBackQuery.this);
							progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
							progdialog.setCanceledOnTouchOutside(false);
							progdialog.show();
						}
	            		// VehicleList answers with what 3, which fills the vehicle spinner.
	            		VehicleList VehicleNameThread = new VehicleList(device.get("IPADDRESS"),device.get("STREAMPORT"),device.get("ACCOUNT"),device.get("PASSWORD"),queryResultHandler,VehicleTypeChoice);
	            		VehicleNameThread.start();
	            	}else{
	            		// Other types, such as the DX DVR types 5 and 9, hide all three optional
	            		// rows.
	            		llVehicle.setVisibility(View.GONE);
					  	llVehicleType.setVisibility(View.GONE);
					  	llWindowsChoice.setVisibility(View.GONE);
	            	}
					
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		
		spnVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 offers all four record types and position 1 only the first; the
				// vehicle list is not reloaded here.
				VehicleTypeChoice=position;
	            //目前就先都加入所有Record Type
				listRecordType=new ArrayList<String>();
				if(spnVehicleType.getSelectedItemPosition() == 0){
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType06));
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType07));
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01));
				}else{
					listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
				}
				
				araRecordType=new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listRecordType);	
				araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnRecordType.setAdapter(araRecordType);
				spnRecordType.setSelection(0);
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		//WindowsChoice
		spnWindowsChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is single windows and 1 is four windows, matching the order set in
				// buttonSetting. With no device listed there is nothing to fill.
				if(position == 0 && DeviceNameDatas.size()>0){
					
					// Single window: one entry per channel, so a CHANNEL of 4 gives "CH 1" to "CH
					// 4", with all four record types.
					HashMap<String,String> item=DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
					listDeviceChannel.clear();
					listDeviceChannel=new ArrayList<String>();
					loadChannelList(listDeviceChannel,Integer.valueOf(item.get("CHANNEL")));
					araDeviceChannel.clear();
					araDeviceChannel=new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listDeviceChannel);
					araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDeviceChannel.setAdapter(araDeviceChannel);
					//進來直接選第一個
					if(listDeviceChannel.size()>0){
						spnDeviceChannel.setSelection(0);
					}
					
				listRecordType=new ArrayList<String>();
				listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
				listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType06));
				listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType07));
				listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01));
				
				araRecordType=new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listRecordType);	
				araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnRecordType.setAdapter(araRecordType);
				spnRecordType.setSelection(0);
					
				}else if(DeviceNameDatas.size()>0){
					HashMap<String,String> item=DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
					listDeviceChannel.clear();
					listDeviceChannel=new ArrayList<String>();
					
					// Groups of four plus a remainder: a CHANNEL of 10 gives loopNumber 2 and
					// remainder 2, so the entries are "CH1 ~ CH4", "CH5 ~ CH8" and "CH9 ~ CH10".
					int loopNumber=(int) Math.floor(Integer.valueOf(item.get("CHANNEL"))/4);
					int remainder=Integer.valueOf(item.get("CHANNEL"))%4;
					if(loopNumber >= 1){
						for(int i=0;i<loopNumber;i++){
							listDeviceChannel.add("CH"+(1+(i*4))+" ~ "+"CH"+(4*(i+1)));
						}
					}
					//Remainder
					if(remainder > 0){
						listDeviceChannel.add("CH"+(1+(loopNumber*4))+" ~ "+"CH"+((loopNumber*4)+remainder));
					}
					//Remainder end
					
					araDeviceChannel.clear();
					araDeviceChannel=new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listDeviceChannel);
					araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDeviceChannel.setAdapter(araDeviceChannel);
					//進來直接選第一個
					if(listDeviceChannel.size()>0){
						spnDeviceChannel.setSelection(0);
					}
					
					// With this list empty the record type position is -1, so the play button's
					// switch matches no case and keeps "AMRH". In four-window mode the NVR thread
					// replaces it with "RH" in any case.
					listRecordType=new ArrayList<String>();
					//選單尚未選擇所以將其清空
					araRecordType=new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listRecordType);	
					araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnRecordType.setAdapter(araRecordType);
					spnRecordType.setSelection(0);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		
		spnVehicleName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow VehicleDatas, so the label and the DEVICEID come from the same
				// map.
				HashMap<String,String> item = (HashMap<String, String>) VehicleDatas.get(position);
				selectVehicleID = item.get("DEVICEID");
				VehicleNameChoice=position;
				Log.i("TAG", "002 selectVehicleID:"+item.get("DEVICEID"));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		//查詢日期
		btnDate.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Every writer of btnDate uses yyyy-MM-dd, so the parse yields the shown day and
				// the picker opens on it.
				SimpleDateFormat fmt=new SimpleDateFormat();
				fmt.applyPattern("yyyy-MM-dd");
				Date date=null;
				try{
			    	date=fmt.parse(btnDate.getText().toString());
			    }catch(Exception e){}
				Calendar cal=Calendar.getInstance();
				cal.setTime(date);
	            // Calendar.MONTH is zero-based, like the picker's month argument, so no adjustment
	            // is needed here, unlike in dateSetListener.
	            DatePickerDialog datePicDlg = new DatePickerDialog(playBackQuery.this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	            datePicDlg.setTitle( getResources().getString(R.string.PlayBackPlayDatePickerTitle) ); 
	            datePicDlg.setMessage(null);
	            datePicDlg.setIcon(android.R.drawable.ic_dialog_info);
	            datePicDlg.setCancelable(false);
	            datePicDlg.show();
			}
		});
		//查詢開始時間
		btnTimeStart.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Reads "HH:mm" by position, so "09:30" opens the picker at hour 9, minute 30, in
				// 24-hour mode.
				String time=btnTimeStart.getText().toString();
				TimePickerDialog tpdl = new TimePickerDialog(playBackQuery.this, mTimeSetListenerStart, Integer.valueOf(time.substring(0, 2)).intValue(), (Integer.valueOf(time.substring(3, 5)).intValue()), true);
	            tpdl.setTitle(getResources().getString(R.string.PlayBackPlayTimePickerStartTitle));
	            tpdl.setMessage(null);
	            tpdl.setIcon(android.R.drawable.ic_dialog_info);
	            tpdl.setCancelable(false);
	            tpdl.show();
			}
		});
		//查詢結束時間
		btnTimeEnd.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				String time=btnTimeEnd.getText().toString();
				TimePickerDialog tpdl = new TimePickerDialog(playBackQuery.this, mTimeSetListenerEnd, Integer.valueOf(time.substring(0, 2)).intValue(), (Integer.valueOf(time.substring(3, 5)).intValue()), true);
	            tpdl.setTitle(getResources().getString(R.string.PlayBackPlayTimePickerEndTitle));
	            tpdl.setMessage(null);
	            tpdl.setIcon(android.R.drawable.ic_dialog_info);
	            tpdl.setCancelable(false);
	            tpdl.show();
			}
		});
		//執行開始播放
		btnPlay.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Times compare as HHmm integers: "09:30" is 930 and "11:05" is 1105. The start
				// must be strictly earlier, so equal times or a span past midnight show message
				// 03.
				int startTime = Integer.parseInt(btnTimeStart.getText().toString().substring(0,2)+ btnTimeStart.getText().toString().substring(3, 5));
				int endTime = Integer.parseInt(btnTimeEnd.getText().toString().substring(0,2) + btnTimeEnd.getText().toString().substring(3, 5));
				// Reset for each search. Only a four-window NVR search sets them again, so the
				// list and the click show single channels otherwise.
				WindowsChoice = -1;
				WindowsChoiceStartEnd = "";
				// No local IP from Util: warn and start nothing.
				if(Util.getMyIp().equals("")){
					new AlertDialog.Builder(playBackQuery.this)
					.setCancelable(false)
				    .setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleMsg))
				    .setMessage(getResources().getString(R.string.tab_playback_NetworkError))
				    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
	  					  @Override
   						public void onClick(DialogInterface arg0, int arg1) {}
	  				  }).show();
				}else if(startTime < endTime){
				// With no stored devices, message 02 is shown instead.
				if(DeviceNameDatas.size()>0){
					//日期
					String date=btnDate.getText().toString();
					//時間
					String start=btnTimeStart.getText().toString();
					String end=btnTimeEnd.getText().toString();
					//設備資料
	              	HashMap<String,String> item = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
	              	String intent_IPaddress=item.get("IPADDRESS");
					String intent_Stream_Port=item.get("STREAMPORT");
	              	//選擇哪個Channel
	              	String channel=String.valueOf(spnDeviceChannel.getSelectedItemPosition());
					String intent_Account=item.get("ACCOUNT");
					String intent_Password=item.get("PASSWORD");
					String deviceType=item.get("TYPE");
	              
					String recordType="AMRH";
					// Kept in fields because the row click sends UID and ISP2P after the search
					// ends.
					UID = item.get("UID");
					bIsP2P = (item.get("ISP2P").equals("Y")?true:false);
					
					// Positions 0 to 3 follow the record type list: AMRH, H, R and M. An empty
					// spinner gives -1 and keeps the AMRH default.
					switch(spnRecordType.getSelectedItemPosition()){
						case 0:
							recordType="AMRH";
							break;
						case 1:
							recordType="H";
							break;
						case 2:
							recordType="R";
							break;
						case 3:
							recordType="M";
							break;
						case 4:
							recordType="A";
							break;
						case 5:
							recordType="B";
							break;
					}
					
					// A device needs a UID, or else both an IP address and a stream port.
					if ((UID.equals("")&&(intent_IPaddress.equals("")||intent_Stream_Port.equals("")))||channel.equals("")){
	                 	Toast status = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg01), Toast.LENGTH_LONG);
	                  	status.show();
		            }else{
		            	// The dialog is shown before the thread starts, and the handler closes it
		            	// on the reply.
		            	if (progdialog == null) {
							progdialog = new ProgressDialog(playBackQuery.this);
							progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
							progdialog.setCanceledOnTouchOutside(false);
							progdialog.show();
						}
	            		//DX_DVR
	            		if(Integer.parseInt(deviceType)==5 || Integer.parseInt(deviceType)==9){
	            			// DX DVR search with whole-minute bounds: 10:00 to 10:30 becomes
	            			// "<date> 10:00:00" to "<date> 10:30:59". An empty account becomes
	            			// "admin" and a null password becomes empty.
	            			String startDateTime=date+" "+start+":00";
	            			String endDateTime=date+" "+end+":59";
	            			String account = intent_Account;
	            			String password = intent_Password;
	            			if(account == null || account.equals("")) account = "admin";
	            			if(password == null) password = "";
	            			loadDVRDocThread = new QueryDXDVRVideoDocThread(startDateTime, endDateTime, intent_IPaddress, intent_Stream_Port, channel, recordType, account, password, queryResultHandler);
	            			loadDVRDocThread.start();
	            		}
	            		//NVR
	            		if(Integer.parseInt(deviceType)==4||Integer.parseInt(deviceType)==10||Integer.parseInt(deviceType)==6||Integer.parseInt(deviceType)==13){
	            			// stop a query that is still running
	            			if(loadNVRDocThread != null){
								// The old NVR thread is flagged and given one second on the UI
								// thread to reach an isRunning check. A what 2 message it posts
								// afterwards is handled like any other.
								try{
									loadNVRDocThread.setIsRunning(false);
									Thread.sleep(1000);
									loadNVRDocThread = null;
								}catch(Exception e){}
							}
	            			// Year, month and day are taken by fixed positions, so the text must
	            			// be yyyy-MM-dd.
	            			date=date.substring(0, 4)+"-"+date.substring(5, 7)+"-"+date.substring(8, 10);
	            		      
	            			boolean isFourWindowBackupVer = false;
	            			int fourWindowStart=1, fourWindowEnd=4;
	            		    if( spnWindowsChoice.getSelectedItemPosition()==1){
	            		    	WindowsChoice = spnWindowsChoice.getSelectedItemPosition();
	            		    	isFourWindowBackupVer = true;
	            		    	WindowsChoiceStartEnd = listDeviceChannel.get(spnDeviceChannel.getSelectedItemPosition());
	            		    	// "CHx ~ CHy" -> x, y
	            		    	String[] WindowsChoiceStartEndLine = WindowsChoiceStartEnd.split(" ~ ");
	            		    	// "CH5 ~ CH8" gives fourWindowStart 5 and fourWindowEnd 8 once
	            		    	// "CH" is dropped; the thread then starts at channel "4".
	            		    	fourWindowStart = Integer.valueOf(WindowsChoiceStartEndLine[0].trim().substring(2,WindowsChoiceStartEndLine[0].trim().length()));
	            		    	fourWindowEnd = Integer.valueOf(WindowsChoiceStartEndLine[1].trim().substring(2,WindowsChoiceStartEndLine[1].trim().length()));
	            		    }
	            		    
	            		    String account = intent_Account;
	            			String password = intent_Password;
	            			if(account == null || account.equals("")) account = "admin";
	            			if(password == null) password = "";
	            		    
	            			// In four-window mode the constructor replaces the channel and record
	            			// type, so the values passed here matter only for single-window
	            			// searches.
	            			loadNVRDocThread = new QueryNVRVideoDocThread(date, start, end, intent_IPaddress, intent_Stream_Port, channel, recordType, account, password, queryResultHandler,bIsP2P,UID,isFourWindowBackupVer,fourWindowStart,fourWindowEnd);
	            			loadNVRDocThread.start();
	            		}   
	            		//WinNVR 3G車輛: 0 車上錄影 (what 4), 1 WinNVR錄影 (what 6)
	            		if(Integer.parseInt(deviceType)==11){
	            			// TYPE 11: with VehicleTypeChoice 0 the thread answers with text lines
	            			// as what 4, otherwise with merged index segments as what 6. The
	            			// vehicle is selectVehicleID, which is empty if none was chosen.
	            			String startDateTime=date+" "+start+":00";
	            			String endDateTime=date+" "+end+":59";
	            			String account = intent_Account;
	            			String password = intent_Password;
	            			if(account == null || account.equals("")) account = "admin";
	            			if(password == null) password = "";
	            			VehiclePBItem vehiclePBItem = new VehiclePBItem(intent_IPaddress, intent_Stream_Port, account, password, queryResultHandler, selectVehicleID, channel, startDateTime, endDateTime, VehicleTypeChoice);
	            			vehiclePBItem.start();
	            		}
	            		//運輸系統
						if(Integer.parseInt(deviceType)==2){
							selectVehicleRecType = "-1";
							String pbDate=date.substring(0, 4)+"-"+date.substring(5, 7)+"-"+date.substring(8, 10);
							String account = intent_Account;
							String password = intent_Password;
							if(account.equals("")) account = "admin";
							if(password == null) password = "";
							GK_Http_Port = item.get("CMDPORT");
							// Type 2 fetches the day's record list for the chosen vehicle and
							// answers with what 8, which case 8 filters to the channel and span.
							VehicleGKList vehicleList = new VehicleGKList(intent_IPaddress,GK_Http_Port,account,password,selectVehicleID,pbDate,2,queryResultHandler,(VehicleTypeChoice==0)?false:true,intent_Stream_Port);
							vehicleList.start();
						}
	            	}
	              }else{
					Toast status = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG);
	                status.show();
				}}else{Toast status = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg03), Toast.LENGTH_LONG);
				status.show();}
			}
		});
		//listener按下後呼叫VacronViewerPlayBack
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // The row is taken by position from the same list the adapter shows.
			    HashMap<String,Object> item=playBackDataList.get(position);
			    Intent intent = new  Intent(playBackQuery.this, VacronViewerPlayBack.class);
                intent.putExtra("StartDatTime",(String)item.get("STARTTIME"));
                intent.putExtra("EndDatTime",(String)item.get("ENDTIME"));
                intent.putExtra("IPAddress",(String)item.get("IPADDRESS"));
				intent.putExtra("Stream_Port",(String)item.get("STREAMPORT"));
                intent.putExtra("Account",(String)item.get("ACCOUNT"));
                intent.putExtra("Password",(String)item.get("PASSWORD"));
                intent.putExtra("Channel",(String)item.get("CHANNEL"));
                intent.putExtra("recordType",(String)item.get("TYPE"));
                intent.putExtra("PlayType","DownloadStart");
                intent.putExtra("deviceType", (String)item.get("DEVICETYPE"));
                intent.putExtra("remotePlayBack","Y");
                // UID and ISP2P come from the last search's device, not from the row.
                intent.putExtra("UID", UID);
	            intent.putExtra("ISP2P", bIsP2P ? "Y" : "N");
	            intent.putExtra("ISGK_LOCAL", VehicleTypeChoice==0 ? "N" : "Y");
				// Device_TimeZone is 0 unless VehicleGKList.connectSocket has read a T: line from
				// the server.
				intent.putExtra("Device_TimeZone",String.valueOf(Device_TimeZone));
				
				if(WindowsChoice==1){
				  intent.putExtra("IsFourWindow","Y");
				  String[] WindowsChoiceStartEndLine = WindowsChoiceStartEnd.split(" ~ ");
				  // The zero-based range comes from the group label: "CH5 ~ CH8" sends
				  // FourWindowStart 4 and FourWindowEnd 7.
				  int ChannelStart = (Integer.valueOf(WindowsChoiceStartEndLine[0].trim().substring(2,WindowsChoiceStartEndLine[0].trim().length())))-1;
				  int ChannelEnd = (Integer.valueOf(WindowsChoiceStartEndLine[1].trim().substring(2,WindowsChoiceStartEndLine[1].trim().length())))-1;
				  intent.putExtra("FourWindowStart",String.valueOf(ChannelStart));
				  intent.putExtra("FourWindowEnd",String.valueOf(ChannelEnd));
				  intent.putExtra("FourWindowBaseChannel",String.valueOf(fourWindowBaseChannel));
				}else intent.putExtra("IsFourWindow","N");
				
				//由DeviceType 得知是否為GK
                String deviceType = (String)item.get("DEVICETYPE");
                // DEVICETYPE 6 rows come from TYPE 11 searches, and "16" rows come from the case 8
                // server records.
                if(deviceType.equals("6")){
                	intent.putExtra("VehicleID", selectVehicleID);
                	intent.putExtra("VEHICLETYPE", (String)item.get("VEHICLETYPE"));
					if(((String) item.get("VEHICLETYPE")).equals("1")){
						//取得資料(S_MAIN_INDEX_T,E_MAIN_INDEX_T)
						boolean isGetData = false;
						// Copies the raw records from the one equal to S_MAIN_INDEX_T through the
						// one equal to E_MAIN_INDEX_T, comparing by content. For records r0 to r5
						// and a segment from r2 to r4, it sends r2, r3 and r4. If the start record
						// is not found, the list stays empty.
						ArrayList<byte[]> arrayList = new ArrayList<byte[]>();
						for(int i=0;i<playBackDataList3GNVR.size();i++){
							if(Arrays.equals((byte[]) item.get("S_MAIN_INDEX_T"), playBackDataList3GNVR.get(i))){
								Log.i("TAG","isGetData = true");
								isGetData = true;
							}
							if(isGetData) arrayList.add(playBackDataList3GNVR.get(i));
							if(Arrays.equals((byte[]) item.get("E_MAIN_INDEX_T"), playBackDataList3GNVR.get(i))){
								Log.i("TAG","isGetData = true, break");
								break;
							}
						}
						intent.putExtra("DATALIST",arrayList);
					}
                }
                if(deviceType.equals("16")){
                	Log.i("TAG", "GK DEVICETYPE:"+deviceType+","+selectVehicleID);
                	intent.putExtra("VehicleID", selectVehicleID);
                }
				
				// no IP address: connect by UID
				if(item.get("IPADDRESS")==null||item.get("IPADDRESS").equals("")) {
					intent.putExtra("IPAddress",UID);
				}
                startActivityForResult(intent, 101);
			}
		});
	}

	/**
	 * Worker for TYPE 11 searches. With Type 0 it asks VEHICLE_Srv for the vehicle's records as
	 * text and posts what 4. Otherwise it asks VEHICLE_Srv for the vehicle's recording slot,
	 * queries the index by time over port 19810 in socketConnect, and posts what 6.
	 */
	public class VehiclePBItem extends Thread{
		/**
		 * STOR packet constants. The 32-byte header holds the tag, the version and a command: 3 is
		 * sent in the handshake and 10 requests the main index by time. A reply code of 1 means
		 * success.
		 */
		private final String STORAGE_QUERY_PACKET_TAG = "STOR";
		private final String STORAGE_QUERY_PACKET_VERSION = "V100";
		private final int QUERY_PB_GET_SEGMENTS = 3;
		private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 10;
		private final int REPLY_CODE_OK = 1;

		private String IP="";
		private String Port="";
		private String Acc="";
		private String Pwd="";
		private String CH="";
		private String Start="";
		private String End="";
		private String vehicleID = "";

		private Socket clientSocket = null;

		private InputStream is = null;
		private OutputStream os = null;

		private Handler Hand = null;

		private boolean isRunning = true;
		/**
		 * Milliseconds each Util read waits.
		 */
		private int connectTimeOut = 3000;
		int len = 0;
		byte[] cmd = null;
		Message msg = new Message();
		private int Type=-1;

		public VehiclePBItem(String ip, String port, String acc, String pwd,
				Handler hand, String id, String ch, String start, String end, int type) {
			super();
			this.IP = ip;
			this.Port = port;
			this.Acc = acc;
			this.Pwd = pwd;
			this.Hand = hand;
			this.vehicleID = id;
			this.CH = ch;
			this.Start = start;
			this.End = end;
			this.Type = type;
		}

		public void run() {
			// CH must be a numeric string: the zero-based channel from the play button.
			VEHICLE_Srv vehicle = new VEHICLE_Srv(IP, Port, Acc, Pwd, Start, End, Integer.valueOf(CH).intValue(), vehicleID);

			if(Type == 0) {
				String result = vehicle.runVDVR_GetPlaybackItems();
				Message msg = new Message();
				msg.what = 4;
				msg.obj = result;
				Hand.sendMessage(msg);
			} else {
				// Get3GNVRRecInfoItems supplies deviceid and recindex. A null map or a slot that
				// does not pass the check below leads to an empty list and what 6, so the dialog
				// still closes.
				HashMap<String, String> recordingInfo = vehicle.Get3GNVRRecInfoItems();
				if(recordingInfo != null) {
					String deviceId = recordingInfo.get("deviceid");
					int recIndex = Integer.valueOf(recordingInfo.get("recindex")).intValue();
					Log.i("TAG", "deviceid:" + deviceId + ",recIndex:" + recIndex);
					if(!deviceId.equals("") && recIndex > 0) {
						// The slot index is one-based and becomes the zero-based channel of the
						// index query: recindex 3 gives CH "2".
						CH = String.valueOf(recIndex - 1);
						Log.i("TAG", "CH:" + CH);
						socketConnect();
						return;
					}
				} else {
					Log.i("TAG", "PBRecIndexList is null");
				}
				// No recording slot for the vehicle: an empty list ends the wait.
				ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
				Hand.sendEmptyMessage(6);
			}
		}

		public void setIsRunning(boolean isRun) {
			isRunning = isRun;
		}

		/**
		 * Closes the streams, then the socket, ignoring errors. The fields are nulled, so a second
		 * call does nothing.
		 */
		public void closeConnect() {
			try {
				if(is != null) {
					is.close();
					is = null;
				}
				if(os != null) {
					os.close();
					os = null;
				}
				if(clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}
			} catch (Exception e) {

			}
		}


		/**
		 * Runs the index query. A first connection does the handshake, which writes the recording
		 * id into bSegmentNumberCount. A fresh connection then sends the query header and body and
		 * reads a 32-byte reply, a 32-byte block starting with the record count, and that many
		 * 56-byte records. Consecutive records are merged into segments, and what 6 is posted
		 * whether or not any step worked.
		 */
		private void socketConnect() {
			byte[] bReplyCode = new byte[4];
			// Starting value of the recording id; checkConnectionWork overwrites it with the first
			// four bytes of the second handshake block.
			byte[] bSegmentNumberCount = new byte[] {0,0,0,-1};
			byte[] rtnType = new byte[4];

			byte[] bPlaybackStart = new byte[4];
			byte[] bPlaybackEnd = new byte[4];
			byte[] bStartIndex_1 = new byte[56];

			byte[] bIndexCount= new byte[4];
			byte[] bChannel= new byte[4];
			byte[] bParaA= new byte[4];
			int intStart = 0;
			int intEnd = 0;
			int intindexEnd = 0;
			int intindexStart = 0;
			byte[] start_index =null;
			byte[] end_index =null;

			SimpleDateFormat formatter = new SimpleDateFormat();
			formatter.applyPattern("yyyy-MM-dd HH:mm:ss");

			SimpleDateFormat formatter2 = new SimpleDateFormat();
			formatter2.applyPattern("yyyy-MM-dd HH:mm");
			// New lists for this search, written on this thread and read by the UI after what 6.
			ary3GNVRPlayBackDataList=new ArrayList<HashMap<String, Object>>();
			playBackDataList3GNVR =new ArrayList<byte[]>();

			try {

				// The handshake connection; if it fails, nothing is queried and an empty list is
				// posted.
				if(connectNew(IP,bSegmentNumberCount,19810,STORAGE_QUERY_PACKET_VERSION,true)){
					Log.i("TAG", "bSegmentNumberCount:" + Util.bytesToHexString(bSegmentNumberCount));


					// Start and End are parsed in the default time zone and become epoch seconds
					// stored in an int.
					intStart = (int)(formatter.parse(Start).getTime()/1000);
					intEnd = (int)(formatter.parse(End).getTime()/1000);

					// The second connection skips the handshake and reuses the recording id from
					// the first.
					if(connectNew(IP,bSegmentNumberCount,19810,STORAGE_QUERY_PACKET_VERSION,false) && clientSocket.isConnected()){
						Log.i("TAG", "Start:" + Start + ", End:" + End + ",Channel:" + CH);
						Log.i("TAG", "intStart:" + intStart + ", intEnd:" + intEnd);

						cmd = PB_GET_SEGMENTS(STORAGE_QUERY_PACKET_VERSION, QUERY_PB_GET_MAIN_INDEX_BY_TIME);
						os.write(cmd);
						os.flush();

						cmd = PB_GET_MAIN_INDEX_BODY(bSegmentNumberCount, Integer.parseInt(CH), intStart, intEnd);
						os.write(cmd);
						os.flush();

						byte[] rtnValueX = new byte[32];
						len = 0;

						// One retry when the first read yields nothing.
						len=Util.readInputDataWithTimeoutPlayBack(is,rtnValueX,connectTimeOut);
						if(len <= 0){
							len=Util.readInputDataWithTimeoutPlayBack(is,rtnValueX,connectTimeOut);
						}

						// The reply code at bytes 12 to 15 must be 1; otherwise only a log line is
						// written and an empty list is posted.
						if( len == rtnValueX.length){
							System.arraycopy(rtnValueX, 12, bReplyCode, 0, 4);
							System.arraycopy(rtnValueX, 28, rtnType, 0, 4);

							if(Util.toInt2(bReplyCode) == REPLY_CODE_OK){

								rtnValueX = new byte[32];
								len = 0;
								len = Util.readInputDataWithTimeoutPlayBack(is, rtnValueX, connectTimeOut);

								for(int i=0;i<4;i++){
									bIndexCount[i]=rtnValueX[i];
								}
								// The first four bytes of the next block give the record count,
								// read little-endian.
								int IndexCount=Util.byteArrayToInt_little_endian(bIndexCount);
								Log.i("TAG", "025 IndexCount:" + IndexCount);
								for(int i =0 ;i<IndexCount;i++){
									len = 0;
									// Each record is 56 bytes. A failed read ends the loop and
									// keeps what was read so far.
									len = Util.readInputDataWithTimeoutPlayBack(is, bStartIndex_1, connectTimeOut);
									if(len <= 0){
										Log.i("TAG", "025 index read end at:" + i);
										break;
									}

									// Bytes 6-7 hold a channel, 8-11 a start time, 28-31 an end
									// time and byte 43 a further field. Only the end time, in
									// little-endian seconds, drives the merging.
									bChannel[0]=bStartIndex_1[6];
									bChannel[1]=bStartIndex_1[7];
									bChannel[2]=0;
									bChannel[3]=0;

									bPlaybackStart[0]=bStartIndex_1[8];
									bPlaybackStart[1]=bStartIndex_1[9];
									bPlaybackStart[2]=bStartIndex_1[10];
									bPlaybackStart[3]=bStartIndex_1[11];

									bPlaybackEnd[0]=bStartIndex_1[28];
									bPlaybackEnd[1]=bStartIndex_1[29];
									bPlaybackEnd[2]=bStartIndex_1[30];
									bPlaybackEnd[3]=bStartIndex_1[31];

									bParaA[0]=bStartIndex_1[43];
									bParaA[1]=0;
									bParaA[2]=0;
									bParaA[3]=0;

									intEnd=Util.byteArrayToInt_little_endian(bPlaybackEnd);

									// Cloned because bStartIndex_1 is reused for every read.
									playBackDataList3GNVR.add(bStartIndex_1.clone());

									// The first record opens a segment whose start is that
									// record's end time.
									if(i==0)
									{
										start_index=bStartIndex_1.clone();
										intindexStart=intEnd;
									}

									// a gap of more than 60 seconds closes the current segment
									if(i!=0 && (intEnd-60)> intindexEnd){
										// Merging trace with end times 100, 130, 300 and 330: 130
										// is within 60 s of 100 and extends the segment. 300 minus
										// 60 exceeds 130, so the segment 100 to 130 is stored and
										// a new one opens at 300. 330 extends that segment, and
										// the code after the loop stores 300 to 330.
										HashMap<String, Object> map1 = new HashMap<String, Object>();

										map1.put("STIME", formatter.format(new Date((long)intindexStart*1000)));
										map1.put("ETIME", formatter.format(new Date((long)intindexEnd*1000)));
										map1.put("S_MAIN_INDEX_T",start_index.clone());
										map1.put("E_MAIN_INDEX_T",end_index.clone());
										map1.put("TYPE","R");
										// The spinner position is read from this worker thread,
										// and every segment is typed R.
										map1.put("CHANNEL",String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
										ary3GNVRPlayBackDataList.add(map1);

										start_index=bStartIndex_1.clone();
										intindexStart=intEnd;
									}
									end_index=bStartIndex_1.clone();
									intindexEnd=intEnd;

								}
								// Stores the segment still open after the last record.
								if(IndexCount>0 && start_index!=null){
									HashMap<String, Object> map1 = new HashMap<String, Object>();

									map1.put("STIME", formatter.format(new Date((long)intindexStart*1000)));
									map1.put("ETIME", formatter.format(new Date((long)intindexEnd*1000)));
									map1.put("S_MAIN_INDEX_T",start_index.clone());
									map1.put("E_MAIN_INDEX_T",end_index.clone());
									map1.put("TYPE","R");
									map1.put("CHANNEL",String.valueOf(spnDeviceChannel.getSelectedItemPosition()));

									ary3GNVRPlayBackDataList.add(map1);
								}

							}else{
								Log.i("TAG", "0282");
							}
						}else{
							Log.i("TAG", "029 Len:" + len);
						}
					}else{
						Log.i("TAG", "0291: connect Fail!");
					}
				}

			} catch (Exception e){
				// On an exception the connection is closed here, and the code below finds the
				// fields already null.
				e.printStackTrace();
				try {
					if (os != null) {
						os.close();
						os = null;
					}
					if(is != null) {
						is.close();
						is = null;
					}
					if(clientSocket != null) {
						clientSocket.close();
						clientSocket = null;
					}
				} catch (Exception e1) {
				}
			}

			// Closes whatever the normal path left open.
			try {
				if (os != null) {
					os.close();
					os = null;
				}
				if(is != null) {
					is.close();
					is = null;
				}
				if(clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}
			} catch (Exception e) {
			}

			// Posted whatever happened, so the dialog closes and an empty list shows the no-data
			// message.
			msg = new Message();
			msg.what = 6;
			Hand.sendMessage(msg);
		}

		/**
		 * 32-byte header: "STOR" at bytes 0-3, the version at 4-7 and the command at 8-11 as
		 * Util.toByteArray2 encodes it. The remaining bytes stay zero.
		 */
		private byte[] PB_GET_SEGMENTS(String version, int cmd){
			int bufLen = 32;
			byte[] ba = new byte[bufLen];

			for(int i=0;i<ba.length;i++){
				ba[i] = 0;
			}

			System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, ba, 0, STORAGE_QUERY_PACKET_TAG.getBytes().length);

			int index = STORAGE_QUERY_PACKET_TAG.getBytes().length;

			System.arraycopy(version.getBytes(), 0, ba, index, version.getBytes().length);
			index += version.getBytes().length;

			System.arraycopy(Util.toByteArray2(cmd), 0, ba, index, 4);

			return ba;
		}

		/**
		 * 32-byte body: the recording id at 0-3, then the channel, start seconds and end seconds
		 * in four-byte slots from Util.toByteArray2. Bytes 16-31 stay zero.
		 */
		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] recId, int channel, int timeStart, int timeEnd){
			byte[] body = new byte[32];

			for(int i=0;i<body.length;i++){
				body[i] = 0;
			}

			System.arraycopy(recId, 0, body, 0, 4);

			int index = 4;
			System.arraycopy(Util.toByteArray2(channel), 0, body, index, 4);
			index += 4;

			System.arraycopy(Util.toByteArray2(timeStart), 0, body, index, 4);
			index += 4;

			System.arraycopy(Util.toByteArray2(timeEnd), 0, body, index, 4);
			return body;
		}

		private byte[] PB_GET_CHANNEL_START_END_TIME_BODY(byte[] recId, int channel){
			byte[] body = new byte[32];

			for(int i=0;i<body.length;i++){
				body[i] = 0;
			}
			System.arraycopy(recId, 0, body, 0, 4);

			int index = 4;
			System.arraycopy(Util.toByteArray2(channel), 0, body, index, 4);
			return body;
		}

		/**
		 * Closes any previous connection and opens a new socket with keep-alive, no delay, a 10 s
		 * read timeout and a 3 s connect timeout. When checkWork is set it also runs the
		 * handshake. Any exception returns false.
		 */
		private boolean connectNew(String ip, byte[] recId, int port, String version,boolean checkWork){

			boolean rtn=false;
			try{
				if(is != null){
					is.close();
					is = null;
				}
				if(os != null){
					os.close();
					os = null;
				}
				if(clientSocket != null){
					clientSocket.close();
					clientSocket = null;
				}

				clientSocket = new Socket();
				clientSocket.setKeepAlive(true);
				clientSocket.setTcpNoDelay(true);
				clientSocket.setSoTimeout(10000);
				clientSocket.connect(new InetSocketAddress(ip, port), 3000);

				if(clientSocket.isConnected()){
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					if(checkWork)
					{
						rtn=checkConnectionWork(version,recId);
						if (!rtn) return rtn;
					}
					rtn= true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return rtn;
		}

		/**
		 * Handshake: sends command 3 and reads two 32-byte blocks. The first must carry reply code
		 * 1 at bytes 12-15. The first four bytes of the second are copied into recId, the caller's
		 * array, which is how socketConnect obtains the recording id.
		 */
		private boolean checkConnectionWork(String version,byte[]recId) {
			byte[] rtnValue = new byte[32];
			byte[] bReplyCode = new byte[4];
			byte[] bSegmentNumberCount = new byte[4];
			byte[] rtnType = new byte[4];
			boolean rtn=true;

			try {

				cmd = PB_GET_SEGMENTS(version, QUERY_PB_GET_SEGMENTS);
				os.write(cmd);
				os.flush();

				len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
				if( len == rtnValue.length){
					System.arraycopy(rtnValue, 12, bReplyCode, 0, 4);
					if(Util.toInt2(bReplyCode) != REPLY_CODE_OK){
						Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
						return false;
					}
				}else{
					Log.i("TAG", "9071: len not match rtnValue.length");
					return false;
				}

				len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
				if( len == rtnValue.length){
					System.arraycopy(rtnValue, 0, recId, 0, 4);
					System.arraycopy(rtnValue, 4, bSegmentNumberCount, 0, 4);
					System.arraycopy(rtnValue, 8, rtnType, 0, 4);
				}else{
					Log.i("TAG", "0071");
					return false;
				}

				Log.i("TAG", "REPLY_CODE_OK");
			}catch(Exception e){
				rtn=false;
				e.printStackTrace();
			}
			return rtn;
		}
	}


	/**
	 * Moves 0 or 1 to 2, 2 to 3, and 3 back to 1.
	 */
	private void updateCurrStatus() {
		if (currStatus < 3) {
			currStatus++;
		} else {
			currStatus = 1;
		}
	}


	/**
	 * Starts one slide of the tip. TranslateAnimation takes from-x, to-x, from-y, to-y, so the
	 * arguments are reordered. Each animation end advances currStatus and chooses the next step.
	 */
	private void moveTip(int fx, int fy, int tx, int ty) {
		final TranslateAnimation animation = new TranslateAnimation(fx, tx, fy, ty);

		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				playBackQuery.this.tip.setBackgroundColor(Color.RED);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Phase 1 holds in place for 3000 ms, and phase 2 slides 68 px down over 1000 ms
				// and marks the shown alarm through Util. Phase 3 clears the tip without starting
				// another animation, which ends the cycle.
				playBackQuery.this.updateCurrStatus();

				switch(playBackQuery.this.currStatus){
				case 1:
					time = 3000;
					moveTip(0,0,0,0);
					break;

				case 2:
					// 進入停留階段
					time = 1000;
					moveTip(0,0,0,68);

                    if(alarmDatas.size()>0){
                        HashMap<String,String>tempalarmMap= alarmDatas.get(currDisplayPos);
                        Util.updateIsDisplayField(playBackQuery.this, tempalarmMap.get("ADDRESS"), tempalarmMap.get("TIME"),
                                tempalarmMap.get("CHANNEL"), tempalarmMap.get("STREAMPORT"));
                    }
					break;
					
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					pushMsgIsRunning=false;
					break;

				default:
					break;
				}
			}
		});
		animation.setDuration(time);
		tip.startAnimation(animation);
	}
    /**
     * Server time zone in minutes, set by VehicleGKList.connectSocket from a T: line given in
     * hours: "8" gives 480 and "-3.5" gives -210. It is written on a worker thread and read by the
     * row click.
     */
    int Device_TimeZone=0;

    /**
     * Loads the vehicle list through VEHICLE_Srv's uplink device query and posts it as what 3.
     */
    public class VehicleList extends Thread {
        private String IP="";
        private String Port="";
        private String Acc="";
        private String Pwd="";
        private Handler Hand=null;
        private int Type=-1;

        public VehicleList(String IP,String Port,String Acc,String Pwd,Handler Hand,int Type) {
            this.IP=IP;
            this.Port=Port;
            this.Acc=Acc;
            this.Pwd=Pwd;
            this.Hand=Hand;
            this.Type=Type;
        }

        public void run() {
            VEHICLE_Srv vdvrSrv = new VEHICLE_Srv(IP,Port,Acc,Pwd,"");
            vdvrSrv.VDVR_getWinNVRQueryUplinkAllDeviceInfo();
            ArrayList<Map<String,String>> vdvrList = vdvrSrv.getvDvrList();

            Message msg= new Message();
            msg.what=3;
            msg.obj=vdvrList;
            Hand.sendMessage(msg);
        }
    }

    /**
     * HTTP worker for TYPE 2 servers. Type 1 logs in and reads the device status, posting what 7.
     * Type 2 reads the record list: with isGKLocalData it logs in and reads the per-device,
     * per-date list; otherwise it posts hashed credentials to the record list URL and then reads
     * the time zone over a socket. Type 2 posts what 8. Login cookies are kept in fields for
     * sendGet.
     */
    public class VehicleGKList extends Thread {
        private String IP="";
        private String Port="";
        private String cmd_Port="";
        private String Acc="";
        private String Pwd="";
        private String deviceID="";
        private String pbDate="";
        private int Type=1;
        private Handler Hand=null;
        String sessionCookie="";
        String sessionSigCookie="";
        String connectSidCookie="";
        boolean isGKLocalData=false;
        private CookieManager cookieManager = null;

        public VehicleGKList(String IP,String Port,String gkAccount,String gkPWD,
                             String deviceID,String pbDate,int Type,Handler Hand,boolean isGKLocalData,String cmd_Port) {
            this.IP=IP;
            this.Port=Port;
            this.Acc=gkAccount;
            this.Pwd=gkPWD;
            this.Hand=Hand;
            this.deviceID = deviceID;
            this.pbDate = pbDate;
            this.Type = Type;
            this.isGKLocalData = isGKLocalData;
            this.cmd_Port = cmd_Port;
        }

        public void run() {
            // The URLs use IP and Port, and callers fill Port with the device's CMDPORT. deviceID
            // and pbDate form the path of the per-device list.
            String http_loginAuth = "http://"+IP+":"+Port+"/loginAuth";
            String http_deviceStatus = "http://"+IP+":"+Port+"/api/device/status";
            String http_record_list_local = "http://"+IP+":"+Port+"/api/record/deviceId/"+ deviceID +"/date/"+ pbDate;
            String http_record_list_remote = "http://"+IP+":"+Port+"/api/recordlist";

            String resData = "";
            if(Type==1){
                // The login body is ignored; only the cookies it stores matter for the following
                // GET.
                sendPost(http_loginAuth,Acc,Pwd, false);
                resData = sendGet(http_deviceStatus);
            }else if(Type==2){
                if(isGKLocalData) {
                    sendPost(http_loginAuth,Acc,Pwd, false);
                    resData = sendGet(http_record_list_local);
                }else{
                    // The password is hashed with SHA-256 over its platform-default bytes and
                    // hex-encoded by Util.byte2hex.
                    MessageDigest shaCipher = null;
                    try {
                        shaCipher = MessageDigest.getInstance("SHA-256");
                        shaCipher.update(Pwd.getBytes());
                    }catch (Exception e){}
                    String password_sha = Util.byte2hex(shaCipher.digest());

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username", Acc));
                    params.add(new BasicNameValuePair("password", password_sha));
                    params.add(new BasicNameValuePair("deviceid", deviceID));
                    resData = sendPost_New(http_record_list_remote,params);

                    Log.i("TAG","connectSocket 010:"+ IP +","+cmd_Port);
                    // Reads the time zone from cmd_Port, which holds the device's STREAMPORT,
                    // after the list request.
                    connectSocket(IP,cmd_Port,deviceID,Acc,password_sha);
                }

            }

            // The what code is 7 or 8 according to Type; resData is empty when a request failed.
            Message msg= new Message(); 

            if(Type==1){
                msg.what=7;
            }else if(Type==2){
                msg.what=8;
            }
            msg.obj=resData;  
            Hand.sendMessage(msg);
        }  

        /**
         * Sends one text request and scans the single reply read for a T: line holding the time
         * zone in hours.
         */
        private void connectSocket(String ip,String port,String deviceID,String gkAccount,String gkPWD){
            InputStream is = null;
            OutputStream os = null;
            Socket socket = null;
            String timeZoneHours="";

            byte[] temp1 = new byte[1];
            temp1[0]=10;
            String changeLine= new String(temp1);
            String M_Value="M:Q05";
            String I_Value="I:"+deviceID;
            String U_Value="U:"+gkAccount;
            String P_Value="P:"+gkPWD;
            String X_Value="X:100";
            String VCP_Value="VCP";
            String L_STR="L:";
            // Lines are joined with LF: "VCP", then "L:" plus the body length, then the body lines
            // M, I, U, P and X. With ID 7, user a and password b, the body
            // "M:Q05\nI:7\nU:a\nP:b\nX:100" is 23 characters, so the second line is "L:23".
            String vdvr_str=VCP_Value+changeLine+
                    L_STR+(M_Value+changeLine+I_Value+changeLine+U_Value+changeLine+P_Value+changeLine+X_Value).length()+changeLine+
                    M_Value+changeLine+I_Value+changeLine+U_Value+changeLine+P_Value+changeLine+X_Value;

            try {
                byte[] tempA = new byte[2048];
                socket = new Socket();
                // 30 s connect timeout. No read timeout is set, so the read below waits until data
                // arrives or the connection closes.
                socket.connect(new InetSocketAddress(ip, Integer.valueOf(port)),30000);
                is = socket.getInputStream();
                os = socket.getOutputStream();
                Log.i("TAG","connectSocket 001");
                os.write((vdvr_str).getBytes());

                int resLen = 0;
                resLen = is.read(tempA);
                Log.i("TAG","connectSocket 002:"+ resLen);
                if(resLen>0){
                    Log.i("TAG","connectSocket 003: "+ new String(tempA, "UTF-8").trim());
                    // The whole 2048-byte buffer is decoded, and trim drops the trailing zero
                    // bytes before the split on LF.
                    String [] str=new String(tempA, "UTF-8").trim().split(changeLine);
                    if(str.length>0){
                        for(int i=0;i<str.length;i++) {
                            if(str[i].startsWith("T:")){//time zone in hours, stored in minutes
                                timeZoneHours=str[i].substring(2, str[i].length());
                                if(!timeZoneHours.equals("")) {
                                    // Hours become rounded minutes: "5.75" gives 345.
                                    Device_TimeZone=Math.round(Float.valueOf(timeZoneHours)*60);
                                    Log.i("TAG","connectSocket 004:"+Device_TimeZone);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                }
                catch (Exception e) {
                }
            }
        }

        /**
         * Clears the platform WebView cookies and posts username and password as a form, with the
         * password plain or as SHA-256 hex. On status 200 it returns the body and keeps the
         * session, session.sig and connect.sid cookie values from the client's own cookie store.
         */
        private String sendPost(String url, String gkAccount,String gkPWD, boolean isSha256) {
            CookieSyncManager.createInstance(playBackQuery.this);
            removeAllCookie();
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse;
            String result = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", gkAccount));
            if(isSha256){
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA-256");
                    md.update(gkPWD.getBytes());
                }catch (Exception e){}
                String password_sha = Util.byte2hex(md.digest());
                params.add(new BasicNameValuePair("password", password_sha));
            }else{
                params.add(new BasicNameValuePair("password", gkPWD));
            }
         
             httpPost.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
		     httpPost.addHeader("Content-Type",
			     "application/x-www-form-urlencoded; charset=UTF-8");
		     httpPost.addHeader("Origin", "http://www.codefrom.com");
		     httpPost.addHeader("Referer", "http://www.codefrom.com/login");
		     httpPost.addHeader("X-Requested-With", "XMLHttpRequest");
		     
		      try {
			     httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			     httpResponse = httpClient.execute(httpPost);
			     // Only status 200 fills the result and the cookies; other statuses return empty.
			     if (httpResponse.getStatusLine().getStatusCode() == 200) {
                     HttpEntity httpEntity = httpResponse.getEntity();
                     result = EntityUtils.toString(httpEntity);
				     List<Cookie> clist = ((DefaultHttpClient) httpClient)
							     .getCookieStore().getCookies();
				      if (clist.isEmpty()) {
					      Log.i("TAG", "Cookies is empty");
				      } else {
					     for(int i=0;i<clist.size();i++){
                             Cookie cookie=clist.get(i);
						    Log.i("TAG", "SSS:"+clist.get(i).getName());
                             if(clist.get(i).getName().equalsIgnoreCase("session")){
                                 sessionCookie = cookie.getValue();
                             }else if(clist.get(i).getName().equalsIgnoreCase("session.sig")){
                                 sessionSigCookie = cookie.getValue();
                             }else if(clist.get(i).getName().equalsIgnoreCase("connect.sid")){
                                 connectSidCookie = cookie.getValue();
                             }
					      }
				     }
			     }
		     } catch (Exception e) {
			     e.printStackTrace();
		     }
            return result;
        }

        /**
         * Same form post with the caller's parameters; a non-200 status returns an empty string.
         */
        private String sendPost_New(String url, List<NameValuePair> params) {
            CookieSyncManager.createInstance(playBackQuery.this);
            removeAllCookie();
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();

            httpPost.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            httpPost.addHeader("Origin", "http://www.codefrom.com");
            httpPost.addHeader("Referer", "http://www.codefrom.com/login");
            httpPost.addHeader("X-Requested-With", "XMLHttpRequest");

            HttpResponse httpResponse;
            String result = "";
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpResponse = httpClient.execute(httpPost);
                 if (httpResponse.getStatusLine().getStatusCode() == 200) {
                     HttpEntity httpEntity = httpResponse.getEntity();
                     result = EntityUtils.toString(httpEntity);
                     List<Cookie> clist = ((DefaultHttpClient) httpClient)
                             .getCookieStore().getCookies();
                      if (clist.isEmpty()) {
                          Log.i("TAG", "Cookies is empty");
                      } else {
                         for(int i=0;i<clist.size();i++){
                            Cookie cookie=clist.get(i);
                            Log.i("TAG", "SSS:"+clist.get(i).getName());
                            if(clist.get(i).getName().equalsIgnoreCase("session")){
                                sessionCookie = cookie.getValue();
                            }else if(clist.get(i).getName().equalsIgnoreCase("session.sig")){
                                sessionSigCookie = cookie.getValue();
                            }else if(clist.get(i).getName().equalsIgnoreCase("connect.sid")){
                                connectSidCookie = cookie.getValue();
                            }
                         }
                      }
                 }else{
                     result = "";
                 }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("TAG", "sendPost_Remote_List 001:" + result);
            return result;
        }

        /**
         * Clears the WebView cookie store and syncs it; the HttpClient instances here keep their
         * own cookie stores.
         */
        private void removeAllCookie(){
            cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        /**
         * GET with the cookies from the last login: the session pair when either value is set,
         * otherwise connect.sid. The body is returned whatever the status, and errors give an
         * empty string.
         */
        private String sendGet(String url) {
		     String result="";
		     try {
           HttpClient httpClient = new DefaultHttpClient();           
               HttpGet httpGet = new HttpGet(url);
               if((sessionCookie!=null&&!sessionCookie.equals(""))||(sessionSigCookie!=null&&!sessionSigCookie.equals(""))){
                   httpGet.setHeader("Cookie", "session=" + sessionCookie + "; session.sig=" + sessionSigCookie);
               }else{
                   httpGet.setHeader("Cookie", "connect.sid=" + connectSidCookie);
               }
                  Log.d("TAG", "Try to open => "+url);
                   HttpResponse response = httpClient.execute(httpGet);
                   HttpEntity entity = response.getEntity();
                   result = EntityUtils.toString(entity);
                   Log.d("TAG", "Server response for request:"+result);            
		     } catch (Exception e) {
		      e.printStackTrace();
		     }		     
		     return result;
        }
    }

    /**
     * View lookups cached in each row view's tag.
     */
    static class ViewHolder {  
        public TextView Type;

        public TextView Time;
        
        public TextView Channel;}
	/**
	 * Row views for playBackDataList, the list handed over by setTextList.
	 */
	private class ViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> textList = new ArrayList<HashMap<String, Object>>();

		public ViewAdapter(Context context) {
			this.context = context;
		} 

		public void setTextList(ArrayList<HashMap<String, Object>> textList) {
			this.textList = textList;
		}

		@Override
		public Object getItem(int position) {
			return textList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getCount() {
			return textList.size();
		}
		/**
		 * Reuses a recycled row together with its holder; otherwise it inflates a row and builds a
		 * holder, which is stored in the tag at the end.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.playbackquery_list_detail, null);

				holder = new ViewHolder();
				holder.Type = (TextView) convertView.findViewById(R.id.tvPlayBackQueryListType);
				holder.Time = (TextView) convertView.findViewById(R.id.tvPlayBackQueryListTime);
				holder.Channel = (TextView) convertView.findViewById(R.id.tvPlayBackQueryListChannel);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> tvMap = textList.get(position);

			// Letters A, R, M, H and B and digits 0, 1 and 2 each choose a label string; any other
			// or missing type shows "[]".
			if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("A"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType04) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("R"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType02) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("M"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType03) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("H"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType01) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("B"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType05) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("0"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType06) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("1"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType07) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("2"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType01) + "]");
			}
			else
			{
				holder.Type.setText("[]");
			}
			// Drops the first 11 characters, the date and its separator, so "<date> 10:00:00 ~
			// <date> 10:09:59" shows as "10:00:00 ~ 10:09:59". Both values must be at least 11
			// characters long.
			holder.Time.setText(((String) tvMap.get("STARTTIME")).substring(11,((String) tvMap.get("STARTTIME")).length()) + " ~ " + ((String) tvMap.get("ENDTIME")).substring(11,((String) tvMap.get("ENDTIME")).length()));
			// Four-window rows show the group without "CH", e.g. "5 ~ 8". Other rows show the
			// zero-based CHANNEL plus one, so "0" shows "CH 1".
			if(WindowsChoice==1)
			{
				holder.Channel.setText(WindowsChoiceStartEnd.replaceAll("CH",""));
			}
			else
			{
				holder.Channel.setText("CH " + String.valueOf(Integer.valueOf((String) tvMap.get("CHANNEL"))+1));

			}

			convertView.setTag(holder);

			return convertView;
		}
	}
	
	/**
	 * Worker for NVR types 4, 10, 6 and 13. run queries one channel by P2P or TCP; in four-window
	 * mode it tries the group's next channels while nothing is found, records the last channel in
	 * fourWindowBaseChannel and posts what 2. Both query paths turn each hour's 60 per-minute
	 * record codes into segments in aryNVRPlayBackDataList.
	 */
	public class QueryNVRVideoDocThread extends Thread {
		/**
		 * Protocol constants. socketConnect sends QUERY_PB_GET_SEGMENTS in the handshake and
		 * QUERY_PB_GET_MAIN_INDEX_BY_TIME for each hour, and replies carry a reply code at bytes
		 * 12-15.
		 */
		private final String STORAGE_QUERY_PACKET_TAG= "STOR";
		private final String STORAGE_QUERY_PACKET_VERSION = "V100";
		private final String STORAGE_QUERY_PACKET_VERSION_PC200 = "VP10";
		private final String STORAGE_QUERY_PACKET_VERSION_NK700 = "VN10";
		private final int QUERY_PB_GET_DISK_SIZE = 1;
		private final int QUERY_PB_ERASE_ALL = 2;
		private final int QUERY_PB_GET_SEGMENTS = 3;
		private final int QUERY_PB_GET_SEGMENT_START_END = 4;
		private final int QUERY_PB_GET_TIME2SERIAL_NEXT= 5;
		private final int QUERY_PB_GET_TIME2SERIAL_PREV = 6;
		private final int QUERY_PB_GET_MAIN_INDEX= 7;
		private final int QUERY_PB_GET_SUBINDEX_DATA= 8;
		private final int QUERY_PB_GET_RECORD_HOURS= 9;
		private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME= 10;
		private final int QUERY_PB_GET_CHANNEL_START_END = 11;
		
		private final int QUERY_PB_A_GET_SEGMENT_START_END = 12;
		private final int QUERY_PB_A_GET_TIME2SERIAL_NEXT= 13;
		private final int QUERY_PB_A_GET_TIME2SERIAL_PREV = 14;
		private final int QUERY_PB_A_GET_MAIN_INDEX= 15;
		private final int QUERY_PB_A_GET_SUBINDEX_DATA= 16;
		private final int QUERY_PB_A_GET_RECORD_HOURS= 17;
		private final int QUERY_PB_A_GET_MAIN_INDEX_BY_TIME= 18;
		private final int QUERY_PB_A_GET_CHANNEL_START_END = 19;
		
		private final int QUERY_PB_CHECK_STORAGE_ON = 20;
		
		private final int QUERY_PB_GET_CHANNEL_SEGMENTS = 21;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS = 22;
		private final int QUERY_PB_GET_CHANNEL_SEGMENT_START_END = 23;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENT_START_END = 24;
		private final int QUERY_PB_GET_CHANNEL_SEGMENTS_DETAIL = 25;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_DETAIL = 26;
		private final int QUERY_PB_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 27;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 28;
		private final int QUERY_PB_GET_RAW_SEGMENTS = 29;
		private final int QUERY_PB_GET_RAW_RECORD_HOURS= 30;
		private final int QUERY_PB_A_GET_RAW_RECORD_HOURS= 31;
		
		
		private final int QUERY_SCH_GET_MAX_CONNECTION_LICENSED= 64;
		private final int QUERY_SCH_GET_MAX_CONNECTION_ENABLED= 65;
		private final int QUERY_SCH_SET_CHANNEL_DEVICE= 66;
		private final int QUERY_SCH_GET_CHANNEL_DEVICE = 67;
		private final int QUERY_SCH_SET_CHANNEL_AUDIO_DEVICE= 68;
		private final int QUERY_SCH_GET_CHANNEL_AUDIO_DEVICE = 69;
		private final int QUERY_SCH_SET_CHANNEL_GPS_DEVICE = 70;
		private final int QUERY_SCH_GET_CHANNEL_GPS_DEVICE = 71;
		private final int QUERY_SCH_SET_CHANNEL_SCHEDULE = 72;
		private final int QUERY_SCH_GET_CHANNEL_SCHEDULE = 73;
		private final int QUERY_SCH_SET_CHANNEL_EVENT= 74;
		
		private final int QUERY_GET_LAST_TIME = 125;
		
		private final int REPLY_CODE_NULL = 0;
		private final int REPLY_CODE_OK = 1;
		private final int REPLY_CODE_FAIL = 2;
		private final int REPLY_CODE_STORAGE_BAD= 3;
		private final int REPLY_CODE_SYS_NOT_INIT= 4;
		
		
		/**
		 * Port alternated with the device's stream port during connection attempts.
		 */
		private final int cmdPort = 19810;
		private final int cmdPortNew = 80;
		String strDate = "";
		String strStartDateTime = "";
		String strEndDateTime = "";
		String strIPAddress = "";
		String strStreamPort = "";
		String strChannel = "";
		String strRecordType = "";
		String strAccount = "";
		String strPassword = "";
		Handler Hand = null;
		String XM_SessionID = "";
		
		Socket clientSocket=null;
		InputStream is = null;
		OutputStream os = null;
		byte[] cmd = null;
		int len = 0;
		byte[] playBacktempData=null;
		String data = "";
		ArrayList<HashMap<String, String>> playbackdoc=new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> playbackdoc2=new ArrayList<HashMap<String, String>>();
		ArrayList<String> sortData=new ArrayList<String>();
		Message msg = new Message();
		boolean bIsP2P = false;
		String sUID = "";
		/**
		 * Cleared by setIsRunning; socketConnect checks it before each hour and each retry.
		 */
		boolean isRunning = true;
		/**
		 * Milliseconds each Util read waits.
		 */
		int connectTimeOut = 2000;
		
		boolean isFourWindows=false;
		int FourWindowsStart=1;
		int FourWindowsEnd=4;
		
		public QueryNVRVideoDocThread(String strDate,String strStartDateTime,
				String strEndDateTime,String strIPAddress,String strStreamPort,String strChannel,
				String strRecordType,String strAccount,String strPassword,Handler Hand,boolean bIsP2P,String UID,boolean isFourWindows,int FourWindowsStart,int FourWindowsEnd)
		{
			super();
			this.strDate = strDate;
			this.strStartDateTime = strStartDateTime;
			this.strEndDateTime = strEndDateTime;
			this.strIPAddress = strIPAddress;
			this.strStreamPort = strStreamPort;
			this.strChannel = strChannel;
			this.strRecordType = strRecordType;
			this.strAccount = strAccount;
			this.strPassword = strPassword;
			this.Hand = Hand;
			this.bIsP2P = bIsP2P;
			this.sUID = UID;
			
			this.isFourWindows=isFourWindows;
			this.FourWindowsStart=FourWindowsStart;
			this.FourWindowsEnd=FourWindowsEnd;
			
			if(this.isFourWindows)
			{
				// FourWindowsStart is one-based and strChannel is zero-based, so a start of 1
				// queries channel "0". Four-window mode always overrides the given record type
				// with "RH".
				this.strChannel = String.valueOf(FourWindowsStart-1);
				this.strRecordType = "RH";
			}
			Log.i("TAG","isFourWindows:" + this.isFourWindows + ",Channel:" + this.strChannel + ",strRecordType:" + this.strRecordType) ;
		}
		
		public void setIsRunning(boolean b)
		{
			isRunning = b;
		}
		
		public void closeConnect()
		{
			try
			{
				if(is!=null){is.close();is=null;}
				if(os!=null){os.close();os=null;}
				if(clientSocket!=null){clientSocket.close();clientSocket=null;}
			}
			catch(Exception e)
			{
			}
		}
		
		/**
		 * Queries strChannel first by P2P or TCP. In four-window mode it moves on through the
		 * group while nothing is found, then publishes the last queried channel and posts what 2
		 * whether or not rows were found.
		 */
		@Override
		public void run()
		{
			if(bIsP2P)
			{
				P2PConnect();
			}
			else
			{
				socketConnect();
			}
			
			// in four-window mode, try the following channels until one has recordings
			if(isFourWindows&&aryNVRPlayBackDataList.size()==0)
			{
				// For the group 5 to 8, the first query used channel "4". If nothing is found, the
				// loop runs 8 - 5 = 3 times with "5", "6" and "7", stopping at the first channel
				// with rows.
				int chStart=FourWindowsStart;
				for(int i=0;i<(FourWindowsEnd-FourWindowsStart);i++)
				{
					strChannel=String.valueOf(chStart);
					
					if(bIsP2P)
					{
						P2PConnect();
					}
					else
					{
						socketConnect();
					}
					if(aryNVRPlayBackDataList.size()>0) break;
					chStart+=1;
				}
			}
			
			// The last queried channel, zero-based; in single-window mode this is the channel from
			// the play button.
			fourWindowBaseChannel=Integer.valueOf(strChannel);
			Log.i("TAG","fourWindow Base Channel:" + fourWindowBaseChannel);
			
			//send to ui
			msg = new Message();
			msg.what = 2;
			Hand.sendMessage(msg);

		}
		
		/**
		 * Two lowercase hex digits per byte, for the logs. Null input falls into the catch and
		 * returns an empty string.
		 */
		private String getHexString(final byte[] b) {
			  try {
				    final char[] chars = new char[2*b.length];
				    for (int i = 0, runner = 0, val = 0; i<b.length; i++) {
				      val = b[i];
				      chars[runner++] = Character.forDigit((val >>> 4) & 0x0F, 16); // unsigned bitwise shift
				      chars[runner++] = Character.forDigit(val & 0x0F, 16);
				    }
				    return new String(chars);
				} catch(Exception e) {
					e.getMessage();
					return "";
				}
			}

		/**
		 * P2P version of the query through TUTKClient. It sends a segments request (64-byte
		 * reply), a channel start/end request (96 bytes) whose interval must be positive, then one
		 * main-index request per hour (132 bytes). Each reply needs code 1 at bytes 12-15.
		 */
		private void P2PConnect() {
			byte[] bReplyCode = new byte[4];
			byte[] SegmentNumberCount = new byte[4];
			byte[] MinSegmentNumber   = new byte[4];
			byte[] MaxSegmentNumber   = new byte[4];
			byte[] bTimeInterval = new byte[4];
			boolean bContinue = false;

		/* Query NVR File Data And Build Query Cloud Files Data Table*/
			aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();  //Init Data List

			if ((sUID != null) && (!sUID.equals(""))) {
				TUTKClient CamClient = new TUTKClient();
				byte[] bPB_GET_SEGMENTS_Data = null;
				byte[] bPB_GET_CHANNEL_START_TIME_END_Time_Data = null;
				byte[] bPB_GET_NVR_MAIN_INDEX_Data = null;

		    /* P2P Send NVR GET_SEGMENTS Cmd */
				bPB_GET_SEGMENTS_Data = CamClient.NVR_PlayBack_PB_GET_SEGMENTS(sUID, Integer.parseInt(strChannel));
				Log.i("TAG", "010 bPB_GET_SEGMENTS_Data:" + getHexString(bPB_GET_SEGMENTS_Data));
		    	/* This is Correct Reply Data */
				if (bPB_GET_SEGMENTS_Data != null && bPB_GET_SEGMENTS_Data.length == 64) {
					System.arraycopy(bPB_GET_SEGMENTS_Data, 12, bReplyCode, 0, 4);
					Log.i("TAG", "011 bReplyCode:" + Util.toInt2(bReplyCode));
					if (Util.toInt2(bReplyCode) == REPLY_CODE_OK) {
						// The segment count and its bounds sit at bytes 32, 36 and 40 of the
						// reply.
						System.arraycopy(bPB_GET_SEGMENTS_Data, 32, SegmentNumberCount, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 36, MinSegmentNumber, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 40, MaxSegmentNumber, 0, 4);

						Log.i("TAG", "0081 SegmentNumberCount:" + Util.toInt2(SegmentNumberCount));
						Log.i("TAG", "009 MinSegmentNumber:" + Util.toInt2(MinSegmentNumber));
						Log.i("TAG", "010 MaxSegmentNumber:" + Util.toInt2(MaxSegmentNumber));

						bContinue = true;
					}
					else {
				    	/* This is Abnormal Reply Data */
						Log.i("TAG", "B002 client.NVR_PlayBack_PB_GET_SEGMENTS return value is not REPLY_CODE_OK!");
					}

					if (bContinue) {  //If This Value Is False, Unnecessary Go Following Codes. So Don't Request P2P Cmd Again!
			    	/*P2P Send NVR Get_Start_End_Time Cmd*/
						bPB_GET_CHANNEL_START_TIME_END_Time_Data = CamClient.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time(Integer.parseInt( strChannel), SegmentNumberCount);
						Log.i("TAG", "011 bPB_GET_CHANNEL_START_TIME_END_Time_Data:" + getHexString( bPB_GET_CHANNEL_START_TIME_END_Time_Data ));
						if (bPB_GET_CHANNEL_START_TIME_END_Time_Data != null && bPB_GET_CHANNEL_START_TIME_END_Time_Data.length == 96) {
							System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 12, bReplyCode, 0, 4 );
							if (Util.toInt2(bReplyCode) == REPLY_CODE_OK) {
								System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 32, bTimeInterval, 0, 4);
								Log.i("TAG", "012 bTimeInterval:" + getHexString(bTimeInterval));

								int iTimeInterval = 0;
								iTimeInterval = Util.toInt2(bTimeInterval);
								Log.i("TAG", "022 iTimeInterval:" + iTimeInterval);
								if (iTimeInterval > 0) {  //Make Sure It Did Have Data In NVR
									int iStartH = 0;
									int iEndH = 0;

									// Hours come from "HH:mm". A span of 09:20 to 11:45 queries
									// hours 9, 10 and 11, with windows "+09:00:00" to "+09:59:59",
									// "+10:00:00" to "+10:59:59" and "+11:00:00" to "+11:45:59",
									// each after the date.
									iStartH = Integer.parseInt( strStartDateTime.substring(0, 2));
									iEndH = Integer.parseInt( strEndDateTime.substring(0, 2));

									//Load The Main Index Data Hour By Hour, From iStartH To iEndH
									int iStartH_Temp = 0;
									int iEndH_Temp   = 0;
									for (; iStartH <= iEndH; iStartH = iStartH + 1) {
										Log.i("TAG", "ABC001");
										iStartH_Temp = iStartH;
										iEndH_Temp   = iStartH_Temp;

										//With iH value to make StartDateTimeValue, AndTo make last EndDateTimeValue.
										String strStartDateTimeValue = "";
										String strEndDateTimeValue   = "";

										strStartDateTimeValue = Integer.toString(iStartH_Temp);
										if (strStartDateTimeValue.length() == 1) {
											strStartDateTimeValue = "0" + strStartDateTimeValue;
										}
										strStartDateTimeValue = strDate + "+" + strStartDateTimeValue + ":00:00";

										//if ( At Last Job )
										if (iStartH == iEndH) {
											strEndDateTimeValue = strDate + "+" + strEndDateTime + ":59";
										}
										else {
											//With init End Time (iEndH_Temp)
											strEndDateTimeValue = Integer.toString(iEndH_Temp);
											if (strEndDateTimeValue.length() == 1 ) {
												strEndDateTimeValue = "0" + strEndDateTimeValue;
											}
											strEndDateTimeValue = strDate + "+" + strEndDateTimeValue + ":59:59";
										}
										Log.i("TAG", "strStartDateTime:" + strStartDateTimeValue + ", strEndDateTime:" + strEndDateTimeValue);
										bPB_GET_NVR_MAIN_INDEX_Data = CamClient.NVR_PlayBack_PB_GET_MAIN_INDEX(Integer.parseInt(strChannel), SegmentNumberCount, strStartDateTimeValue, strEndDateTimeValue);
										if (bPB_GET_NVR_MAIN_INDEX_Data != null && bPB_GET_NVR_MAIN_INDEX_Data.length == 132) {
											System.arraycopy(bPB_GET_NVR_MAIN_INDEX_Data, 12, bReplyCode, 0, 4 );
											if (Util.toInt2(bReplyCode) == REPLY_CODE_OK) {
												String strStart = "00";
												String strOldType  = "";
												int iOper = 0;  //0-No Job, 1-Start Job
												byte[] bTimeTypes = new byte[68];
												// Bytes 64 onward hold one record code per minute of
												// the hour; only the first 60 are read.
												System.arraycopy(bPB_GET_NVR_MAIN_INDEX_Data, 64, bTimeTypes, 0, 68);

												//One Record Type Per Minute Of This Hour
												for (int j = 0; j < 60; j++) {
													// AMRH trace with minutes 0-4 "30", 5-9 "31", 10-12
													// "33", then "30": minute 5 opens a segment at "05".
													// At minute 10 the code changes, so 05:00 to 09:59
													// type R is stored, and because "33" is not "30" a
													// new segment opens at "10". Minute 13 stores 10:00
													// to 12:59 type M.
													String strCurrType = Util.bytesToHexString(bTimeTypes[j]);

													// AMRH takes every code except "30". A type without
													// H takes its single code (R 31, M 33, B 34, A 32).
													// A type containing H, such as the "RH" of
													// four-window mode, takes the manual branch, which
													// opens segments only on "35".
													if (strRecordType.equals("AMRH")) {  //Show AMRH Type
														//region ------- 比較模式(AMRH) -------
														//Situation 01
														//上筆記錄類別與本次記錄類別不同,設定為結束
														if ((strOldType.equals("") == false) &&
																(!strOldType.equals(strCurrType)) &&
																(iOper != 0)) {
															// A segment closes at the first minute whose code
															// differs from the previous minute's, and it ends at
															// the previous minute's :59.
															HashMap<String, Object> hmElement = new HashMap<String, Object>();

															//Set Start Date Time
															hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

															//Set End Date Time (The Previous Minute)
															String strTemp = "";
															if ((j - 1) < 10) {
																strTemp = "0" + String.valueOf(j - 1);
															}
															else {
																strTemp = String.valueOf(j - 1);
															}
															hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

															//Set Media Type: R-Normal, M-Motion, B-Alarm, A-Armed, H-Hand
															if (strOldType.equals("31")) {
																hmElement.put("TYPE", "R");
															}
															else if (strOldType.equals("32")) {
																hmElement.put("TYPE", "A");
															}
															else if (strOldType.equals("33")) {
																hmElement.put("TYPE", "M");
															}
															else if (strOldType.equals("34")) {
																hmElement.put("TYPE", "B");
															}
															else if (strOldType.equals("35")) {
																hmElement.put("TYPE", "H");
															}
															//Upd aryNVRPlayBackDataList
															aryNVRPlayBackDataList.add(hmElement);
															//iOper: 0-No Job, 1-Start Job
															iOper = 0;
														}
														//Situation 02
														//設定成新的 Start Time
														//"30" means there is no video record on this minute.
														if ((strCurrType.equals("30") == false) && (iOper == 0)) {
															//Upd strStart For Record Start j
															strStart = "";
															if (j < 10) {
																strStart = "0" + String.valueOf(j);
															}
															else {
																strStart = String.valueOf(j);
															}
															iOper = 1;
														}
														//endregion
													}
													else if ((strRecordType.equals("H") == false) &&
															(strRecordType.indexOf("H") < 0)) {  //不是 Manual 影片模式,表示是要看Normal,Motion,Alarm,Armed 其中一種
														if ((strRecordType.equals("R") == true) ||
																(strRecordType.indexOf("R") >= 0)) {  //Normal Mode
															//region ------- 比較模式(Normal) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "R");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("31")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
														else if (strRecordType.equals("M") == true) {  //Motion Mode
															//region ------- 比較模式(Motion) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "M");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("33")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
														else if (strRecordType.equals("B") == true) {  //Alarm Mode
															//region ------- 比較模式(Alarm) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "B");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("34")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
														else if (strRecordType.equals("A") == true) {  //Armed Mode
															//region ------- 比較模式(Armed) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "A");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("32")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
													}
													//strRecordType = "H" 或 Manual 視訊
													else {
														//region ------- 比較模式(Manual) -------
														//Situation 01
														//上筆記錄類別與本次記錄類別不同,設定為結束
														if ((strOldType.equals("") == false) &&
																(strOldType.equals(strCurrType) == false) &&
																(iOper != 0)) {
															HashMap<String, Object> hmElement = new HashMap<String, Object>();
															hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

															//Set End Date Time (The Previous Minute)
															String strTemp = "";
															if ((j - 1) < 10) {
																strTemp = "0" + String.valueOf(j - 1);
															}
															else {
																strTemp = String.valueOf(j - 1);
															}
															hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

															hmElement.put("TYPE", "H");
															//Upd aryNVRPlayBackDataList
															aryNVRPlayBackDataList.add(hmElement);
															//iOper: 0-No Job, 1-Start Job
															iOper = 0;
														}
														//Situation 02
														//設定成新的 Start Time
														if ((strCurrType.equals("35")) &&
																(iOper == 0)) {
															//Upd strStart For Record Start j
															strStart = "";
															if (j < 10) {
																strStart = "0" + String.valueOf(j);
															}
															else {
																strStart = String.valueOf(j);
															}
															iOper = 1;
														}
														//endregion
													}
													//For Next Loop Update Old Type Value
													strOldType = strCurrType;
												}  //Finish Get An Array Element (For Type)

												//Final ------- 檢查 iOper 狀況,是否有欄位資料需要收進陣列呢? -------
												if (iOper != 0) {
													// A segment still open after minute 59 ends at the
													// hour window's end and is typed by the last
													// minute's code. Except under AMRH, it is kept only
													// when that code is the wanted one.
													HashMap<String, Object> hmElement = new HashMap<String, Object>();
													//Set Start Date Time
													hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");
													//Set End Date Time
													hmElement.put("END", strEndDateTimeValue);
													boolean bAddElement = false;
													//Set Media Type: R-Normal, M-Motion, B-Alarm, A-Armed, H-Hand
													//Situation 01 (AMRH)
													if (strRecordType.equals("AMRH")) {  //Show AMRH Type
														if (strOldType.equals("31")) {
															hmElement.put("TYPE", "R");
															bAddElement = true;
														}
														else if (strOldType.equals("32")) {
															hmElement.put("TYPE", "A");
															bAddElement = true;
														}
														else if (strOldType.equals("33")) {
															hmElement.put("TYPE", "M");
															bAddElement = true;
														}
														else if (strOldType.equals("34")) {
															hmElement.put("TYPE", "B");
															bAddElement = true;
														}
														else if (strOldType.equals("35")) {
															hmElement.put("TYPE", "H");
															bAddElement = true;
														}
													}
													//Situation 02 (Manual)
													else if (((strRecordType.equals("H") == true) ||
															(strRecordType.indexOf("H") >= 0)) && strOldType.equals("35")) {
														hmElement.put("TYPE", "H");
														bAddElement = true;
													}
													//Situation 03(Normal/Motion/Alarm/Armed)
													else if (((strRecordType.equals("R") == true) ||
															(strRecordType.indexOf("R") >= 0)) && strOldType.equals("31")) {  //Show Normal Type
														hmElement.put("TYPE", "R");
														bAddElement = true;
													}
													else if ((strRecordType.equals("M") == true) && strOldType.equals("33")) {  //Show Motion Type
														hmElement.put("TYPE", "M");
														bAddElement = true;
													}
													else if ((strRecordType.equals("B") == true) && strOldType.equals("34")) {  //Show Alarm Type
														hmElement.put("TYPE", "B");
														bAddElement = true;
													}
													else if ((strRecordType.equals("A") == true) && strOldType.equals("32")) {  //Show Armed Type
														hmElement.put("TYPE", "A");
														bAddElement = true;
													}
													//Upd aryNVRPlayBackDataList
													if (bAddElement == true) {
														aryNVRPlayBackDataList.add(hmElement);
													}
												}
												Log.i("TAG", "ABC002");
											}  //Finish Upd Array Element
											else {
												Log.i("TAG", "ABC801");
											}
										}  //Finish Get bPB_GET_NVR_MAIN_INDEX_Data
										else {
											Log.i("TAG", "ABC802");
										}
									}  //End of for (; iStartH <= iEndH; iStartH = iStartH + 1)
								}
								else {
									Log.i("TAG", "030");
								}
							}
							else {
			    	  	/* This is Abnormal Reply Data */
								Log.i("TAG", "B003 client.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time return value is not REPLY_CODE_OK!");
							}
						}
						else {
			    	  /* This is Abnormal Reply Data */
							Log.i("TAG", "B001 bPB_GET_CHANNEL_START_TIME_END_Time_Data Error!");
						}
					}  //----- Finish Request NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time
				}  //----- Finish Request NVR_PlayBack_PB_GET_SEGMENTS
				else {
			    	/* This is Abnormal Reply Data */
					Log.i("TAG", "B001 bPB_GET_SEGMENTS_Data Error!");
				}

				// Util's P2P UID state is cleared after each P2P query.
				Util.clear_p2pDynamic_UID();
			}
			else {
				Log.i("TAG", "B001 UID is Empty!");
			}
		}  //End ---- Function P2P Connect ----

		/**
		 * Same connect logic as VehiclePBItem.connectNew: it closes the old connection, opens a
		 * fresh socket with a 3 s connect and a 10 s read timeout, and runs the handshake when
		 * asked. Failures return false.
		 */
		private boolean connectNew(String ip, byte[] recId, int port, String version, boolean isCheckConnection) {
			boolean   bReturn = false;

			try {
				if (is != null) {
					is.close();
					is = null;
				}

				if (os != null) {
					os.close();
					os = null;
				}

				if (clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}

				/**
				* 請注意, 這裡由於該網路功能可能因為收到特殊的回應而無窮盡的block住當前THREAD, 直到收到伺服器連線中斷的通知
				* 若伺服器不通知, 將導致APP進入無窮等待的情況, 所以請設定下面socket的SoTimeout來防止這種狀況發生
				*/
				clientSocket = new Socket();
				clientSocket.setKeepAlive( true );
				clientSocket.setTcpNoDelay( true );
				clientSocket.setSoTimeout( 10 * 1000 );
				clientSocket.connect(new InetSocketAddress(ip, port), 3000); //timeout 3秒後還沒連上 就認定連線失敗

				Log.i("TAG", "port 02:" + clientSocket.getPort());

				if ( clientSocket.isConnected() )
				{
					is = clientSocket.getInputStream();
					os  = clientSocket.getOutputStream();

					if (isCheckConnection == true)
					{
						if (this.checkConnectionWork(version, recId) == false) {
							return bReturn;
						}
					}

					bReturn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bReturn;
		}

		//region --- Add Timeout For Online Device List Parsing ---
		/*
			//針對 PB_GET_SEGMENTS 的回應做 Timeout 檢查
		 */
		private boolean checkConnectionWork(String version, byte[] recId)  {
			boolean rtnValue = true;
			byte[] rsp = null;
			byte[] bReplyCode = new byte[4];

			//for P2P
			byte[] MinSegmentNumber = new byte[4];
			byte[] MaxSegmentNumber = new byte[4];

			try
			{
				//Prepare the cmd which will be sent to device.
				cmd = PB_GET_SEGMENTS(version, QUERY_PB_GET_SEGMENTS);
				os.write(cmd);
				os.flush();

				rsp = new byte[32];
				len = Util.readInputDataWithTimeoutPlayBack(is, rsp, connectTimeOut);
				if (len == rsp.length)
				{
					System.arraycopy(rsp, 12, bReplyCode, 0, 4);  //Check ReplyCode
					if (Util.toInt2(bReplyCode) != REPLY_CODE_OK) {
						Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
						rtnValue = false;
						return rtnValue;
					}
				}
				else {
					Log.i("TAG", "9071: len not match rtnValue.length");
					rtnValue = false;
					return rtnValue;
				}

				//Read The Next 32 Bytes Into The Same Buffer
				len = Util.readInputDataWithTimeoutPlayBack(is, rsp, connectTimeOut);
				if (len == rsp.length)
				{
					// The first four bytes become the caller's recording id; the next eight are
					// only kept locally.
					System.arraycopy(rsp, 0, recId, 0, 4);
					System.arraycopy(rsp, 4, MinSegmentNumber, 0, 4);
					System.arraycopy(rsp, 8, MaxSegmentNumber, 0, 4);
					Log.i("TAG", "REPLY_CODE_OK");
					rtnValue = true;
				}
				else {
					//驗證失敗
					Log.i("TAG", "0071");
					rtnValue = false;
					return false;
				}
			} catch (Exception ex) {
				rtnValue = false;
				ex.printStackTrace();
			}

			return rtnValue;
		}
		//endregion ------- Finish Add Timeout For Online Device List Parsing ---

	
        private void socketConnect() {
            // Queries the NVR over TCP. Up to ten connection attempts, 200 ms apart and each with
            // the handshake, alternate between the stored stream port and 19810; a success on
            // 19810 makes it the query port. Then each hour of the span is queried on fresh
            // connections, with up to 20 tries 600 ms apart, until one reply parses.
            int iConnectCount = 0; //總共連接10次
            int iConnectFlag = 1;  //先指定用新連接嘗試
            boolean bNewConnect = false;
            int iPort = Integer.valueOf(strStreamPort);
            int iOldPort  = cmdPort;
            byte[] bSegmentNumberCount = new byte[4];
            byte[] bResultFlag = new byte[4];
            byte[] bResultTail = new byte[4];

            aryNVRPlayBackDataList = new ArrayList<>();
            try {
                // Starting recording id, replaced by the handshake.
                bSegmentNumberCount[0] = 0x00;
                bSegmentNumberCount[1] = 0x00;
                bSegmentNumberCount[2] = 0x00;
                bSegmentNumberCount[3] = (byte)0xff;

                //連上NVR
                while ((iConnectCount) < 10) {
                    // Attempts 1, 3, 5 and so on use the stream port, and attempts 2, 4, 6 use
                    // 19810.
                    if(iConnectFlag==1){
                        bNewConnect = connectNew(strIPAddress, bSegmentNumberCount, iPort, STORAGE_QUERY_PACKET_VERSION, true);
                        if(bNewConnect){
                            break;
                        } else {
                            iConnectFlag = 2;
                        }
                    } else {
                        bNewConnect = connectNew(strIPAddress, bSegmentNumberCount, iOldPort, STORAGE_QUERY_PACKET_VERSION, true);
                        if(bNewConnect){
                            iPort = iOldPort;
                            break;
                        } else {
                            iConnectFlag = 1;
                        }
                    }
                    Thread.sleep(200);
                    iConnectCount++;
                }
                // After ten failures bNewConnect is false, so no hour is queried and the list
                // stays empty.
                if (iConnectCount==10) {
                    iPort = -1;
                }

                //如何連上則開始接收資料
                if (bNewConnect) {
                    int i = 0;

                    Log.i("TAG", "bSegmentNumberCount:" + Util.bytesToHexString(bSegmentNumberCount));

                    //解析開始時間與結束時間算出小時的差異， 並且借此來控制迴轉次數
                    int iEndH = Integer.parseInt(strEndDateTime.substring(0, 2));
                    // The number of hour windows is the end hour minus the start hour plus one:
                    // 09:20 to 11:45 gives three windows, the last ending at "11:45:59".
                    int iStartH = Integer.parseInt(strStartDateTime.substring(0, 2));
                    int iHourGap = iEndH - iStartH;
                    int iStartHour = 0;
                    int iTempHour = 0;
                    int iHourLoopCount = iHourGap + 1;

                    for (iStartHour = 0; iStartHour < iHourLoopCount; iStartHour++) {
                        if (isRunning==false) {
                            break;
                        }
                        iTempHour = Integer.parseInt(strStartDateTime.substring(0, 2)) + iStartHour;
                        String strParamStartDateTime = "";
                        String strParamEndDateTime = "";
                        String strHour = String.valueOf(iTempHour);
                        if (strHour.length() == 1) {
                            strHour = "0" + strHour;
                        }
                        strParamStartDateTime = strDate + "+" + strHour + ":00:00";
                        if ((iStartHour + 1) == iHourLoopCount) {
                            strParamEndDateTime = strDate + "+" + strEndDateTime + ":59";
                        } else {
                            strParamEndDateTime = strDate + "+" + strHour + ":59:59";
                        }

                        //最多連接20次
                        int iTryCount = 0;
                        while (iTryCount < 20) {
                            if (isRunning==false) {
                                break;
                            }
                            iTryCount++;

                            //發出查詢並嘗試抓取回傳值內容
                            if (connectNew(strIPAddress, bSegmentNumberCount, iPort, STORAGE_QUERY_PACKET_VERSION, false)==true) {
                                try {
                                    if (clientSocket.isConnected()) {
                                        // 96-byte packet: the 32-byte header with byte 12 set to
                                        // 0x40, the 64-byte body at bytes 32 to 95, and byte 80
                                        // (body offset 48, beyond the end-time text) set to 1.
                                        byte[] bInput = new byte[96];
                                        cmd = PB_GET_SEGMENTS(STORAGE_QUERY_PACKET_VERSION, QUERY_PB_GET_MAIN_INDEX_BY_TIME);
                                        for (i = 0; i < 32; i++)
                                            bInput[i] = cmd[i];
                                        bInput[12] = 0x40;
                                        cmd = PB_GET_MAIN_INDEX_BODY(bSegmentNumberCount, Integer.parseInt(strChannel), strParamStartDateTime, strParamEndDateTime);
                                        for (i = 0; i < 64; i++)
                                            bInput[32 + i] = (cmd[i]);
                                        bInput[80] = 1;
                                        os.write(bInput);
                                        os.flush();

                                        byte[] netbuf = new byte[32];
                                        len = 0;
                                        len = Util.readInputDataWithTimeoutPlayBack(is, netbuf, connectTimeOut);
                                        //第一次讀不到時再讀一次；停止或連線已關閉時結束查詢，第二次讀到的資料照常解析
                                        if (len <= 0) {
                                            if (isRunning==false) {
                                                break;
                                            }
                                            len = Util.readInputDataWithTimeoutPlayBack(is, netbuf, connectTimeOut);
                                            if (len <= 0 && clientSocket.isClosed()) {
                                                Log.i("TAG", "clientSocket closed !!");
                                                break;
                                            }
                                            Log.i("TAG", "Wait..., len:" + len);
                                        }

                                        // A short reply is logged, and the hour is retried after
                                        // the pause.
                                        if (len != netbuf.length)
                                        {
                                            Log.i("TAG", "029 Len:"+len);
                                        } else {
                                            //抓取回應封包內容的第13個byte (index=12)
                                            System.arraycopy(netbuf, 12, bResultFlag, 0, 4);
                                            System.arraycopy(netbuf, 28, bResultTail, 0, 4);
                                            if (Util.toInt2(bResultFlag) != REPLY_CODE_OK) {
                                                Log.i("TAG", "0282");
                                            } else {
                                                //訊息體
                                                netbuf = new byte[32];
                                                // The next 32 bytes are read and skipped; the 68
                                                // after them hold one code per minute.
                                                len = Util.readInputDataWithTimeoutPlayBack(is, netbuf, connectTimeOut);

                                                byte[] bIndex = new byte[68];
                                                len = Util.readInputDataWithTimeoutPlayBack(is, bIndex, connectTimeOut);
                                                String strRecordStartTime = "00"; //錄影開始時間
                                                String strOldIndexDataHex = ""; //上一個時間的資料(用以判斷庭上是否縣有錄影檔)
                                                String strCurrIndexDataHex = ""; //目前時間的資料
                                                int iFlagStartFirst = 0; //是否已開始一段錄影
                                                //RH與HR不分大小寫，視為同一類
                                                String strTypeKey = (strRecordType.equals("AMRH") || !(strRecordType.equalsIgnoreCase("RH") || strRecordType.equalsIgnoreCase("HR"))) ? strRecordType : "RH";
                                                // Same per-minute segmenting as P2PConnect, keyed by
                                                // strTypeKey; a key that matches no case yields no
                                                // segments.
                                                for (i = 0; i < 60; i++) {
                                                    strCurrIndexDataHex = Util.bytesToHexString(bIndex[i]);

                                                    switch (strTypeKey)
                                                    {
                                                        case "AMRH":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    if (strOldIndexDataHex.equals("31")) map.put("TYPE", "R");
                                                                    else if (strOldIndexDataHex.equals("32")) map.put("TYPE", "A");
                                                                    else if (strOldIndexDataHex.equals("33")) map.put("TYPE", "M");
                                                                    else if (strOldIndexDataHex.equals("34")) map.put("TYPE", "B");
                                                                    else if (strOldIndexDataHex.equals("35")) map.put("TYPE", "H");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (!Util.bytesToHexString(bIndex[i]).equals("30") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "A":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "A");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("32") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "M":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "M");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("33") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "B":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "B");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("34") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "H":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "H");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("35") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "R":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "R");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("31") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        // RH opens a segment on "31" or "35" and labels a
                                                        // closed segment R or H by its code. A change
                                                        // between those two codes closes one segment and
                                                        // opens the next in the same minute.
                                                        case "RH":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                            {
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    if (strOldIndexDataHex.equals("31")) map.put("TYPE", "R");
                                                                    else if (strOldIndexDataHex.equals("35")) map.put("TYPE", "H");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("31") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("35") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                    }

                                                    strOldIndexDataHex = strCurrIndexDataHex;
                                                }

                                                if (iFlagStartFirst == 1)
                                                {
                                                    // A segment open after minute 59 ends at the hour
                                                    // window's end, e.g. "<date>+11:45:59" for the last
                                                    // hour. It is kept only when the last code fits the
                                                    // wanted type.
                                                    HashMap<String, Object> map = new HashMap<>();
                                                    boolean bResult = true;
                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                    map.put("END", strParamEndDateTime);
                                                    if (strRecordType.equals("AMRH")) {
                                                        if(strOldIndexDataHex.equals("31"))
                                                            map.put("TYPE", "R");
                                                        else if(strOldIndexDataHex.equals("32"))
                                                            map.put("TYPE", "A");
                                                        else if(strOldIndexDataHex.equals("33"))
                                                            map.put("TYPE", "M");
                                                        else if(strOldIndexDataHex.equals("34"))
                                                            map.put("TYPE", "B");
                                                        else if(strOldIndexDataHex.equals("35"))
                                                            map.put("TYPE", "H");
                                                        else
                                                            bResult = false;
                                                    } else if(strRecordType.equalsIgnoreCase("RH") ||strRecordType.equalsIgnoreCase("HR")) {
                                                        if (strOldIndexDataHex.equals("31"))
                                                            map.put("TYPE", "R");
                                                        else if (strOldIndexDataHex.equals("35"))
                                                            map.put("TYPE", "H");
                                                        else
                                                            bResult = false;
                                                    } else if(strRecordType.equals("H") && strOldIndexDataHex.equals("35")) {
                                                        map.put("TYPE", "H");
                                                    } else if(strRecordType.equals("R") && strOldIndexDataHex.equals("31")) {
                                                        map.put("TYPE", "R");
                                                    } else if(strRecordType.equals("M") && strOldIndexDataHex.equals("33")) {
                                                        map.put("TYPE", "M");
                                                    } else if(strRecordType.equals("B") && strOldIndexDataHex.equals("34")) {
                                                        map.put("TYPE", "B");
                                                    } else if(strRecordType.equals("A") && strOldIndexDataHex.equals("32")) {
                                                        map.put("TYPE", "A");
                                                    } else
                                                        bResult = false;
                                                    if(bResult) aryNVRPlayBackDataList.add(map);
                                                }
                                                //取得結果後結束本小時的重試
                                                break;
                                            }
                                        }
                                    } else {
                                        Log.i("TAG", "0291: connect Fail!");
                                    }
                                } catch (Exception ex) {
                                    Log.e("TAG", "099:"+ex.getMessage());
                                }
                            } else {
                                Log.i("TAG", "0291: connect Fail!");
                            }
                            Log.i("TAG", "ABC002");
                            // Only failed tries reach this pause, because a parsed reply breaks
                            // out of the retry loop first.
                            Thread.sleep(600);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                        os = null;
                    }
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                    if (clientSocket != null) {
                        clientSocket.close();
                        clientSocket = null;
                    }
                } catch (Exception e1) {
                }
            }
        }       
		// 資料格式產生器
		private byte[] PB_GET_SEGMENTS(String version, int command) {
			// Layout: "STOR" in bytes 0-3, then the version, then the 4-byte command right after it.
			// A version longer than 24 bytes does not fit.
			byte[] cmd = new byte[32];

			// 清空
			for (int i = 0; i < cmd.length; i++) cmd[i] = 0x0;

			int ActionID = 0;
			int nID = 0;

			// 將 STOR 指令轉 byte 及複製到變數中
			System.arraycopy( STORAGE_QUERY_PACKET_TAG.getBytes(), 0, cmd, ActionID, STORAGE_QUERY_PACKET_TAG.getBytes().length );
			ActionID += STORAGE_QUERY_PACKET_TAG.getBytes().length;
			nID += ActionID;

			// version
			System.arraycopy( version.getBytes(), 0, cmd, nID, version.getBytes().length );
			nID += version.getBytes().length;

			// 序號 00 00 00 XX (01、02、...)
			System.arraycopy( Util.toByteArray2( command ), 0, cmd, nID, 4 ); 

			return cmd;
		}			
		// 資料格式產生器
		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] recId , int channel ,String startDateTime , String endDateTime) {
			// Layout: recId in 0-3, channel in 4-7, start time in 8-27, end time from 28. The
			// start time must be at most 20 characters.
			byte[] cmd = new byte[64];

			// 清空
			for (int i = 0; i < cmd.length; i++) cmd[i] = 0x0;

			int ActionID = 0;
			int nID = 0;

			// 將封包標頭複製到變數中
			System.arraycopy( recId, 0, cmd, ActionID, 4 );

			ActionID = 4;
			nID += ActionID;

			// 攔位長度 00 00 00 XX (01、02、...)
			System.arraycopy( Util.toByteArray2( channel ), 0, cmd, nID, 4 ); 
			nID += 4;

			// start time，位於第 8 byte
			System.arraycopy( startDateTime.getBytes(), 0, cmd, nID, startDateTime.length() );
			nID += 20;

			// end time，固定位於第 28 byte
			System.arraycopy( endDateTime.getBytes(), 0, cmd, nID, endDateTime.length() );

			return cmd;
		}}
	//endregion -- class QueryNVRVideoDocThread ---

	public class QueryDXDVRVideoDocThread extends Thread {    

		// 使用者輸入參數
		String strStartDateTime = ""; // 開始時間
		String strEndDateTime   = ""; // 結束時間
		String strIPAddress     = ""; // IP位址
		String strStreamPort    = ""; // 連接埠
		String strChannel       = ""; // 頻道
		String strRecordType    = ""; // 錄影類型
		String strAccount       = ""; // 帳號
		String strPassword      = ""; // 密碼

		// 輸出結果，結果訊息
		Handler Hand                = null;     // 訊息傳遞
		// Socket 相關變數
		String XM_SessionID         = "";
		Socket clientSocket         = null; // socket
		InputStream is              = null; // Socket Receive Data
		OutputStream os             = null; // Socket Send Data
		byte[] cmd                  = null; // 送出去的資料
		int len                     = 0; // 回應的長度

		byte[] playBacktempData     = null; // 臨時緩衝區
		String data                 = ""; // 資料
		ArrayList <HashMap<String, String>> playbackdoc = new ArrayList <HashMap<String, String>> ();
		ArrayList <HashMap<String, String>> playbackdoc2 = new ArrayList <HashMap<String, String>> ();
		ArrayList <String> sortData = new ArrayList<String>();

		Message msg = new Message();

		boolean XM_isShowVideo        = false;

		public QueryDXDVRVideoDocThread (	String strStartDateTime,
				String strEndDateTime,
				String strIPAddress,
				String strStreamPort,
				String strChannel, 
				String strRecordType, 
				String strAccount,
				String strPassword,

				Handler handler			            		            		
				) {
			this.strStartDateTime = strStartDateTime;
			this.strEndDateTime   = strEndDateTime;
			this.strIPAddress     = strIPAddress;
			this.strStreamPort    = strStreamPort;
			this.strChannel       = strChannel;
			this.strRecordType    = strRecordType;
			this.strAccount       = strAccount;
			this.strPassword      = strPassword;

			Hand                  = handler;								
		}

		public void closeConnect() {
			try {
				if (is != null) { 
					is.close();
					is = null;
				} 
				if (os != null) {
					os.close();
					os = null;
				}	
				if (clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}	
			} catch (Exception e) {				
			}
		}

		/**
		 * Logs in, then up to three times asks for the file list on the login connection. When a
		 * reply contains .h264 files, they are rebuilt sorted by clock time and the attempts stop;
		 * an exception also ends the attempts. Finally it posts what 1 with LOGINFLAG and the
		 * sorted rows.
		 */
		public void run() {
			HashMap<String, Object> mapData = null;
			boolean login = false;

			// Buffer for one reply; the 20-byte header is skipped before the JSON.
			playBacktempData = new byte[200*1024]; // 200KB
			// XMLogin leaves its socket open, and the queries below use that connection's streams
			// and its SessionID.
			login = XMLogin( strAccount , strPassword ); // 登入動作
			if (login) {
				for (int k = 0; k < 3; k++)
					try {
					cmd = Util.InitRequestXM_GetPlayBackDoc( XM_SessionID, strStartDateTime, strEndDateTime, strChannel, strRecordType);
					os.write( cmd );

					len = Util.readInputDataWithTimeout( is, playBacktempData, 1000 );							 

					if (len > 0) {
						data = new String( playBacktempData, 20, (len - 20) );
						JSONObject jsonAllObject = new JSONObject(data);

						String Ret = jsonAllObject.getString("Ret");
						// Ret "100" means success; any other value is retried after the pause.
						if (Ret.compareTo("100") == 0) {
							JSONArray jsonArray = jsonAllObject.getJSONArray("OPFileQuery");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									// Only .h264 files become rows.
									if( jsonArray.getJSONObject(i).getString("FileName").contains(".h264")) {
										HashMap<String, String> map = new HashMap<String, String>();
										// Add some data
										String BeginTime = jsonArray.getJSONObject(i).getString("BeginTime");
										String EndTime = jsonArray.getJSONObject(i).getString("EndTime");

										map.put( "BeginTime"  , BeginTime );
										map.put( "DiskNo"     , jsonArray.getJSONObject(i).getString("DiskNo") );
										map.put( "EndTime"    , EndTime );
										map.put( "FileLength" , jsonArray.getJSONObject(i).getString("FileLength") );
										map.put( "FileName"   , jsonArray.getJSONObject(i).getString("FileName") );
										
										// SORTID joins the begin and end clock times as HHmmss
										// digits: 08:00:00 to 08:10:00 gives "080000081000". Every
										// SORTID has 12 digits, so the numeric comparison orders
										// them like clock times; the date is not part of the key.
										String SORTID = BeginTime.substring(11, 13) +
													    BeginTime.substring(14, 16) +
													    BeginTime.substring(17, 19) + 
													    EndTime.substring(11, 13) +
												        EndTime.substring(14, 16) + 
													    EndTime.substring(17, 19);												
										map.put( "SORTID"     , SORTID );
										
										playbackdoc.add(map);
										sortData.add(SORTID);
									}
								}

								if (playbackdoc.size() > 0) {
									Collections.sort(sortData);
									Collections.sort(sortData, new Comparator() 
									{
										public int compare(Object x, Object y) {             
											return new Double((String) x).compareTo(new Double((String) y));
										}
									});
									// Rebuilds the rows in SORTID order without the SORTID key.
									// A copied row is taken out, so equal SORTIDs copy each of
									// their rows once.
									for (int i = 0; i < sortData.size(); i++) {
										for (int j = 0; j < playbackdoc.size(); j++) {
											HashMap<String, String> rowSet = playbackdoc.get(j);
											if (rowSet.get("SORTID").equals(sortData.get(i)))
											{
												HashMap<String, String> rowSet2 = new HashMap<String, String>();	
												rowSet2.put( "BeginTime"  , rowSet.get("BeginTime") );
												rowSet2.put( "DiskNo"     , rowSet.get("DiskNo") );
												rowSet2.put( "EndTime"    , rowSet.get("EndTime") );
												rowSet2.put( "FileLength" , rowSet.get("FileLength") );
												rowSet2.put( "FileName"   , rowSet.get("FileName") );
												playbackdoc2.add(rowSet2);
												playbackdoc.remove(j);
												break;
											}
										}
									}
									// Leaves the retry loop once at least one file was found; with
									// no .h264 files the query is sent again.
									break;
								}
							}
							else {
								Log.i("TAG", "No Play Back Video Data!!");
							}
						}
						else {
							Log.i("TAG", "001");
						}
					}
					else {
						Log.i("TAG", "002");
					}

					Thread.sleep(500);
				} 
				catch (Exception e) {Log.e("TAG", "QueryDXDVRVideoDocThread:" + e.getMessage());break;}			
			}

			// DATA stays empty unless a sort completed, and LOGINFLAG tells the handler whether to
			// report a login failure.
			mapData = new HashMap<String, Object>();
			mapData.put("LOGINFLAG", (login) ? "Y" : "N");
			mapData.put("DATA", playbackdoc2);

			msg = new Message();
			msg.what = 1;
			msg.obj  = mapData;
			Hand.sendMessage( msg );
		}
		/**
		 * <pre>
		 * XM 登入，成功時記錄 SessionID
		 * </pre>
		 * 
		 * @param strUsername 使用者帳號
		 * @param strPwd      使用者密碼
		 * 
		 * @return 是否登入成功
		 */	
		private boolean XMLogin( String strUsername, String strPwd) {
			boolean ValidatePassed  = false; // 是否登入成功
			byte cmd[]              = null; // 指令資料	
			byte[] tempData         = new byte[1024]; // 臨時緩衝區
			int nResult             = 0;
			String Ret              = "";

			// Up to three tries, each reconnecting to the stream port, or to 34567 when it is
			// empty, with a 5 s connect timeout and a 1 s pause after a failed try. The successful
			// socket stays open for run.
			for (int k = 0; k < 3; k++) {
				try {
					// 釋放連線
					if (clientSocket != null) { 
						clientSocket.close();
						clientSocket = null;
					}
					if (is != null) { 
						is.close();
						is = null;
					} 
					if (os != null) {
						os.close();
						os = null;
					}	

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress( strIPAddress, Integer.valueOf( (strStreamPort.equals("")) ? "34567" : strStreamPort ) ) ,5000);	
					
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					cmd = Util.InitRequestXM_Login( strUsername, strPwd);

					os.write( cmd );

					nResult  = is.read( tempData, 0, tempData.length);

					if (nResult > 0) {
						// One read of up to 1024 bytes. The JSON after the 20-byte header must
						// have Ret "100", and its SessionID is then kept for the queries.
						String buf = new String( tempData, 20, (nResult - 20) );
						JSONObject jsonAllObject = new JSONObject(buf);
						Ret = jsonAllObject.getString("Ret");
						if (Ret.compareTo("100") == 0) {
							XM_SessionID = jsonAllObject.getString("SessionID");
							ValidatePassed = true;
							break;
						}
						else Thread.sleep(1000);
					}	
					else {
						Thread.sleep(1000);
					}
				} catch (Exception e) {Log.i("TAG", "AA01");Log.e("TAG", e.getMessage());try {Thread.sleep(1000);} catch (Exception ex) {}}
			}	

			return ValidatePassed;
		}	
		
		/**
		 * Returns true when the named user's AuthorityList text contains "Replay_NN" for channel
		 * iCh plus one: iCh 0 looks for "Replay_01" and iCh 11 for "Replay_12". An empty username
		 * is treated as "admin". indexOf must be above 0, which holds for any match because the
		 * array text starts with "[".
		 */
		private boolean  isShowVideo( JSONObject cameraJo , String username , int iCh ) {
			boolean reData = false;

			try {
				// 沒帳號就叫admin
				if (username.equals("")) username = "admin"; 

				if (cameraJo.has("Users")) {
					JSONArray  usersJa = cameraJo.getJSONArray("Users"); 
					for (int i = 0; i < usersJa.length(); i++) {
						JSONObject usersJo = usersJa.getJSONObject(i);					
						if ( usersJo.getString("Name").equals(username) ) {
							JSONArray AuthorityListJa = usersJo.getJSONArray("AuthorityList"); 

							String searchString =  AuthorityListJa.toString();
							int n = iCh + 1;
							String chStream = "Replay_" + ((n < 10) ? "0"+String.valueOf(n) : String.valueOf(n));					

							if (searchString.indexOf(chStream) > 0) return true;
						}
					}
				}
			} catch (JSONException e) {			
				e.getLocalizedMessage();
			}

			return reData;
		}		
	}
}
