package com.jalviria.vacronviewer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding the widgets, adapters and selection state for the playback query.
 */
public class playBackQuery extends Activity {

	private int time;
	private TextView tip;
	
	Button btnDate = null;  
	Button btnTimeStart = null;
	Button btnTimeEnd = null;
	
	Spinner spnDeviceName= null;
	Spinner spnDeviceChannel= null;
	Spinner spnRecordType= null;
	Spinner spnVehicleName= null;
	
	Spinner spnWindowsChoice= null;//四分割选择
	Spinner spnVehicleType= null;
	
	Button  btnPlay = null;
    
	ArrayAdapter<String> araDeviceName = null;
	ArrayAdapter<String> araDeviceChannel = null;
	ArrayAdapter<String> araRecordType = null;
	ArrayAdapter<String> araVehicleName = null;
	ArrayAdapter<String> araWindowsChoice = null;
	ArrayAdapter<String> araVehicleType = null;
	
	List<String> listDeviceName = null;
	ArrayList<HashMap< String, String>> DeviceNameDatas = null;
	ArrayList<Map<String, String>> VehicleDatas = null;
	List<String> listDeviceChannel = null;
	List<String> listRecordType = null; 
	
	List<String> listVehicleName = null;//车辆列表
	
	List<String> listWindowsChoice = null;//四分割选择
	List<String> listVehicleType = null; //车辆ID，类型
	
	int DeviceNameChoice = 0;
	int VehicleNameChoice = 0;
	int VehicleTypeChoice = 0;
	int RecordTypeChoice = 0;
	
	ProgressDialog progdialog = null;
	
	LinearLayout llQuery1=null,llQuery2=null,llVehicle=null,llVehicleType=null,llWindowsChoice=null;
	
	ListView listView = null;
	/**
	 * These collections start as empty lists rather than null, unlike the widget, adapter and list
	 * fields above, so they can be added to before any setup code runs.
	 */
	private ArrayList<HashMap<String, Object>> playBackDataList = new ArrayList<>();
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<>();
	ViewAdapter vadapter = null;
	boolean isListPic = false;
	private int currStatus = 0;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this activity, so
	 * work posted to it runs on that thread; constructing it on a thread without a Looper throws.
	 */
	Handler mhandler01 = new Handler();
	ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<>();
	int currDisplayPos = -1;
	boolean pushMsgIsRunning = false;
	ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<>();
	ArrayList<HashMap<String, Object>> ary3GNVRPlayBackDataList = new ArrayList<>();
	QueryNVRVideoDocThread loadNVRDocThread = null;
	QueryDXDVRVideoDocThread loadDVRDocThread = null;
	private String sCanUsePort = "";
	String UID = "";
	boolean bIsP2P = false;
	String selectVehicleID = "";
	String selectVehicleRecType = "";
	/**
	 * Declared final without an initializer, so every constructor must assign it exactly once;
	 * otherwise the class does not compile.
	 */
	final String P_19810;
	
	private int WindowsChoice;//四分割中选择的窗口编号
	private String WindowsChoiceStartEnd;
	private int fourWindowBaseChannel;
	
	boolean isFristLoad;
	String GK_Http_Port;
	int Device_TimeZone;
	
	private DatePickerDialog.OnDateSetListener datePicDlgonDateSelis;
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerStart;
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd;
	private Runnable connServGetMenuCategroyData;
	private Handler Msg01Handler;
}
