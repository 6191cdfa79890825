/*
 * Hosts the app's main tab screen, adding Live, device list, records and playback tabs, and
 * opening the records tab when started with ISPUSH set to "Y". On start it asks for phone and
 * storage permissions on Android 6.0 and up, moves the old storage folder under DCIM on API 30 and
 * up, and asks Util for a server version check. The result arrives in versionCheckHandler, which
 * either blocks the app with an upgrade dialog or loads advertising banners into the Live tab's
 * activity. An orientation listener tracks the device angle, and onResume hands control to the
 * full-screen Live activity whenever the display is wider than tall.
 */
package com.jalviria.vacronviewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.FileOperator;
import com.jalviria.vacronviewer.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacronViewerActivity extends TabActivity implements Orientation.IRequestedOrientation
{
	/**
	 * Static reference to the running instance, set in onCreate, so other classes can reach it.
	 */
	public static Activity mainActivity;
	//Dialog
	Dialog dialog_About,dialog_Exit;
	//TabHost
	static TabHost mTabHost;
	Display display;
	//PORT,LAND
	private boolean isLandscapeMode = true;
	/**
	 * Set on every portrait/landscape flip detected by the orientation listener.
	 */
	private static boolean oriChanged = false;
	/**
	 * Starts true and is only updated in onResume, so onCreate always adds the four portrait tabs.
	 */
	private boolean isPort = true;
	// set orientation Listener
	OrientationEventListener mOrientationEventListener;
	private Intent service;
	Bundle bundle;
	String isPush = "";
	String supportGCM;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		mainActivity = VacronViewerActivity.this;
	
		// With no extras the bundle is null, the cast below throws, the catch swallows it and
		// isPush stays "", which every later check treats as not a push launch.
		bundle = this.getIntent().getExtras();
		try {
			isPush = (String) bundle.getSerializable("ISPUSH");
			if( isPush == null )  isPush = "N";			
		} catch (Exception e) {

		}	
		mTabHost = getTabHost();
		if( isPort ){            
			mTabHost.addTab(mTabHost.newTabSpec(strTabId.LIVE)
					.setIndicator(getResources().getString(R.string.tab_live), getResources().getDrawable(R.drawable.tab_live))
					.setContent( new Intent(this, VacronViewerLive.class)));
			
			mTabHost.addTab(mTabHost.newTabSpec(strTabId.DEVICE_LIST)
					.setIndicator(getResources().getString(R.string.tab_device_list), getResources().getDrawable(R.drawable.tab_devicelist))
					.setContent( new Intent(this, DeviceList.class)));
			
			// On a push launch the records activity gets a PUSH extra, and the tab is selected at
			// the end of onCreate.
			if(isPush.equals("Y")){
				Intent intent = new Intent(this, VacronViewerRecords.class);
				intent.putExtra("PUSH", isPush);
				
				mTabHost.addTab(mTabHost.newTabSpec(strTabId.RECORDS)
						.setIndicator(getResources().getString(R.string.tab_records), getResources().getDrawable(R.drawable.tab_records))
						.setContent( intent));
			}else{
				mTabHost.addTab(mTabHost.newTabSpec(strTabId.RECORDS)
						.setIndicator(getResources().getString(R.string.tab_records), getResources().getDrawable(R.drawable.tab_records))
						.setContent( new Intent(this, VacronViewerRecords.class)));
			}
			
			mTabHost.addTab(mTabHost.newTabSpec(strTabId.PLAYBACK)
					.setIndicator(getResources().getString(R.string.tab_playback_list01), getResources().getDrawable(R.drawable.playback))
					.setContent( new Intent(this, playBackQuery.class)));
			
		}else{
			mTabHost.addTab(mTabHost.newTabSpec(strTabId.LIVE)
					.setIndicator(getResources().getString(R.string.tab_live), getResources().getDrawable(R.drawable.tab_live))
					.setContent( new Intent(this, VacronViewerLive.class)));						
			
		}
		

		supportGCM = "N";
		
		if(isPush.equals("Y")){
            // TabIdx.RECORDS is 2, the third tab added above.
            mTabHost.setCurrentTab(TabIdx.RECORDS);
        }
    	
    }
    
	@Override
	protected void onStart() {
		super.onStart();

		//Android 6.0 runtime permissions
		if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
			if ( checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
					checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ){
				moveFileForAndroid11UP();
			}
			else{
				Log.d("Robin", "ActivityCompat.requestPermissions~~~");				
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},1);
			}	
		}
		// Runs on every onStart, whatever the permission state; when permissions were just
		// requested, onRequestPermissionsResult runs the check a second time after they are
		// granted.
		Util.versionCheckToServer(VacronViewerActivity.this, versionCheckHandler);
	
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {	
		// Request code 1 is the one used in onStart; the three results follow that request's
		// order: phone state, write storage, read storage.
		if (requestCode==1) {
			try{
				if (grantResults.length >0 && grantResults[0]==PackageManager.PERMISSION_GRANTED &&
				                                    grantResults[1]==PackageManager.PERMISSION_GRANTED && 
				                                    grantResults[2]==PackageManager.PERMISSION_GRANTED){	        
					moveFileForAndroid11UP();
					Util.versionCheckToServer(VacronViewerActivity.this, versionCheckHandler);
				}else{
					// Refusing any of the three permissions closes the activity.
					finish();
				}
			}catch(Exception e){
			}
		}
	}

    /**
     * Moves the old DTCViewer folder from the storage root to DCIM, only when the DCIM copy does
     * not exist yet and the SDK is above 29, on a new thread so the UI thread does not wait for
     * the copy.
     */
    private void moveFileForAndroid11UP(){
    	final String comePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DTCViewer";
    	final String goPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/DTCViewer";
    	
    	//On Android 11 and up, move the old folder to DCIM if it is not there yet
    	if(!new File(goPath).exists()){
    		if (Build.VERSION.SDK_INT > 29) {
    			new Thread(new Runnable() {
                    @Override
                    public void run() {
                    	Log.d("TAGV1.4.0", "moveFileForAndroid11UP");
                    	FileOperator.moveFile(comePath, goPath);
                    }
                }).start();
    		}
    	}
    }
    
    
    public void onResume() 
	{		
    	super.onResume();
    	// Recomputes isPort from the current display size before deciding whether to stay on the
    	// tab screen.
    	setIsPort();
		initOrientationListener();
		mTabHost.getTabWidget().setVisibility(View.VISIBLE);
		// In landscape the tab screen is replaced: the Live activity is started on its own with
		// the isLandscapeMode flag, and this activity finishes.
		if(!isPort){
			
			Intent intent = new Intent();
			intent.setClass(VacronViewerActivity.this, VacronViewerLive.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isLandscapeMode", isLandscapeMode);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();		
		}
		
		runOnUiThread(new Runnable() 
		{
			public void run() 			
			{
				//Delete alarm data
				Util.deleteAlarmData(VacronViewerActivity.this);
			}
		});

		runOnUiThread(new Runnable() 
		{
				public void run()
				{
					
					
				}
		});
	}    
    @Override
    public void onPause() {
    	// The orientation listener that onResume enabled is turned off; the next onResume makes a
    	// new one.
    	if (mOrientationEventListener != null)
    		mOrientationEventListener.disable();
    	super.onPause();
    }
    @Override
    public void onStop() {    	
    	// Only push launches re-enable the keyguard held in Util.keyguardLock.
    	if( isPush.equals("Y") )
    	{
    		if( Util.keyguardLock != null )
    		{
    			Util.keyguardLock.reenableKeyguard();
    		}
    	}
    	super.onStop();
    }
    
    public void onDestroy() 
    {   
    	// onDestroy runs on the UI thread, so runOnUiThread executes this block at once, before
    	// super.onDestroy; after a 100 ms pause the TUTK connection data is cleared and the
    	// library deinitialized, only if Util reports it initialized.
    	runOnUiThread(new Runnable() 
		{
			public void run() 			
			{	
				try {
					Thread.sleep(100);
					if( Util.getTUTK_Initialize() )
					{
						Util.clearALL_alTUTK_Connect_Data();
						Util.TUTK_DeInitialize();
					}					
				} catch (Exception e) {
				}
			}
		});    	
    	super.onDestroy();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1 and 2 are the ids onOptionsItemSelected switches on.
		menu.add(0, 1, 1,getResources().getString(R.string.about));
		menu.add(0, 2, 2,getResources().getString(R.string.exit));

		menu.findItem(1).setIcon(android.R.drawable.ic_menu_info_details);
		menu.findItem(2).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			showAboutDialog();
			break;
		case 2:
			showExitDialog();
			break;
		}
		return true;
	}
		  
    public void switchTab(int tabIdx)	{ mTabHost.setCurrentTab(tabIdx); } //切換tab換頁功能
	
	//ABOUT DIALOG
	private void showAboutDialog() {		
		try {
			// The About text joins the resource strings with the package's versionName and
			// versionCode; any lookup failure just skips the dialog.
			String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			int appCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String strMessage = ""
					+ getResources().getString(R.string.version01)+" "+appVersion + " "+
							getResources().getString(R.string.version02)+" "+appCode+" "+
							getResources().getString(R.string.version03);
			dialog_About = new AlertDialog.Builder(VacronViewerActivity.this)
					.setTitle(getResources().getString(R.string.about))
					.setMessage(strMessage + "\n")
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();

		} catch (Exception e) {
			e.getStackTrace();
		}
	}
    
	//Exit Dialog
	private void showExitDialog() 	
	{
		try 
		{
			// Confirming finishes this activity; cancel only closes the dialog.
			dialog_Exit = new AlertDialog.Builder(VacronViewerActivity.this)
			.setTitle(getResources().getString(R.string.confirm))
			.setMessage(getResources().getString(R.string.exit) 
					+ " " 
					+ getResources().getString(R.string.app_name)+"?\n")
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							VacronViewerActivity.this.finish();
						}
					})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which)	{ }
					}).show();
		} catch (Exception e) {
			e.getStackTrace();
		}
		
	}
	

	private void setIsPort() 
	{
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		// Equal width and height change nothing, so isPort keeps its previous value.
		if (display.getWidth() > display.getHeight()) 
		{
			isPort = false;			
		}
		else if (display.getWidth() < display.getHeight()) 
		{
			isPort = true;
		}
	}
	
    // Set Orientation Listener
  	private void initOrientationListener() {		
  		
  		// The callback gets the device angle in degrees, 0 to 359, or -1 when unknown; -1 is
  		// ignored.
  		mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
  			@Override     				
  			public void onOrientationChanged(int orientation) 
  			{    		
  				// Near upright (0–39 or 336–359) counts as portrait; the switch happens only once
  				// per flip, because isPort is checked first.
  				if ((orientation < 40 || orientation > 335) && orientation != -1) 
  				{ 
  	    			if (!isPort)
  	    			{  
  	    				isLandscapeMode = false;
  	    				isPort = true;
  	    				oriChanged = true;
  	    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  	    				Log.d("MobileView", "LAND -> PORT");
  	    				Log.i("MobileView", "LAND -> PORT"+orientation); 
  	    			}   				
  	    		}
  	    		else if (orientation == -1) 
  	    		{
  	    			// orientation unknown
  				}
  	    		else 
  	    		{  	    			
  	    			// Only 61–119 and 246–294 count as landscape; angles in the gaps, e.g. 200 or
  	    			// 50, leave the state as it is.
  	    			if((orientation > 245 && orientation < 295) || (orientation > 60 && orientation < 120 ) && orientation != -1 ) 
  	    			{ 
  	    				if (isPort)
  	    				{  
  	    					isLandscapeMode = true;
  	    					isPort = false;
  	    					oriChanged = true;
  	    					// Rotation is unlocked only while the Live tab (index 0) is current;
  	    					// on other tabs isPort still becomes false, but the screen stays
  	    					// locked to portrait.
  	    					if( mTabHost.getCurrentTab() == 0)
  	    					{
  	    						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
  	    						Log.d("MobileView", "PORT -> LAND");
  	    					}  	    					
  	    					Log.i("MobileView", "PORT -> LAND"+orientation);
  	    				}
  	    			}
  	    		}
  			}
  		};

  		// A device that cannot report orientation closes this activity.
  		if (mOrientationEventListener.canDetectOrientation()) {
  			mOrientationEventListener.enable();
  		} else {
  			finish();
  			Log.i("finish", "finish~~~~~~~~~~~~~");
  		}
  	}	

	@Override
	public void setRequestedOrientation() 
	{
	}
  	
  	/**
  	 * Clears every bit in the mask from the window's layout flags and writes the attributes back.
  	 */
  	private void setLocked() 
  	{

      Window mWindow = getWindow();
 
      WindowManager.LayoutParams layoutParams = mWindow.getAttributes();

      layoutParams.flags &= ~0x00680001;

      mWindow.setAttributes(layoutParams);


  } 

	/**
	 * Tab tags; LIVE is also the id used to fetch the Live tab's activity through
	 * getLocalActivityManager.
	 */
	public static final class strTabId
	{
        public static final String LIVE = "live";
		public static final String DEVICE_LIST = "device_list";
		public static final String RECORDS = "records";
		public static final String PLAYBACK = "playback";
		public static final String SETTINGS = "settings";    
    }
    
    /**
     * Indices follow the order tabs are added in onCreate's portrait branch.
     */
    public static final class TabIdx 
    {
        public static final int LIVE = 0;
    	public static final int DEVICE_LIST = 1;
    	public static final int RECORDS = 2;
    	public static final int PLAYBACK = 3;
    }
    
    
    private Handler versionCheckHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			
			// Only message code 1 is handled; msg.obj must be a 7-element array for the
			// server-driven path, otherwise the locally stored server version is used.
			if(msg.what == 1 ) 
			{
				String Ln = Util.getLanguages();
				boolean newVersion = false;
				String currentAPPVersion = "";
				try {
					currentAPPVersion = getPackageManager().getPackageInfo(VacronViewerActivity.this.getPackageName(), 0).versionName;
				} catch (Exception e1) {
					currentAPPVersion = "";
					e1.printStackTrace();
				}
				
				Object[] Value = (Object[]) msg.obj;
				if(Value  != null && Value.length == 7 ){
					// Value[0] other than "N" forces the upgrade dialog; otherwise Value[2] equal
					// to "N" leads to comparing the app's versionName with the stored
					// ServerVersionNum, where a versionCompare result of "N" means an upgrade is
					// needed.
					if(!((String)Value[0]).equals("N")){
						//異常強制升級
						newVersion = true;
					}else if(((String)Value[2]).equals("N")){
						//正常升級
						if(currentAPPVersion == null || currentAPPVersion.equals("")){
							newVersion = false;
						}else{

							String sServerAppVersion =  Util.ReadStringFromFile("ServerVersionNum");
							if(sServerAppVersion == null || sServerAppVersion.equals("")){
								newVersion = false;
							}else{
								
								String sCompare = Util.versionCompare(currentAPPVersion, sServerAppVersion);
								if(sCompare.equals("N")){
									newVersion = true;
								}else{
									newVersion = false;
								}
							}
							
						}
					}else{
						newVersion = false;
					}
					
					if(!newVersion){
						String temp = null;
						ArrayList<String[]> cList = new ArrayList<String[]>();
					
						boolean create = true;
						boolean setAD = false;
						// Stays -1 when no Advertising_Version is stored, so any server ad version
						// of 0 or more counts as newer.
						int create_version = -1;
						int version;
						// Value[4] is the server's advertising version as a decimal string; a
						// non-numeric value throws out of the handler.
						version = Integer.valueOf((String)Value[4]);
						
						Util.ReadAdvertising_Flag_FromFile();
						temp = Util.ReadStringFromFile("Advertising_Version");
						if(temp == null) {
							Util.WriteStringToFile("Advertising_Version", Integer.toString(-1));
						} else {
							create_version = Integer.valueOf(temp);
						}
						
						String FilePath;
						if (Build.VERSION.SDK_INT > 29) {
							// Banner data is kept per language, under DCIM on API 30 and up or
							// under the storage root below that, matching the folder move in
							// moveFileForAndroid11UP.
							FilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/DTCViewer/advertising/"+Ln;
						} else {
							FilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DTCViewer/advertising/"+Ln;
						}
						File adFolder = new File(FilePath);
						File file = new File(FilePath+"/AD_Data.txt");
						// Value[3] equal to "Y" means ads are enabled: server data is used when
						// Value[5] holds an array and the stored version is older or the folder or
						// AD_Data.txt is missing; otherwise the saved file is read.
						if(((String)Value[3]).equals("Y")) {
							VacronViewerLive view = (VacronViewerLive) getLocalActivityManager().getActivity("live");
							if(Value[5] != null && (create_version < version || !adFolder.exists() || !file.exists())) {
								//Load AD list from server data
								try {
									cList = new ArrayList<String[]>();

						        	JSONArray Array = (JSONArray)Value[5];
									if(Array.length()>0){
										
										for ( int i=0; i < Array.length(); i++)
						        		{
						        			JSONObject obj = (JSONObject) Array.get(i);
						        			String oStr = obj.toString();
											String[] strARR = new String[4];
											strARR[0] = obj.getString("BANNER_URL");
											strARR[1] = obj.getString("PAGE_LINK");
											// indexOf > 0 works here because the key can never
											// start a JSON object string, which begins with "{";
											// entries without PLAY_TIME get "10" and "99" for play
											// time and count.
											if(oStr.indexOf("PLAY_TIME") > 0 ){							
												strARR[2] = obj.getString("PLAY_TIME");
												strARR[3] = obj.getString("PLAY_COUNT");
											}else{
												strARR[2] = "10";
												strARR[3] = "99";
											}
											cList.add(strARR);
						        		}
							    		// Example: stored version 3 and server version 5 delete
							    		// the whole advertising folder, and creatAD then gets the
							    		// new list with true and 5; a missing file alone keeps the
							    		// folder.
							    		if(create_version < version){
							    			// Delete advertising folder.
							    			if (Build.VERSION.SDK_INT > 29) {
							    				File advertisingPath 	= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/DTCViewer/advertising");
							    				Util.deleteFile(advertisingPath);
							    			} else {
							    				File advertisingPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DTCViewer/advertising");
							    				Util.deleteFile(advertisingPath);
							    			}
							    		}
									}
								}catch (JSONException e) {
									// Any parse failure sets create to false, so no partial list
									// is shown.
									create = false;
									e.printStackTrace();
								}catch (Exception e) {
									create = false;
									e.printStackTrace();
								}
								try{
									//設定AD
									if(cList.size() > 0 && create) {
										// Fetches the Live activity again in case it did not exist
										// when looked up above; creatAD's true flag marks data
										// fresh from the server.
										view= view!=null?view:(VacronViewerLive) getLocalActivityManager().getActivity("live");
										view.creatAD(cList, true, version);
									}
								}catch(Exception e){
								}
							}else {
								cList = new ArrayList<String[]>();
						    	//READ AD
								try{
									cList.clear();
									// Reads the saved banner list from the language folder;
									// creatAD then gets false and version 0.
									cList = Util.ReadToFile_AD(FilePath);
								}catch (Exception e) {
									create = false;
									e.getStackTrace();
								}
								
								try{
									//設定AD
									if(cList != null && cList.size() > 0 ) {
										view= view!=null?view:(VacronViewerLive) getLocalActivityManager().getActivity("live");
										view.creatAD(cList, false, 0);
									}
								}catch(Exception e){
									create = false;
									e.getStackTrace();
									}
							}
						} else {
							Log.i("Advertising","no run or no net");
							// Ads disabled: Value[6] equal to "Y" deletes stored banners and saves
							// the server version only when it is newer, so the deletion happens
							// once per version; any other value shows the banners saved on file.
							if(((String)Value[6]).equals("Y")) {
								//不要廣告了	
								if(create_version < version){
					    			// Delete advertising folder.
					    			if (Build.VERSION.SDK_INT > 29) {
					    				File advertisingPath 	= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/DTCViewer/advertising");
					    				Util.deleteFile(advertisingPath);
					    			} else {
					    				File advertisingPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DTCViewer/advertising");
					    				Util.deleteFile(advertisingPath);
					    			}
					    		
					    			Util.WriteStringToFile("Advertising_Version", String.valueOf(version));
					    		}
							}else{
							//FILE
								setAD = true;
							}
						}
						if(setAD)setADforFile(Ln);
					}
				}else{
					
					// Without a usable server reply, the upgrade decision rests only on the
					// ServerVersionNum saved earlier; an empty app or saved version means no
					// upgrade.
					if(currentAPPVersion == null || currentAPPVersion.equals("")){
						newVersion = false;
					}else{

						String sServerAppVersion =  Util.ReadStringFromFile("ServerVersionNum");
						if(sServerAppVersion == null || sServerAppVersion.equals("")){
							newVersion = false;
						}else{
							
							String sCompare = Util.versionCompare(currentAPPVersion, sServerAppVersion);
							if(sCompare.equals("N")){
								newVersion = true;
							}else{
								newVersion = false;
							}
						}
						
					}
					if(!newVersion){
						Log.i("Advertising","no net2");
						setADforFile(Ln);
					}
				}
				// The dialog cannot be cancelled, and its only button finishes this activity.
				if(newVersion){
					new AlertDialog.Builder(VacronViewerActivity.this)
					.setCancelable(false)
					.setTitle(getResources().getString(R.string.Alert_Title_Msg))
					.setMessage(getResources().getString(R.string.VersionCheckMsg))
					.setPositiveButton(getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									VacronViewerActivity.this.finish();
								}
							}).show();
				}
			}
		}
	};
	
	/**
	 * Shows banners saved on file for the given language, only when Util's advertising flag reads
	 * "Y"; nothing happens if the file list is empty or null.
	 */
	public void setADforFile(String languages) {
		String flag;
		int version = 0;
		
		String sLanguages = languages;
		
		Log.i("Advertising","sLanguagesFileName = "+sLanguages);
		
        VacronViewerLive view = (VacronViewerLive) getLocalActivityManager().getActivity("live");
        ArrayList<String[]> cList = new ArrayList<String[]>();
        
      //FILE LOCATION
		String FilePath;
		if (Build.VERSION.SDK_INT > 29) {
			FilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/DTCViewer/advertising/"+sLanguages;
		} else {
			FilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DTCViewer/advertising/"+sLanguages;
		}
		File adFolder = new File(FilePath);
		
		flag = Util.ReadAdvertising_Flag_FromFile();
		
		if(flag != null && !flag.equals("") && flag.equals("Y") ) {
	    	//READ AD
			try{
				cList.clear();
				cList = Util.ReadToFile_AD(FilePath);
			}catch (Exception e) {
				e.getStackTrace();
				}
			
			try {
				//設定AD
				if(cList != null && cList.size() > 0 ) {
					view= view!=null?view:(VacronViewerLive) getLocalActivityManager().getActivity("live");
					view.creatAD(cList, false, version);
					}
			} catch(Exception e) {
				e.getStackTrace();
				}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		try {
			// Configuration changes are forwarded only to the Live tab's activity, and only while
			// that tab is current; a failure is logged.
			if( mTabHost.getCurrentTab() == TabIdx.LIVE )
			{
				VacronViewerLive curActivity = (VacronViewerLive) this.getLocalActivityManager().getActivity(strTabId.LIVE);
		        curActivity.configurationChanged(newConfig);
			}
		} catch (Exception e) {
			Log.d("TAG","轉向失敗");
		}       
	}	
}
