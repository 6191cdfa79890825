package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brucelo543.dtcviewer.R;

import java.io.File;
import java.util.List;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	/**
	 * Shared by every caller: getGPSArray fills and returns this same array, and getGPSXY hands it
	 * out too. Slots are [0] and [1] from the map entry, [2] the passed text, [3] the map entry's
	 * third field, and [4] the "1"/"0" flag.
	 */
	static String[] XYGPSPosition = { "0000.0000", "0000.0000", "", "000.0", "0" };

	//顯示解析度
	Display display;
	// 取得螢幕寬度
	private int getWidth(Display display) {
		// The Display argument is not used. The width always comes from the default display.
		return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	int mScreenWidth;
	int mScreenHeight;
	public int getScreenWidth(){
		return mScreenWidth;
	}
	public int getScreenHeigh(){
		return mScreenHeight;
	}



	//是否設定影像
	boolean isSetBitmap = true;

	// 目前選取的畫面序號
	static int currImageViewIdx = 1;

	String isVehicleGPS = "0";
	
	Spinner spinnerChannel;
	boolean channelSpinner = false;
	String m_strChannelType = "99";


	private final List<String> mChannelList;

	private ArrayAdapter<String> mAdapterChannel;

	private final List<String> mPtzGotoList;
	private final List<String> mPtzGotoNVRList;
	private final List<String> mPtzGotoIPCAMList;
	private ArrayAdapter<String> mAdapterPtzGoto;

	SettingsInfo settingsInfo;
	SettingsInfo settingsInfo1;
	SettingsInfo settingsInfo2;
	SettingsInfo settingsInfo3;
	SettingsInfo settingsInfo4;
	SettingsInfo settingsInfo5;
	SettingsInfo settingsInfo6;
	SettingsInfo settingsInfo7;
	SettingsInfo settingsInfo8;
	SettingsInfo settingsInfo9;
	SettingsInfo settingsInfo10;
	SettingsInfo settingsInfo11;
	SettingsInfo settingsInfo12;
	SettingsInfo settingsInfo13;
	SettingsInfo settingsInfo14;
	SettingsInfo settingsInfo15;
	SettingsInfo settingsInfo16;
	public boolean isStopGetBitemap() {
		return isSetBitmap;
	}

	int m_channelAmt = 36;
	/**
	 * With no earlier layout, leaving single view returns to "99".
	 */
	int prevMultiChannelType = Integer.valueOf("99");


	// 依目前畫面分割類型重設下拉選單選取項目
	private void reSetSelectInitSpinnerChannel() {
		// A null or empty type is reset to "99" before parsing, so Integer.valueOf does not fail
		// on it.
		if (m_strChannelType == null || m_strChannelType.equals("")) {
			m_strChannelType = "99";
		}
		int channelType = Integer.valueOf(m_strChannelType);
		switch (channelType) {
		case 99:
		case 92:
		case 93:
		case 94:
			initSpinnerSelection9();
			break;
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			initSpinnerSelection4();
			break;
		// Type 160 leaves the current selection untouched.
		case 160:
			break;
		default:
			initSpinnerSelection1();
			break;
		}
	}


	// 依設備通道數目重設相關資料
	void initSpinnerChannelSelection16() {
		// The list, adapter and spinner are changed on the UI thread, so this method may be called
		// from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no channels the list and selection are left as they were.
				if (m_channelAmt > 0) {
					mChannelList.clear();
					mChannelList.add(getResources().getString(R.string.window) + " " + "01" + " ~ " + "16");
					mChannelList.add(getResources().getString(R.string.window) + " " + "01" + " ~ " + "09");
					mChannelList.add(getResources().getString(R.string.window) + " " + "10" + " ~ " + "16");
					mChannelList.add(getResources().getString(R.string.window) + " " + "01" + " ~ " + "04");
					mChannelList.add(getResources().getString(R.string.window) + " " + "05" + " ~ " + "08");
					mChannelList.add(getResources().getString(R.string.window) + " " + "09" + " ~ " + "12");
					mChannelList.add(getResources().getString(R.string.window) + " " + "13" + " ~ " + "16");
					// Seven group entries come first, so the single window for channel n sits at
					// index n + 6. For example, channel 3 is at index 9. Channels 17 to 36 get
					// entries, but the switch below never selects them.
					for (Integer i = 1; i <= m_channelAmt; i++) {
						mChannelList.add(getResources().getString(R.string.window) + " " + i.toString());
					}

					updateAdapter(mAdapterChannel, mChannelList);

					int tmp = 0;
					// Unlike reSetSelectInitSpinnerChannel, there is no fallback for a null or
					// empty type here. A non-numeric value throws NumberFormatException.
					int channelType = Integer.valueOf(m_strChannelType);
					// Positions follow the list order above: 160 selects 0, 99 and 91 select 1, 92
					// selects 2, and 41 to 44 select 3 to 6. Types 93, 94 and 45 to 49 fall to the
					// default and end at 0.
					switch (channelType) {
					case 99:
						tmp = 1;
						break;
					case 41:
						tmp = 3;
						break;
					case 42:
						tmp = 4;
						break;
					case 43:
						tmp = 5;
						break;
					case 44:
						tmp = 6;
						break;
					case 92:
						tmp = 2;
						break;
					case 91:
						tmp = 1;
						break;
					case 160:
						tmp = 0;
						break;
					default: {
						if (channelType >= 1 && channelType <= 16)
							tmp = channelType + 6;
					}
					break;
					}
					Log.i("初始化下拉選單16", "resetChannels");
					spinnerChannel.setSelection(tmp, true);

				}
			}
		});

	}


	// 建立預置點選單項目
		void initSpinnerPtzGotoSelection() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

						// These lists are appended to, never cleared, so each call adds another
						// set of entries. Only mPtzGotoList is bound to an adapter here. The NVR
						// list gets 10 entries and the IPCAM list gets 16.
						for (Integer i = 1; i <= 16; i++) {
							mPtzGotoList.add(getResources().getString(R.string.ptz_goto) + i.toString());
						}

						updateAdapter(mAdapterPtzGoto, mPtzGotoList);



						for (Integer i = 1; i <= 10; i++) {
							mPtzGotoNVRList.add(getResources().getString(R.string.ptz_goto) + i.toString());
						}
						for (Integer i = 1; i <= 16; i++) {
							mPtzGotoIPCAMList.add(getResources().getString(R.string.ptz_goto) + i.toString());
						}

				}
			});

		}


	private int getHeigth(int w) {
		int height;
		if(isPort){
			// Keeps the 352:288 aspect. For example, w = 704 gives 704 * 288 / 352 = 576.
			height = w * 288/352;
		}else{
			// 依畫面分割類型決定高度
			int channelType = Integer.valueOf(m_strChannelType);

			// In landscape the width is ignored. Types using initSpinnerSelection9 get a third of
			// the display height, 41 to 49 get a half, 160 gets a quarter, and any other type gets
			// the full height.
			switch (channelType) {
			case 99:
			case 92:
			case 93:
			case 94:
				height = display.getHeight()/3;
				break;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
				height = display.getHeight()/2;
				break;

			case 160:
				height = display.getHeight()/4;
				break;
			default:
				height = display.getHeight();
				break;
			}

		}
		return height;
	}

	
	private void imageIntoSingle() {
		setAllPlay();
		// The current type must be saved before it is overwritten with the view index, or
		// imageOutSingle cannot return to the earlier layout. If the type is already a single
		// view, that number is saved, and leaving falls back to "99".
		prevMultiChannelType = Integer.valueOf(m_strChannelType);
		m_strChannelType = String.valueOf(currImageViewIdx);
		// 跳至單一畫面
		initSpinnerSelection1();
		Log.i("跳到單一畫面", "resetChannels");
		channelSpinner = false;
	}


	private void imageOutSingle() {
		setAllPlay();
		switch (prevMultiChannelType) {
		case 99:
			m_strChannelType = "99";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 92:
			m_strChannelType = "92";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 93:
			m_strChannelType = "93";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 94:
			m_strChannelType = "94";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 41:
			m_strChannelType = "41";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 42:
			m_strChannelType = "42";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 43:
			m_strChannelType = "43";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 44:
			m_strChannelType = "44";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 45:
			m_strChannelType = "45";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 46:
			m_strChannelType = "46";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 47:
			m_strChannelType = "47";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 48:
			m_strChannelType = "48";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 49:
			m_strChannelType = "49";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		// Any saved type not listed, including 160 and single-view numbers, returns to layout
		// "99".
		default:
			m_strChannelType = "99";
			initSpinnerSelection9();
			channelSpinner = false;
		}
	}
	



	

	private boolean isPort;
	
	
	
	
	public String[] getGPSArray(GetVideoThread thread, String key, String gpsText) {
		if (thread.getGpsMap().get(key) != null) {
			// "1" marks that the map holds a position for this key, and "0" marks that the
			// defaults were used.
			isVehicleGPS = "1";
			XYGPSPosition[0] = ((String[]) thread.getGpsMap().get(key))[0];
			XYGPSPosition[1] = ((String[]) thread.getGpsMap().get(key))[1];
			XYGPSPosition[2] = gpsText;
			// An empty third field leaves slot 3 unchanged, so it can keep the value from an
			// earlier key rather than "000.0".
			if (!((String[]) thread.getGpsMap().get(key))[2].equals("")) {
				XYGPSPosition[3] = ((String[]) thread.getGpsMap().get(key))[2];
			}
			XYGPSPosition[4] = isVehicleGPS;
		} else {
			isVehicleGPS = "0";
			XYGPSPosition[0] = "0000.0000";
			XYGPSPosition[1] = "0000.0000";
			XYGPSPosition[2] = "";
			XYGPSPosition[3] = "000.0";
			XYGPSPosition[4] = isVehicleGPS;
		}
		return XYGPSPosition;
	}

	public static String[] getGPSXY() {
		return XYGPSPosition;
	}
	
	
	// 依按鈕或序號切換至回放畫面
		private void playBackSet(int idx) {
			switch (idx) {
			case 1:
			case R.id.playbackBtn1:{
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 42:
					initShowView(5, 5);
					showPlayBackVideo(settingsInfo5);
					break;
				case 43:
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;
				case 44:
					initShowView(13, 13);
					showPlayBackVideo(settingsInfo13);
					break;
				case 92:
					initShowView(10, 10);
					showPlayBackVideo(settingsInfo10);
					break;
				default:
					initShowView(1, 1);
					showPlayBackVideo(settingsInfo1);
					break;
				}
				break;
			}
			case 2:
			case R.id.playbackBtn2: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 42:
					initShowView(6, 6);
					showPlayBackVideo(settingsInfo6);
					break;
				case 43:
					initShowView(10, 10);
					showPlayBackVideo(settingsInfo10);
					break;
				case 44:
					initShowView(14, 14);
					showPlayBackVideo(settingsInfo14);
					break;
				case 92:
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				default:
					initShowView(2, 2);
					showPlayBackVideo(settingsInfo2);
					break;
				}
				break;
			}
			case 3:
			case R.id.playbackBtn3: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(12, 12);
					showPlayBackVideo(settingsInfo12);
					break;
				case 99:
				case 160:
				case 3:
					initShowView(3, 3);
					showPlayBackVideo(settingsInfo3);
					break;
				default:
					break;
				}
				break;
			}
			case 4:
			case R.id.playbackBtn4: {
				initShowView(4, 4);
				showPlayBackVideo(settingsInfo4);
				break;
			}
			case 5:
			case R.id.playbackBtn5: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(13, 13);
					showPlayBackVideo(settingsInfo13);
					break;
				case 41:
					initShowView(3, 3);
					showPlayBackVideo(settingsInfo3);
					break;
				case 91:
					initShowView(4, 4);
					showPlayBackVideo(settingsInfo4);
					break;
				case 42:
					initShowView(7, 7);
					showPlayBackVideo(settingsInfo7);
					break;
				case 43:
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				case 44:
					initShowView(15, 15);
					showPlayBackVideo(settingsInfo15);
					break;
				default:
					initShowView(5, 5);
					showPlayBackVideo(settingsInfo5);
					break;
				}
				break;
			}
			case 6:
			case R.id.playbackBtn6: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(14, 14);
					showPlayBackVideo(settingsInfo14);
					break;
				case 41:
					initShowView(4, 4);
					showPlayBackVideo(settingsInfo4);
					break;
				case 42:
					initShowView(8, 8);
					showPlayBackVideo(settingsInfo8);
					break;
				case 43:
					initShowView(12, 12);
					showPlayBackVideo(settingsInfo12);
					break;
				case 44:
					initShowView(16, 16);
					showPlayBackVideo(settingsInfo16);
					break;
				case 91:
					initShowView(5, 5);
					showPlayBackVideo(settingsInfo5);
					break;
				default:
					initShowView(6, 6);
					showPlayBackVideo(settingsInfo6);
					break;
				}
				break;
			}
			case 7:

			case R.id.playbackBtn7: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(15, 15);
					showPlayBackVideo(settingsInfo15);
					break;
				case 99:
					initShowView(6, 6);
					showPlayBackVideo(settingsInfo6);
					break;
				case 160:

				case 7: {
					initShowView(7, 7);
					showPlayBackVideo(settingsInfo7);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 8: {
				initShowView(8, 8);
				showPlayBackVideo(settingsInfo8);
				break;
			}
			case R.id.playbackBtn8: {
				initShowView(8, 8);
				showPlayBackVideo(settingsInfo8);
				break;
			}
			case 9:
			case R.id.playbackBtn9: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(16, 16);
					showPlayBackVideo(settingsInfo16);
					break;

				case 99:
					initShowView(7, 7);
					showPlayBackVideo(settingsInfo7);
					break;
				case 160:
				case 9: {
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 10:

			case R.id.playbackBtn10: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {

				case 99:
					initShowView(8, 8);
					showPlayBackVideo(settingsInfo8);
					break;

				case 160:
				case 10: {
					initShowView(10, 10);
					showPlayBackVideo(settingsInfo10);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 11: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {

				case 99:
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;

				case 160:
				case 11: {
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				}

				default:
					break;
				}
				break;
			}
			case R.id.playbackBtn11: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {

				case 99:
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;

				case 160:
				case 11: {
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 12: {
				initShowView(12, 12);
				showPlayBackVideo(settingsInfo12);
				break;
			}
			case R.id.playbackBtn12: {
				initShowView(12, 12);
				showPlayBackVideo(settingsInfo12);
				break;
			}
			case 13: {
				initShowView(13, 13);
				showPlayBackVideo(settingsInfo13);
				break;
			}
			case R.id.playbackBtn13: {
				initShowView(13, 13);
				showPlayBackVideo(settingsInfo13);
				break;
			}
			case 14: {
				initShowView(14, 14);
				showPlayBackVideo(settingsInfo14);
				break;
			}
			case R.id.playbackBtn14: {
				initShowView(14, 14);
				showPlayBackVideo(settingsInfo14);
				break;
			}
			case 15: {
				initShowView(15, 15);
				showPlayBackVideo(settingsInfo15);
				break;
			}
			case R.id.playbackBtn15: {
				initShowView(15, 15);
				showPlayBackVideo(settingsInfo15);
				break;
			}
			case 16: 
			case R.id.playbackBtn16: {
				initShowView(16, 16);
				showPlayBackVideo(settingsInfo16);
				break;
			}

			}
		}

		private void initDvrToDXDvrDeviceData() {
			final String TitleStr = "Dev_";
			final String IpStr = "_IP";
			
			for (File f : getApplicationContext().getFilesDir().listFiles()) {
				if (f.isFile()) {
					String filename = f.getName();
					// The device key is the text between "Dev_" and "_IP". For example,
					// "Dev_home_IP" gives "home". The cut starts at index 4, so the name is
					// expected to begin with "Dev_".
					if (filename.contains(TitleStr) && filename.contains(IpStr)) {
						// This field is reassigned for each matching file, so after the loop it
						// holds only the last match.
						settingsInfo = new SettingsInfo(filename.substring(TitleStr.length(), filename.indexOf(IpStr)));

						// A missing type is treated as 5. Type 1 on port 34567 is switched to type
						// 5. A non-numeric port throws NumberFormatException.
						int deviceType = 5;
						if (settingsInfo.getType() != null) {
							deviceType = Integer.valueOf(settingsInfo.getType());
						}
						if (deviceType == 1 && settingsInfo.getPort() != null) {
							if (Integer.parseInt(settingsInfo.getPort()) == 34567) {
								settingsInfo.setType(String.valueOf(5));
								if (settingsInfo.getType() != null) {
									deviceType = Integer.valueOf(settingsInfo.getType());
								}
							}
						}

					}
				}
			}
		}
	
}
