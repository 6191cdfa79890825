package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import com.jalviria.vacronviewer.util.SaveSetData;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	static int	currImageViewIdx 		= 1;

	ImageButton 		buttonplaystop;

	TextView textViewHost;
	
	SaveSetData saveSetData;
	boolean bIsClickPlayBtn = false;
	boolean isReseumetShowBtn;
	/**
	 * Stays -1 until a shown slot is loaded. After the loop it holds the channel of the last shown
	 * slot.
	 */
	private int chennelId = -1;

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

	SettingsInfo settingsInfo17;

	SettingsInfo settingsInfo18;

	SettingsInfo settingsInfo19;

	SettingsInfo settingsInfo20;

	SettingsInfo settingsInfo21;

	SettingsInfo settingsInfo22;

	SettingsInfo settingsInfo23;

	SettingsInfo settingsInfo24;

	SettingsInfo settingsInfo25;

	SettingsInfo settingsInfo26;

	SettingsInfo settingsInfo27;

	SettingsInfo settingsInfo28;

	SettingsInfo settingsInfo29;

	SettingsInfo settingsInfo30;

	SettingsInfo settingsInfo31;

	SettingsInfo settingsInfo32;

	SettingsInfo settingsInfo33;

	SettingsInfo settingsInfo34;

	SettingsInfo settingsInfo35;

	SettingsInfo settingsInfo36;

	SettingsInfo settingsInfoGPS;
	SettingsInfo settingsInfoSpinner;

	boolean channelSpinner = false;

	/**
	 * Must always hold a decimal integer, because it is parsed with Integer.valueOf on every pass
	 * and a non-numeric value throws NumberFormatException. The default of 99 selects the
	 * nine-view layout for slots 1 to 9.
	 */
	String m_strChannelType = "99";
	String m_strDeviceId = "";

	// Loads each saved view slot in the given range and starts it in the current layout.
	void initShowView(int firstViewId , int lastViewId){


		// The range includes both ends. When firstViewId > lastViewId nothing is loaded.
		for (int j = firstViewId; j <= lastViewId; j++) {
			// getFile(j) runs before every read of saveSetData in this pass, so the reads below
			// describe slot j.
			saveSetData.getFile(j);

			boolean isShow = saveSetData.getFileName();

			if (isShow) {

				// The device name is set before the try block, so it changes even when building
				// the settings fails.
				SettingsInfo.setCurrDeviceName(saveSetData.getNameMsg());
				chennelId = saveSetData.getShowChannel();
				// A failure while building the settings is swallowed. settingsInfo may then be
				// partly filled or hold the object created on this pass, and the slot is still
				// played.
				try {
					// A new object is made for every shown slot, and the settingsInfoN fields
					// below keep each slot's own instance.
					settingsInfo = new SettingsInfo();
					settingsInfo.setShowChannel(String.valueOf(saveSetData
							.getShowChannel()));
					settingsInfo.setVehicleID(saveSetData.getVehicle());
					String id = settingsInfo.getVehicleID();
					// A null vehicle ID keeps the device ID from the previous shown slot.
					if(id !=  null){
					m_strDeviceId = id;
					}
				} catch (Exception e) {

					e.getStackTrace();
				}

				// Audio opens here only on the first shown slot after a play click with the button
				// selected. The flag is cleared straight after, so later slots in the same pass
				// never reopen it. Empty slots leave the flag unchanged.
				if (bIsClickPlayBtn && (buttonplaystop.isSelected())) {

					isOpenAudio(settingsInfo, currImageViewIdx);

				}
					bIsClickPlayBtn = false;


				if(channelSpinner){
					// This alias refers to the same object as settingsInfo, not a copy.
					settingsInfoGPS = settingsInfo;
					if(settingsInfo != null){

					// Device types that can show the main stream in the 1x1 layout
					if(settingsInfo.getType()!= null &&
							(Integer.valueOf(settingsInfo.getType()) == 4 ||
									Integer.valueOf(settingsInfo.getType()) == 10 ||
									Integer.valueOf(settingsInfo.getType()) == 13 ||
									Integer.valueOf(settingsInfo.getType()) == 9 ||
									Integer.valueOf(settingsInfo.getType()) == 3 ||
									Integer.valueOf(settingsInfo.getType()) == 5 ||
									Integer.valueOf(settingsInfo.getType()) == 11 ||

									Integer.valueOf(settingsInfo.getType()) == 14 ||
									Integer.valueOf(settingsInfo.getType()) == 2) &&
									(settingsInfo.getMainStream()!= null &&settingsInfo.getMainStream().equalsIgnoreCase("Y"))){
						resetLiveViewLayout_1x1(true);
					}else {
						resetLiveViewLayout_1x1(false);
					}

					}else {
						resetLiveViewLayout_1x1(false);
					}
					playVideoSpinner(settingsInfo , currImageViewIdx);
					showSettingBtn(settingsInfo, firstViewId);
					// In spinner mode audio is opened unconditionally, in addition to any call
					// made above for a play click. It uses firstViewId, while playback uses the
					// static currImageViewIdx.
					isOpenAudio(settingsInfo, firstViewId);
				}
				else {

				// Parsed per shown slot, so changing m_strChannelType inside the loop would change
				// the layout used by later slots.
				int channelType = Integer.valueOf(m_strChannelType);
				int imageMsg = saveSetData.getImageMsg();
				// Slot numbers outside 1 to 36 match no case, so the slot is neither stored nor
				// played.
				switch (imageMsg) {
				// The channel type selects which slots play and in which layout: 160 plays every
				// slot 1 to 36 in the sixteen-view layout. The four-view layout plays a slot only
				// when the type equals 41 + (slot - 1) / 4, so slot 10 needs 43. The nine-view
				// layout uses 99 for slots 1 to 9, then 92, 93 and 94 for each following group of
				// nine, so slot 20 needs 93. Any other type leaves the slot unplayed.
				case 1:
					settingsInfo1 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo1,		imageMsg);
						break;
					 case 99:
						 playVideo9(settingsInfo1, imageMsg);
					 break;
					 case 41:
					     playVideo4(settingsInfo1,  imageMsg);
					     break;
					}
					break;
				case 2:
					settingsInfo2 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo2,	imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo2,  imageMsg);
					break;
					case 41:
						 playVideo4(settingsInfo2,  imageMsg);
						break;
					}
					break;
				case 3:
					settingsInfo3 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo3,	imageMsg);
					break;
					case 41:
						playVideo4(settingsInfo3, imageMsg);
						break;
					case 99:
						playVideo9(settingsInfo3, imageMsg);
						break;
					}
					break;
				case 4:
					settingsInfo4 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(	settingsInfo4, imageMsg);
					break;
					case 41:
						playVideo4(settingsInfo4, imageMsg);
						break;
					case 99:
						playVideo9(settingsInfo4,	imageMsg);
						break;
					}
					break;
				case 5:
					settingsInfo5 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo5, imageMsg);
					break;
					case 42:
						playVideo4(settingsInfo5, imageMsg);
						break;
					case 99:
						playVideo9(settingsInfo5, imageMsg);
						break;
					}
					break;
				case 6:
					settingsInfo6 = settingsInfo;
					switch (channelType) {
					case 42:
						playVideo4(settingsInfo6, imageMsg);
						break;
					case 160:
						this.playVideo16(
								settingsInfo6, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo6, imageMsg);
						break;
					}
					break;
				case 7:
					settingsInfo7 = settingsInfo;
					switch (channelType) {
					case 42:
						playVideo4(settingsInfo7, imageMsg);
						break;
					case 160:
						this.playVideo16(settingsInfo7, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo7, imageMsg);
						break;
					}
					break;
				case 8:
					settingsInfo8 = settingsInfo;
					switch (channelType) {
					case 42:
						playVideo4(settingsInfo8, imageMsg);
						break;
					case 160:
						this.playVideo16(settingsInfo8, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo8, imageMsg);
						break;
					}
					break;
				case 9:
					settingsInfo9 = settingsInfo;
					switch (channelType) {
					case 43:
						playVideo4(settingsInfo9, imageMsg);
						break;
					case 160:
						this.playVideo16(settingsInfo9, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo9, imageMsg);
						break;
					}
					break;
				case 10:
					settingsInfo10 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo10,imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo10, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 43) {
						playVideo4(settingsInfo10, imageMsg);
					}
					break;
				case 11:
					settingsInfo11 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(
								settingsInfo11, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo11, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 43) {
						playVideo4(settingsInfo11, imageMsg);
					}
					break;
				case 12:
					settingsInfo12 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(
								settingsInfo12, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo12, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 43) {
						playVideo4(settingsInfo12, imageMsg);
					}
					break;
				case 13:
					settingsInfo13 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo13, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo13, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo13, imageMsg);
					}
					break;
				case 14:
					settingsInfo14 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo14, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo14, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo14, imageMsg);
					}
					break;
				case 15:
					settingsInfo15 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo15, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo15, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo15, imageMsg);
					}
					break;
				case 16:
					settingsInfo16 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo16, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo16, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo16,	imageMsg);
					}
					break;
				case 17:
					settingsInfo17 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo17,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo17,
								imageMsg);
						break;
					case 92:
						playVideo9(settingsInfo17,
								imageMsg);
						break;
					}
					break;
				case 18:
					settingsInfo18 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo18,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo18,
								imageMsg);
						break;
					case 92:
						playVideo9(settingsInfo18,
								imageMsg);
						break;
					}
					break;
				case 19:
					settingsInfo19 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo19,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo19,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo19,
								imageMsg);
						break;
					}
					break;
				case 20:
					settingsInfo20 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo20,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo20,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo20,
								imageMsg);
						break;
					}
					break;
				case 21:
					settingsInfo21 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo21,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo21,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo21,
								imageMsg);
						break;
					}
					break;
				case 22:
					settingsInfo22 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo22,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo22,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo22,
								imageMsg);
						break;
					}
					break;
				case 23:
					settingsInfo23 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo23,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo23,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo23,
								imageMsg);
						break;
					}
					break;
				case 24:
					settingsInfo24 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo24,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo24,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo24,
								imageMsg);
						break;
					}
					break;
				case 25:
					settingsInfo25 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo25,
								imageMsg);
						break;
					case 47:
						playVideo4(settingsInfo25,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo25,
								imageMsg);
						break;
					}
					break;
				case 26:
					settingsInfo26 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo26,
								imageMsg);
						break;
					case 47:
						playVideo4(settingsInfo26,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo26,
								imageMsg);
						break;
					}
					break;
				case 27:
					settingsInfo27 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo27,
								imageMsg);
						break;
					case 47:
						playVideo4(settingsInfo27,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo27,	imageMsg);
						break;
					}
					break;
				case 28:
					settingsInfo28 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(	settingsInfo28, imageMsg);
						break;
					 case 47:
					 	playVideo4(settingsInfo28, imageMsg);
					 	break;
					 case 94:
					 	playVideo9(settingsInfo28,  imageMsg);
					 	break;
					 }
					break;
				 case 29:
					 settingsInfo29 = settingsInfo;
					 switch (Integer.valueOf(m_strChannelType)) {
					 case 160:
						 this.playVideo16(settingsInfo29, imageMsg);
						 break;
					case 48:
						playVideo4(settingsInfo29,  imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo29,  imageMsg);
						break;
					}
					break;
				case 30:
					settingsInfo30 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo30, imageMsg);
						break;
					case 48:
						playVideo4(settingsInfo30, imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo30, imageMsg);
						break;
					}
					break;
				case 31:
					settingsInfo31 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo31,
								imageMsg);
						break;
					case 48:
						playVideo4(settingsInfo31,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo31,
								imageMsg);
						break;
					}
					break;
				case 32:
					settingsInfo32 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo32,
								imageMsg);
						break;
					case 48:
						playVideo4(settingsInfo32,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo32,
								imageMsg);
						break;
					}
					break;
				case 33:
					settingsInfo33 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo33,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo33,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo33,
								imageMsg);
						break;
					}
					break;
				case 34:
					settingsInfo34 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo34,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo34,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo34,
								imageMsg);
						break;
					}
					break;
				case 35:
					settingsInfo35 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo35,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo35,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo35,
								imageMsg);
						break;
					}
					break;
				case 36:
					settingsInfo36 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo36,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo36,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo36,
								imageMsg);
						break;
					}
					break;
				}
			}

			} else {
				// Views are cleared only on resume. Otherwise an empty slot keeps whatever it last
				// showed.
				if (isReseumetShowBtn) {
					Log.i("clearView", "clearView(" + j + ")");
					clearView(j);
				}
				// Types below 41 match no play case above. For those, every empty slot clears the
				// host text, closes the settings button, exits PTZ and drops the spinner
				// selection, so this runs once per empty slot in the range.
				if (Integer.valueOf(m_strChannelType) < 41) {

					textViewHost.setText("");
					closeSettingBtn();

					exitPTZ();
					settingsInfoSpinner = null;

				}
			}
		}

	}
	}
