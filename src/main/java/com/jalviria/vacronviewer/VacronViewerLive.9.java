package com.jalviria.vacronviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageButton;
import com.jalviria.vacronviewer.util.SaveSetData;
import com.jalviria.vacronviewer.util.Util;

/**
 * Live view screen. When a long click has left bLongClick set, onResume places the chosen device's
 * channels into the view grid and saves each placement. View numbers run from 1 up to 36.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{
	/**
	 * Static, so it is shared by every instance and outlives a recreated activity. It is cleared
	 * only after a placement in onResume completes without an exception.
	 */
	static boolean bLongClick = false;
	boolean channelSpinner = false;
	/**
	 * This is parsed with Integer.valueOf in onResume, so it must stay a numeric string. A
	 * non-numeric value throws, and the catch block swallows it.
	 */
	String m_strChannelType = "99";
	String m_strName = "";
	/**
	 * Static grid position of the selected view. In the 9-view layouts the mapped values are 1–3,
	 * 5–7 and 9–11. In the 4-view layouts they are 1, 2, 5 and 6.
	 */
	static int currImageViewIdx = 1;
	
	SaveSetData saveSetData;
	SettingsInfo settingsInfo ;
	ImageButton tbRec;
	
	boolean isOnCreate = false;
	boolean isReseumetShowBtn = false;
	boolean isLandscapeMode;
	private boolean isPort;
	Handler mhandler01;
	private Runnable connServGetMenuCategroyData;


	@Override
	public void onResume()
	{

		// This is true only while this method runs, and it is reset at the end.
		isReseumetShowBtn = true;
		super.onResume();
		Log.i("TAG", "onResume");
    	// These resets come before the delayed task is posted below.
    	Util.initTUTK_Run_Channel();
 		Util.clearALL_alTUTK_Connect_Data();
 		Util.bLiveIsRunningForTUTK=true;
 		Util.clear_p2pDynamic_UID();

		// The task is queued to run after 50 ms rather than being run here.
		mhandler01.postDelayed(connServGetMenuCategroyData, 50);
		stopGetGPS();
		
		// finish() does not return, so the rest of onResume still runs after the new activity is
		// started.
		if(isLandscapeMode && isPort)
		{
			Intent i = new Intent();

			i.setClass(this, VacronViewerActivity.class);

			startActivity(i);
			finish();
		}
		
		if (bLongClick)
		{
			showVideoView(currImageViewIdx);
			// A fresh SettingsInfo is created each time. The user channel and the device name come
			// from static getters, and the name comes from this instance.
			settingsInfo = new SettingsInfo();
			try
			{
				String str = SettingsInfo.getUserChannel();
				if (str != null)
				{
					m_strChannelType = str;
				}
				
				str = SettingsInfo.getCurrDeviceName();
				if (str != null)
				{
					m_strName = str;
				}
				
				str = settingsInfo.getName();
				// When the name is null, setNameMsg is not called, so saveSetData keeps whatever
				// name it already holds.
				if (str != null)
				{
					saveSetData.setNameMsg(str);
				}
				
				// ch selects the mapping below. 99 and 92–94 map into blocks of nine views, and
				// 41–49 map into blocks of four. 160 is handled on its own. Any other value is
				// used directly as a view number.
				int ch = Integer.valueOf(m_strChannelType);
				// -1 places all of the device's channels starting at the mapped view, and -2 lays
				// the whole device out from view 1. Any other value places a single channel.
				switch (Integer.valueOf(settingsInfo.getShowChannel()))
				{
					default:
						// Single channel: pick the one view that matches the current layout
						int idx = 0;
						if (ch == 99)
						{
							// This collapses the 1–3/5–7/9–11 grid positions into 1–9. Example:
							// position 10 gives 8.
							if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7)
							{
								idx = currImageViewIdx - 1;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx - 2;
							}
							else
							{
								idx = currImageViewIdx;
							}
						}
						else if (ch == 160)
						{
							idx = currImageViewIdx;
						}
						else if (ch == 41)
						{
							// This maps 1, 2, 5 and 6 to 1–4. Example: position 6 gives 4.
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx - 2;
							}
							else
							{
								idx = currImageViewIdx;
							}
						}
						else if (ch == 42)
						{
							// Block 42 covers views 5–8, 43 covers 9–12, and so on, up to 49 at
							// 33–36. Example: ch 44 with position 5 gives 15. Any other position
							// leaves idx at 0.
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 2;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 4;
							}
						}
						else if (ch == 43)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 6;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 8;
							}
						}
						else if (ch == 44)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 10;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 12;
							}
						}
						else if (ch == 45)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 14;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 16;
							}
						}
						else if (ch == 46)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 18;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 20;
							}
						}
						else if (ch == 47)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 22;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 24;
							}
						}
						else if (ch == 48)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 26;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 28;
							}
						}
						else if (ch == 49)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 30;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 32;
							}
						}
						else if (ch == 92)
						{
							// Block 92 covers views 10–18, 93 covers 19–27 and 94 covers 28–36.
							// Example: ch 93 with position 9 gives 25. Any other position leaves
							// idx at 0.
							if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
							{
								idx = currImageViewIdx + 9;
							}
							else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
							{
								idx = currImageViewIdx + 8;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx + 7;
							}
						}
						else if (ch == 93)
						{
							if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
							{
								idx = currImageViewIdx + 18;
							}
							else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
							{
								idx = currImageViewIdx + 17;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx + 16;
							}
						}
						else if (ch == 94)
						{
							if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
							{
								idx = currImageViewIdx + 27;
							}
							else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
							{
								idx = currImageViewIdx + 26;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx + 25;
							}
						}
						else
						{
							// Here ch is already a view number and is used unchanged.
							idx = ch;
						}
						
						// setImageMsg selects the view, and saveFile writes only after all the
						// setters below have run.
						saveSetData.setImageMsg(idx);
						reShow(idx, settingsInfo);
						
						// For type 11, the WinNVR channel and channel count are stored instead of
						// the plain show channel.
						if(Integer.valueOf(settingsInfo.getType())==11)
						{
							saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
							saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
							
						}
						else
						{
							saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannel()));
						}
						
						saveSetData.setVehicle(settingsInfo.getVehicleID());
						saveSetData.setDevice(settingsInfo.getDeviceID());
						saveSetData.saveFile();
						
						resetChannels(true);
						channelSpinner = false;
						break;
						
					case -1:
						// All channels of the device, starting at the view that matches the current layout
						int idx2 = 0;
						// Here 160 shares the 99 mapping, unlike the single-channel branch, where
						// 160 keeps the position as it is.
						switch (ch)
						{
							case 99:
							case 160:
							{
								if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx - 1;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx - 2;
								}
								else
								{
									idx2 = currImageViewIdx;
								}
								
								// View idx2+j gets device channel j. Example: ch 42, position 6, 4
								// channels gives idx2 8, and views 8–11 get channels 0–3. A
								// channel count of 0 or less places nothing. The count string is
								// parsed again on every pass.
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									// Placement stops past view 36, so channels beyond it are not
									// placed.
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 41:
							{
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx - 2;
								}
								else
								{
									idx2 = currImageViewIdx;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 42:
							{
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 2;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 4;
								}
								else
								{
									// This leaves the switch without running the loop, so nothing
									// is placed. setAllPlay and resetChannels still run
									// afterwards.
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 43:
							{
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 6;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 8;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 44:
							{
								// The debug logs are written only when the start comes from
								// position 1 or 2.
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 10;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 12;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 45:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 14;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 16;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 46:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 18;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 20;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 47:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 22;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 24;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 48:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 26;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 28;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 49:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 30;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 32;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 92:
							{
								if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
								{
									idx2 = currImageViewIdx + 9;
								}
								else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx + 8;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx + 7;
								}
								else
								{
									// Any position outside the nine mapped ones starts the
									// placement at view 0.
									idx2 = 0;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 93:
							{
								if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
								{
									idx2 = currImageViewIdx + 18;
								}
								else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx + 17;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx + 16;
								}
								else
								{
									idx2 = 0;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 94:
							{
								if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
								{
									idx2 = currImageViewIdx + 27;
								}
								else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx + 26;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx + 25;
								}
								else
								{
									idx2 = 0;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							default:
							{
								idx2 = ch;
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
						}
						
						setAllPlay();
						resetChannels(true);
						channelSpinner = false;
						break;
					
					case -2:
						// Layout number is one greater than the channel count
						int layoutNvr = Integer.valueOf(settingsInfo.getSelectChannel()) + 1;
						saveSetData.removeFile(layoutNvr);
						
						for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++)
						{
							// Saved entries are numbered from 1, while reShow receives the loop
							// index, which starts at 0.
							saveSetData.setImageMsg(i+1);
							reShow(i, settingsInfo);
							
							// For type 11, every view stores the same WinNVR channel. Otherwise
							// view i+1 stores channel i.
							if(Integer.valueOf(settingsInfo.getType())==11)
							{
								saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
								saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
							}
							else
							{
								saveSetData.setShowChannel(i);
							}
						
							
							saveSetData.setVehicle(settingsInfo.getVehicleID());
							saveSetData.setDevice(settingsInfo.getDeviceID());
							saveSetData.saveFile();
						}

						setAllPlay();

						// After a full layout, the spinner and the current view are reset to match
						// ch. 99 and 92–94 go back to layout 99, and 41–49 go back to layout 41,
						// each starting at view 1. 160 is left unchanged. Any other value switches
						// to the single view and keeps the current position.
						if(ch == 99)
						{
							m_strChannelType = "99";
							initSpinnerSelection9();
							setCurrImageView(1);
						}
						else if (ch == 160)
						{
							// layout stays as it is
						}
						else if(ch >= 41 && ch <= 49)
						{
							m_strChannelType = "41";
							initSpinnerSelection4();
							setCurrImageView(1);
						}
						else if (ch == 92 || ch == 93 || ch == 94)
						{
							m_strChannelType = "99";
							initSpinnerSelection9();
							setCurrImageView(1);
						}
						else
						{
                        	m_strChannelType = "1";
							initSpinnerSelection1();
							setCurrImageView(currImageViewIdx);
						}
						
						// Unlike the other two branches, this one does not call resetChannels.
						channelSpinner = false;
						break;
				}
				
				// These lines are reached only when nothing above threw. After a failure
				// bLongClick stays true, so the next onResume tries the placement again.
				tbRec.setSelected(false);
				bLongClick = false;
			}
			catch (Exception e)
			{ 
				// This only reads the stack trace. Nothing is logged or rethrown.
				e.getStackTrace(); 
			}
		}
		else if (!isOnCreate)
		{
			Log.i("恢復", "resetChannels");
			tbRec.setSelected(false);
			resetChannels(true);
		}
		// Clearing this here means that only the first resume after it was set skips the plain
		// reset.
		isOnCreate = false;
		isReseumetShowBtn = false;
	}




}
