package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.jalviria.vacronviewer.util.SaveSetData;
import java.util.Timer;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	static int currImageViewIdx = 1; // current image view idx
	
	private boolean HWDecoder;					// 是否支援硬件解碼OK?
	
	private SurfaceView mSurfaceView1;
	private SurfaceView mSurfaceView2;
	private SurfaceView mSurfaceView3;
	private SurfaceView mSurfaceView4;
	private SurfaceView mSurfaceView5;
	private SurfaceView mSurfaceView6;
	private SurfaceView mSurfaceView7;
	private SurfaceView mSurfaceView8;
	private SurfaceView mSurfaceView9;
	private SurfaceView mSurfaceView10;
	private SurfaceView mSurfaceView11;
	private SurfaceView mSurfaceView12;
	private SurfaceView mSurfaceView13;
	private SurfaceView mSurfaceView14;
	private SurfaceView mSurfaceView15;
	private SurfaceView mSurfaceView16;
	private SurfaceView currmSurfaceView;
	
	ImageButton buttonGotoPTZ;
	ImageButton btnMAP;
	
	SaveSetData saveSetData;
	
	TextView textViewHost; // Host title
	
	public boolean m_bIsOpenAudio = false;
	private GetVideoThread currAudioThread = null; // (@收聽Audio)
	private Timer mAudioTimer = null; // 收聽Audio Thread (@收聽Audio)
	
	String m_strChannelType = "99";
	
	
	String m_strName = "";	// name(目前登入主機)
	int currChannel = 0;

	boolean iReconnectForThread;
	
	/**
	 * Maps a view index from 1 to 16 onto its surface view field. Any other index returns null.
	 */
	public SurfaceView initSingleHWMediaDecoder(int currImageView) {
		SurfaceView temp_mSurfaceView = null;
		
		switch (currImageView) {
			case 1:
				temp_mSurfaceView = mSurfaceView1;
				break;
		
			case 2:
				temp_mSurfaceView = mSurfaceView2;
				break;
				
			case 3:
				temp_mSurfaceView = mSurfaceView3;
				break;
				
			case 4:
				temp_mSurfaceView = mSurfaceView4;
				break;
				
			case 5:
				temp_mSurfaceView = mSurfaceView5;
				break;
				
			case 6:
				temp_mSurfaceView = mSurfaceView6;
				break;
				
			case 7:
				temp_mSurfaceView = mSurfaceView7;
				break;
				
			case 8:
				temp_mSurfaceView = mSurfaceView8;
				break;
				
			case 9:
				temp_mSurfaceView = mSurfaceView9;
				break;
		
			case 10:
				temp_mSurfaceView = mSurfaceView10;
				break;
				
			case 11:
				temp_mSurfaceView = mSurfaceView11;
				break;
				
			case 12:
				temp_mSurfaceView = mSurfaceView12;
				break;
				
			case 13:
				temp_mSurfaceView = mSurfaceView13;
				break;
				
			case 14:
				temp_mSurfaceView = mSurfaceView14;
				break;
				
			case 15:
				temp_mSurfaceView = mSurfaceView15;
				break;
				
			case 16:
				temp_mSurfaceView = mSurfaceView16;
				break;
		}
		
		// This is overwritten on every call, so an index outside 1 to 16 also clears
		// currmSurfaceView.
		currmSurfaceView = temp_mSurfaceView;
		
		return temp_mSurfaceView;
		
	}
	
	public boolean checkSingleVideoAndAndroid41(){
		boolean result = false;	
		if(HWDecoder){
			
			// With the default "99" this is false. A non-numeric channel type throws
			// NumberFormatException to the caller, since nothing here catches it.
			if(Integer.valueOf(m_strChannelType) < 41){
				result = true;					
			}
		}
		
		return result;
	}
		
	// 顯示playback 螢幕畫面
	private boolean showPlayBackVideo(SettingsInfo itemTag) {
		boolean result = false;

		if (itemTag != null) {
			try {
				if (Integer.valueOf(itemTag.getType()) == 1) {
					result = true;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		return result;
	}

	// 顯示 playback 按鈕
	private boolean showPlayBackBtn(SettingsInfo itemTag, ImageButton btn) {
		boolean result = false;
		try {
			if (Integer.valueOf(itemTag.getType()) == 1) {
				btn.setVisibility(View.VISIBLE);
				result = true;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return result;
	}
	
	// 關閉按鈕
	private void closeSettingBtn() {
		buttonGotoPTZ.setVisibility(View.INVISIBLE);
		btnMAP.setVisibility(View.INVISIBLE);
	}

	// 取得是否開啟Audio 功能
	private void isOpenAudio(SettingsInfo itemTag, int whichImageview) {

		try {
			// Runs before any check, so a tag that fails the checks below leaves no new audio
			// timer started.
			stopAudio();
			if(itemTag.getType()!=null && !itemTag.getType().equalsIgnoreCase("null") && !itemTag.getType().equalsIgnoreCase("")){
				int tempType = Integer.parseInt(itemTag.getType());
				
				// 如果無收聽 初始化
				if(itemTag.getIsClickAudio()==null || itemTag.getIsClickAudio().equals("")){
					itemTag.setIsClickAudio("stop");
				}
				
				// 是否開啟Audio
				if ((itemTag.getIsClickAudio().equals("play") && tempType == 5) || 
						(itemTag.getIsClickAudio().equals("play") && tempType == 4) || 
						(itemTag.getIsClickAudio().equals("play") && tempType == 10) ||
						(itemTag.getIsClickAudio().equals("play") && tempType == 6) || 
						(itemTag.getIsClickAudio().equals("play") && tempType == 13)
								) {
		
					m_bIsOpenAudio = true;
					Log.i("TAG", "audio on");
				} else {
					m_bIsOpenAudio = false;
				}
				if (m_bIsOpenAudio) {
					// currChannel is one-based for display, so subtracting 1 passes the zero-based
					// channel.
					currAudioThread = new GetVideoThread(currImageViewIdx,currChannel-1, itemTag, m_bIsOpenAudio);
					mAudioTimer = new Timer("mAudioTimer");
			     	// One-shot task, run once after 100 ms.
			     	mAudioTimer.schedule(currAudioThread, 100);
				}
			}
			
		} catch (Exception e) {
			e.getStackTrace();
			Log.e("Audio Error", e.getMessage());
		}
		
	}
	
	// 顯示附加按鈕
	private boolean showSettingBtn(SettingsInfo itemTag, int whichImageview) {
		
		// While a reconnect is in progress nothing is changed and the result is false.
		if(!iReconnectForThread){	// 判斷是否目前正在reconnect
			
			closeSettingBtn();		// 關閉所有按鈕
			exitPTZ();				// 關閉PTZ Layout
			
			Log.i("關閉按鈕", "關閉按鈕");
			
			String Nametemp = itemTag.getName();
			if(Nametemp!=null){
				m_strName = Nametemp;
			}
			
			try {
				SettingsInfo itemTagTemp = itemTag;
				saveSetData.getFile(whichImageview);
				if(saveSetData.getFileName()){
					// The stored channel is zero-based and shown one-based, so 0 is displayed as
					// "CH1".
					textViewHost.setText(itemTagTemp.getName()+"-CH"+(saveSetData.getShowChannel()+1));
					currChannel = saveSetData.getShowChannel()+1;
					// A non-numeric type throws here and is reported as false by the catch below.
					int iType = Integer.valueOf(itemTagTemp.getType());
					switch (iType) {
	
					case 1:	//DVR/NVR-CH
					case 5: //IP CAM
						showPTZBtn(itemTagTemp);
						break;
						
					case 2:	//DVR/NVR-IP CH
						saveSetData.getFile(whichImageview);
						if(saveSetData.getFileName()){
							if(saveSetData.getDevice()!=""){
								m_strName = Nametemp+"_"+saveSetData.getDevice();
								currChannel = saveSetData.getShowChannel()+1;
								textViewHost.setText(itemTagTemp.getName()+"-"+saveSetData.getDevice()+"-CH"+(saveSetData.getShowChannel()+1));
							}
							showMAPbtn(itemTagTemp);
						}
						break;
						
					case 3:	//CAM Mode
						showPTZBtn(itemTagTemp);
						break;
						
					case 4:	//NVR
						// PTZ control is offered for an NVR only when its selection is "1".
						if(itemTagTemp.getNVRUIDSelect().equals("1")){	//controlPTZ
							showPTZBtn(itemTagTemp);	// PTZ button
						}
						
						break;
						
					case 11: // SWDVR
						
						saveSetData.getFile(whichImageview);
						if(saveSetData.getFileName()){
							if(saveSetData.getDevice()!=""){
								m_strName = Nametemp+"_"+saveSetData.getDevice();
								currChannel = saveSetData.getShowChannel()+1;
								textViewHost.setText(itemTagTemp.getName()+"-"+saveSetData.getDevice());
							}
						}
						showPTZBtn(itemTagTemp);
						
						break;
		
					// Types not listed here get neither PTZ nor MAP button.
					default:
						closeSettingBtn();
						Log.i("default", "關閉按鈕");
						break;
					} // end switch
				}
				// Returns true even when no saved file is found for this view.
				return true;
			} catch (Exception e) {
				e.getStackTrace();
				Log.i("Error", "顯示附加按鍵錯誤" + e.getMessage());
				Log.i("Error", "顯示附加按鍵錯誤showSettingBtn()");
				return false;
			}
		}
		return false;
	}

	// 顯示PTZ
	private boolean showPTZBtn(SettingsInfo itemTagPTZ) {
		if (itemTagPTZ.getName() != null && itemTagPTZ.getName() != "") {
			/// PTZ
			buttonGotoPTZ.setVisibility(View.VISIBLE);
		} else {
			//關閉PTZ
			exitPTZ();
			buttonGotoPTZ.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	// 顯示MAP
	private boolean showMAPbtn(SettingsInfo itemTagPTZ) {
		boolean result = false;
		// A null tag changes no button and returns false.
		if (itemTagPTZ != null) {
			if (itemTagPTZ.getName() != null && itemTagPTZ.getName() != "") {
				btnMAP.setVisibility(View.VISIBLE);
			} else {
				btnMAP.setVisibility(View.INVISIBLE);
			}
			result = true;
		} else {
			result = false;
		}

		return result;
	}
}
