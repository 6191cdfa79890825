package com.jalviria.vacronviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick a device, channel, record type and time range, and starts a background query
 * for the matching recordings. Tapping a result opens VacronViewerPlayBack with the connection
 * details and channel range.
 */
public class playBackQuery extends Activity {
	Button btnDate=null;
	Button btnTimeStart=null;
	Button btnTimeEnd=null;
	Spinner spnDeviceName=null;	
	Spinner spnDeviceChannel=null;	
	Spinner spnRecordType=null;
	Spinner spnVehicleName=null;
	Spinner spnWindowsChoice=null;
	Spinner spnVehicleType=null;
	Button btnPlay=null;
	
	ArrayAdapter<String> araDeviceChannel=null;
	ArrayAdapter<String> araRecordType=null;
	ArrayAdapter<String> araWindowsChoice=null;
	
	List<String> listDeviceChannel=null;
	List<String> listRecordType=null;
	
	ArrayList<HashMap<String,String>> DeviceNameDatas=null;
	ArrayList<Map<String,String>> VehicleDatas=null;
	
	List<String> listWindowsChoice=null;
	int DeviceNameChoice=0;
	int VehicleNameChoice=0;
	
	int VehicleTypeChoice=0;
	private int WindowsChoice;
	
	//要傳給AVPlayback的變數
  	private String WindowsChoiceStartEnd;
  	private int fourWindowBaseChannel;
	
	ProgressDialog progdialog=null;
	LinearLayout llVehicle=null;
	LinearLayout llVehicleType=null;
	LinearLayout llWindowsChoice=null;
	ListView listView=null;
	private ArrayList<HashMap<String,Object>> playBackDataList=new ArrayList<HashMap<String,Object>>();
	// 3GNVR index data (byte[])
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
	/**
	 * Kept as a field so that a new NVR query can stop the previous one first.
	 */
	QueryNVRVideoDocThread loadNVRDocThread=null;
	QueryDXDVRVideoDocThread loadDVRDocThread=null;
	String UID="";
	String GK_Http_Port;
	boolean bIsP2P = false;
	int Device_TimeZone;
	//GK Vehicle Name
	String selectVehicleID="";
	String selectVehicleRecType="";

	//日期時間控制
    private DatePickerDialog.OnDateSetListener datePicDlgonDateSelis;
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerStart;
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd;
    private Handler Msg01Handler;

    /**
     * Fills the windows-choice menu and attaches every listener. The views, DeviceNameDatas,
     * listDeviceChannel and araDeviceChannel must already be set, since the handlers use them
     * without null checks.
     */
    private void buttonSetting(){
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
				// Rebuilds the menus only when the position really changes. Because
				// DeviceNameChoice starts at 0, a first selection at position 0 does not run this
				// block.
				if(DeviceNameChoice!=position){
					//Switch device name windows choice clear
					spnWindowsChoice.setSelection(0);
					//Switch device name windows choice clear end
					
					DeviceNameChoice=position;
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
					
					if(DeviceNameDatas.size()>0){
			              HashMap<String,String> selected = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
			              // Types 4, 10 and 13 keep the full four-entry list, and type 2 rebuilds
			              // the same four. Type 11 gets only the first record type.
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
					
					HashMap<String,String> item01=DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
	            	// Type 2 shows the vehicle row and starts a mode 1 VehicleGKList with an empty
	            	// vehicle ID and date to fetch the vehicle names. A nonzero vehicle type is
	            	// passed as true.
	            	if(Integer.valueOf(item01.get("TYPE"))==2){  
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
	            		VehicleGKList VehicleNameGKThread = new VehicleGKList(item01.get("IPADDRESS"),GK_Http_Port,item01.get("ACCOUNT"),item01.get("PASSWORD"),"","",1,Msg01Handler,(VehicleTypeChoice==0)?false:true,item01.get("STREAMPORT"));
	            		VehicleNameGKThread.start();
	            		spnVehicleName.setVisibility(View.VISIBLE);
	            		spnVehicleType.setVisibility(View.VISIBLE);
	            	}else if(Integer.valueOf(item01.get("TYPE"))==4 || 
	            			Integer.valueOf(item01.get("TYPE"))==10 || 
	            			Integer.valueOf(item01.get("TYPE"))==13){
					  	llWindowsChoice.setVisibility(View.VISIBLE);
					  	spnWindowsChoice.setSelection(0);
	            		
	            	}else{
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
				// Vehicle type 0 offers all four record types, and any other type offers only the
				// first. The record spinner always goes back to its first entry.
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
				// buttonSetting.
				if(position == 0){
					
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
					
				}else{
					HashMap<String,String> item=DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
					listDeviceChannel.clear();
					listDeviceChannel=new ArrayList<String>();
					
					// Groups channels four at a time for the four-window view, with a shorter last
					// group for any remainder. For example, CHANNEL=10 gives loopNumber 2 and
					// remainder 2, so the entries are "CH1 ~ CH4", "CH5 ~ CH8" and "CH9 ~ CH10".
					// Integer division already drops the fraction before Math.floor runs.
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
					
					// In four-window mode the record type list is left empty. With no items,
					// getSelectedItemPosition returns -1, so no case in the switch matches and
					// recordType stays "AMRH".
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
				// The cast requires each VehicleDatas entry to be a HashMap. DEVICEID is kept so
				// that a later query and playback use this vehicle.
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
				SimpleDateFormat fmt=new SimpleDateFormat();
				fmt.applyPattern("yyyy-MM-dd");
				Date date=null;
				try{
			    	// The date button text must parse as yyyy-MM-dd to seed the picker.
			    	date=fmt.parse(btnDate.getText().toString());
			    }catch(Exception e){}
				Calendar cal=Calendar.getInstance();
				cal.setTime(date);
	            DatePickerDialog datePicDlg = new DatePickerDialog(playBackQuery.this, datePicDlgonDateSelis, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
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
				String time=btnTimeStart.getText().toString();
				// The time button text must be "HH:mm"; characters 0-1 and 3-4 become the picker's
				// hour and minute.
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
				// Packs "HH:mm" into an HHmm number for comparison, e.g. "08:30" gives 830. The
				// times must have two-digit fields. The end must be strictly later than the start;
				// an equal or earlier end only shows a toast.
				int startTime = Integer.parseInt(btnTimeStart.getText().toString().substring(0,2)+ btnTimeStart.getText().toString().substring(3, 5));
				int endTime = Integer.parseInt(btnTimeEnd.getText().toString().substring(0,2) + btnTimeEnd.getText().toString().substring(3, 5));
				WindowsChoice = -1;
				WindowsChoiceStartEnd = "";
				// An empty local IP is taken to mean no network, and the query stops at an alert.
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
				if(DeviceNameDatas.size()>0){
					//日期
					String query=btnDate.getText().toString();
					//時間
					String start=btnTimeStart.getText().toString();
					String end=btnTimeEnd.getText().toString();
					//設備資料
	              	HashMap<String,String> item = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
	              	String intent_IPaddress=item.get("IPADDRESS");
					String intent_Stream_Port=item.get("STREAMPORT");
	              	//選擇哪個Channel
	              	String CHannel=String.valueOf(spnDeviceChannel.getSelectedItemPosition());
					String intent_Account=item.get("ACCOUNT");
					String intent_Password=item.get("PASSWORD");
					String deviceType=item.get("TYPE");
	              
					String recordType="AMRH";
					UID = item.get("UID");
					bIsP2P = (item.get("ISP2P").equals("Y")?true:false);
					
					// The position maps to a record code, so the order of the listRecordType
					// entries (00, 06, 07, 01) must stay in step with these cases (AMRH, H, R, M).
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
					
					// A query needs either a UID or both an IP address and a stream port;
					// otherwise only a toast is shown.
					if ((UID.equals("")&&(intent_IPaddress.equals("")||intent_Stream_Port.equals("")))||CHannel.equals("")){
	                 	Toast status = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg01), Toast.LENGTH_LONG);
	                  	status.show();
		            }else{
		            	// The progress dialog is created and shown only while progdialog is null,
		            	// so a later query shows one only after progdialog is set back to null.
		            	if (progdialog == null) {
							progdialog = new ProgressDialog(playBackQuery.this);
							progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
							progdialog.setCanceledOnTouchOutside(false);
							progdialog.show();
						}
	            		//DX_DVR
	            		if(Integer.parseInt(deviceType)==5 || Integer.parseInt(deviceType)==9){
	            			// The DX DVR query takes full date-times. The end gets ":59" so that
	            			// its last minute is included, e.g. start "08:30" and end "09:00"
	            			// become "... 08:30:00" to "... 09:00:59".
	            			String startDateTime=query+" "+start+":00";
	            			String endDateTime=query+" "+end+":59";
	            			String account = intent_Account;
	            			String password = intent_Password;
	            			// A blank or null account falls back to "admin", and a null password
	            			// becomes an empty string.
	            			if(account == null || account.equals("")) account = "admin";
	            			if(password == null) password = "";
	            			loadDVRDocThread = new QueryDXDVRVideoDocThread(startDateTime, endDateTime, intent_IPaddress, intent_Stream_Port, CHannel, recordType, account, password, Msg01Handler);
	            			loadDVRDocThread.start();
	            		}
	            		//NVR
	            		if(Integer.parseInt(deviceType)==4||Integer.parseInt(deviceType)==10||Integer.parseInt(deviceType)==6||Integer.parseInt(deviceType)==13){
	            			// stop a query that is still running
	            			if(loadNVRDocThread != null){
								try{
									loadNVRDocThread.setIsRunning(false);
									Thread.sleep(1000);
									loadNVRDocThread = null;
								}catch(Exception e){}
							}
	            			// Rebuilds the date from fixed character positions, so the button text
	            			// must be at least 10 characters in yyyy-MM-dd order.
	            			query=query.substring(0, 4)+"-"+query.substring(5, 7)+"-"+query.substring(8, 10);
	            		      
	            			boolean isFourWindowBackupVer = false;
	            			int fourWindowStart=1, fourWindowEnd=4;
	            		    if( spnWindowsChoice.getSelectedItemPosition()==1){
	            		    	WindowsChoice = spnWindowsChoice.getSelectedItemPosition();
	            		    	isFourWindowBackupVer = true;
	            		    	WindowsChoiceStartEnd = listDeviceChannel.get(spnDeviceChannel.getSelectedItemPosition());
	            		    	// "CHx ~ CHy" -> x, y
	            		    	String[] WindowsChoiceStartEndLine = WindowsChoiceStartEnd.split(" ~ ");
	            		    	// Takes the number after the leading "CH" on each side of " ~ ",
	            		    	// so "CH5 ~ CH8" gives 5 and 8. This relies on the exact label
	            		    	// format built in the four-window branch; changing those labels
	            		    	// breaks this parse and the one in the list click handler.
	            		    	fourWindowStart = Integer.valueOf(WindowsChoiceStartEndLine[0].trim().substring(2,WindowsChoiceStartEndLine[0].trim().length()));
	            		    	fourWindowEnd = Integer.valueOf(WindowsChoiceStartEndLine[1].trim().substring(2,WindowsChoiceStartEndLine[1].trim().length()));
	            		    }
	            		    
	            		    String account = intent_Account;
	            			String password = intent_Password;
	            			if(account == null || account.equals("")) account = "admin";
	            			if(password == null) password = "";
	            		    
	            			loadNVRDocThread = new QueryNVRVideoDocThread(query, start, end, intent_IPaddress, intent_Stream_Port, CHannel, recordType, account, password, Msg01Handler,bIsP2P,UID,isFourWindowBackupVer,fourWindowStart,fourWindowEnd);
	            			loadNVRDocThread.start();
	            		}   
	            		//運輸系統
						if(Integer.parseInt(deviceType)==2){
							// Reset before the vehicle query so no record type is carried over
							// from a previous search.
							selectVehicleRecType = "-1";
							String startDateTime=query.substring(0, 4)+"-"+query.substring(5, 7)+"-"+query.substring(8, 10);
							String account = intent_Account;
							String password = intent_Password;
							if(account.equals("")) account = "admin";
							if(password == null) password = "";
							// Mode 2 asks for the selected vehicle's recordings on the chosen
							// date, reduced to yyyy-MM-dd by fixed positions.
							VehicleGKList vehicleList = new VehicleGKList(intent_IPaddress,GK_Http_Port,account,password,selectVehicleID,startDateTime,2,Msg01Handler,(VehicleTypeChoice==0)?false:true,intent_Stream_Port);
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
                intent.putExtra("UID", UID);
	            intent.putExtra("ISP2P", bIsP2P ? "Y" : "N");
	            // Vehicle type 0 is sent as "N", and any other type as "Y".
	            intent.putExtra("ISGK_LOCAL", VehicleTypeChoice==0 ? "N" : "Y");
				intent.putExtra("Device_TimeZone",String.valueOf(Device_TimeZone));
				
				if(WindowsChoice==1){
				  intent.putExtra("IsFourWindow","Y");
				  String[] WindowsChoiceStartEndLine = WindowsChoiceStartEnd.split(" ~ ");
				  // Turns the 1-based labels into 0-based channel numbers, so "CH5 ~ CH8" sends 4
				  // and 7. WindowsChoiceStartEnd comes from the last play click, and each click
				  // resets WindowsChoice to -1 first.
				  int ChannelStart = (Integer.valueOf(WindowsChoiceStartEndLine[0].trim().substring(2,WindowsChoiceStartEndLine[0].trim().length())))-1;
				  int ChannelEnd = (Integer.valueOf(WindowsChoiceStartEndLine[1].trim().substring(2,WindowsChoiceStartEndLine[1].trim().length())))-1;
				  intent.putExtra("FourWindowStart",String.valueOf(ChannelStart));
				  intent.putExtra("FourWindowEnd",String.valueOf(ChannelEnd));
				  intent.putExtra("FourWindowBaseChannel",String.valueOf(fourWindowBaseChannel));
				}else intent.putExtra("IsFourWindow","N");
				
				//由DeviceType 得知是否為GK
                String deviceType = (String)item.get("DEVICETYPE");
                // For device type "6" with VEHICLETYPE "1", this copies the 3GNVR index records
                // from the one equal to S_MAIN_INDEX_T through the one equal to E_MAIN_INDEX_T,
                // both included. If the start is never matched the list stays empty. If the end is
                // never matched, copying runs to the end of playBackDataList3GNVR.
                if(deviceType.equals("6")){
                	intent.putExtra("VehicleID", selectVehicleID);
                	intent.putExtra("VEHICLETYPE", (String)item.get("VEHICLETYPE"));
					if(((String) item.get("VEHICLETYPE")).equals("1")){
						//取得資料(S_MAIN_INDEX_T,E_MAIN_INDEX_T)
						boolean isGetData = false;
						ArrayList<byte[]> arrayList = new ArrayList<byte[]>();
						for(int i=0;i<playBackDataList3GNVR.size();i++){
							if(Arrays.equals((byte[]) item.get("S_MAIN_INDEX_T"), (byte[])playBackDataList3GNVR.get(i))){
								Log.i("TAG","isGetData = true");
								isGetData = true;
							}
							if(isGetData) arrayList.add(playBackDataList3GNVR.get(i));
							if(Arrays.equals((byte[]) item.get("E_MAIN_INDEX_T"), (byte[])playBackDataList3GNVR.get(i))){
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
				if((String)item.get("IPADDRESS")==null||((String)item.get("IPADDRESS")).equals("")) {
					intent.putExtra("IPAddress",UID);
				}
                // Request code 101 identifies this playback launch in the result callback.
                startActivityForResult(intent, 101);
			}
		});
	} 
}
