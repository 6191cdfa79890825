package com.jalviria.vacronviewer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Live view activity. It keeps 36 numbered setting slots and 16 channel buttons, and picks the
 * slot for the playing channel from the channel type, which is held as a string.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	/**
	 * Fallback slot. It is used only when channel 1 is playing and the channel type matches no
	 * listed case. The type number itself is then passed as its index.
	 */
	SettingsInfo settingsInfoSpinner;

	/**
	 * Numbered slots. Any of them may be null; every branch below checks for null and shows
	 * nothing for that channel if it is.
	 */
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

	TextView textViewHost;

	/**
	 * This value goes through Integer.valueOf on every use, so it must always hold a decimal
	 * integer. Text such as "" or "4a" makes showChBtn throw NumberFormatException. It starts as
	 * "99".
	 */
	String m_strChannelType = "99";

	/**
	 * showChBtn hides all of these first; only the channel 12 branch calls showChannelBtn
	 * afterwards.
	 */
	ImageButton channelBtn1;
	ImageButton channelBtn2;
	ImageButton channelBtn3;
	ImageButton channelBtn4;
	ImageButton channelBtn5;
	ImageButton channelBtn6;
	ImageButton channelBtn7;
	ImageButton channelBtn8;
	ImageButton channelBtn9;
	ImageButton channelBtn10;
	ImageButton channelBtn11;
	ImageButton channelBtn12;
	ImageButton channelBtn13;
	ImageButton channelBtn14;
	ImageButton channelBtn15;
	ImageButton channelBtn16;

	// Hides all channel buttons, then shows the settings of the playing channel
	// according to the current channel type.
	void showChBtn(int playingChannel) {
		// Hiding every button first means only what the chosen branch turns on stays visible.
		channelBtn1.setVisibility(View.GONE);
		channelBtn2.setVisibility(View.GONE);
		channelBtn3.setVisibility(View.GONE);
		channelBtn4.setVisibility(View.GONE);
		channelBtn5.setVisibility(View.GONE);
		channelBtn6.setVisibility(View.GONE);
		channelBtn7.setVisibility(View.GONE);
		channelBtn8.setVisibility(View.GONE);
		channelBtn9.setVisibility(View.GONE);
		channelBtn10.setVisibility(View.GONE);
		channelBtn11.setVisibility(View.GONE);
		channelBtn12.setVisibility(View.GONE);
		channelBtn13.setVisibility(View.GONE);
		channelBtn14.setVisibility(View.GONE);
		channelBtn15.setVisibility(View.GONE);
		channelBtn16.setVisibility(View.GONE);

		// For types 41 and up, the host text and setting buttons are reset before the lookup, so a
		// channel with no matching slot shows nothing. Below 41, the previous text and buttons
		// stay unless a branch replaces them.
		if (Integer.valueOf(m_strChannelType) >= 41) {
			textViewHost.setText("");
			closeSettingBtn();
		}

		// A playingChannel outside 1 to 16 matches no case and only hides the buttons.
		switch (playingChannel) {
		case 1:
			// Types 41 to 49 each own a block of four slots, for channels 1, 2, 5 and 6 in that
			// order. The slot is 4 × (type − 41) + position; for example, type 42 with channel 5
			// (position 3) gives 4 + 3 = 7.
			switch (Integer.valueOf(m_strChannelType)) {
			case 45:
				if (settingsInfo17 != null) {
					showSettingBtn(settingsInfo17, 17);
					isOpenAudio(settingsInfo17, 17);
				}
				break;
			// Type 99 maps channels 1, 2, 3, 5, 6, 7, 9, 10 and 11 to slots 1 to 9, skipping
			// channels 4 and 8. Type 160 uses the slot whose number equals the channel, for all 16
			// channels. Type 41 shares this case for channel 1 because its block starts at slot 1.
			case 41:
			case 99:
			case 160:
				if (settingsInfo1 != null) {
					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			case 42:
				if (settingsInfo5 != null) {
					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 43:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 44:
				if (settingsInfo13 != null) {
					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			case 46:
				if (settingsInfo21 != null) {
					showSettingBtn(settingsInfo21, 21);
					isOpenAudio(settingsInfo21, 21);
				}
				break;
			case 47:
				if (settingsInfo25 != null) {
					showSettingBtn(settingsInfo25, 25);
					isOpenAudio(settingsInfo25, 25);
				}
				break;
			case 48:
				if (settingsInfo29 != null) {
					showSettingBtn(settingsInfo29, 29);
					isOpenAudio(settingsInfo29, 29);
				}
				break;
			case 49:
				if (settingsInfo33 != null) {
					showSettingBtn(settingsInfo33, 33);
					isOpenAudio(settingsInfo33, 33);
				}
				break;
			// Types 92, 93 and 94 cover the same nine channels as type 99, but start at slots 10,
			// 19 and 28. For example, type 93 with channel 5, the fourth of the nine, gives 19 + 3
			// = 22.
			case 92:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 93:
				if (settingsInfo19 != null) {
					showSettingBtn(settingsInfo19, 19);
					isOpenAudio(settingsInfo19, 19);
				}
				break;
			case 94:
				if (settingsInfo28 != null) {
					showSettingBtn(settingsInfo28, 28);
					isOpenAudio(settingsInfo28, 28);
				}
				break;
			// Only channel 1 has a default branch. For every other channel, an unlisted type adds
			// no setting button.
			default:
				if (settingsInfoSpinner != null) {
					// The type number is passed as the index here, so type "7" on channel 1 shows
					// the spinner slot under index 7.
					showSettingBtn(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
					isOpenAudio(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
				} else {
					textViewHost.setText("");
					closeSettingBtn();
				}
				break;
			}
			break;
		case 2:
			switch (Integer.valueOf(m_strChannelType)) {
			case 45:
				if (settingsInfo18 != null) {
					showSettingBtn(settingsInfo18, 18);
					isOpenAudio(settingsInfo18, 18);
				}
				break;
			case 41:
			case 99:
			case 160:
				if (settingsInfo2 != null) {
					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 42:
				if (settingsInfo6 != null) {
					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 43:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 44:
				if (settingsInfo14 != null) {
					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 46:
				if (settingsInfo22 != null) {
					showSettingBtn(settingsInfo22, 22);
					isOpenAudio(settingsInfo22, 22);
				}
				break;
			case 47:
				if (settingsInfo26 != null) {
					showSettingBtn(settingsInfo26, 26);
					isOpenAudio(settingsInfo26, 26);
				}
				break;
			case 48:
				if (settingsInfo30 != null) {
					showSettingBtn(settingsInfo30, 30);
					isOpenAudio(settingsInfo30, 30);
				}
				break;
			case 49:
				if (settingsInfo34 != null) {
					showSettingBtn(settingsInfo34, 34);
					isOpenAudio(settingsInfo34, 34);
				}
				break;
			case 92:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 93:
				if (settingsInfo20 != null) {
					showSettingBtn(settingsInfo20, 20);
					isOpenAudio(settingsInfo20, 20);
				}
				break;
			case 94:
				if (settingsInfo29 != null) {
					showSettingBtn(settingsInfo29, 29);
					isOpenAudio(settingsInfo29, 29);
				}
				break;
			}
			break;
		// Channel 3 has no case for types 41 to 49, so those types show no setting for it.
		case 3:
			switch (Integer.valueOf(m_strChannelType)) {
			case 99:
			case 160:
				if (settingsInfo3 != null) {
					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 92:
				if (settingsInfo12 != null) {
					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 93:
				if (settingsInfo21 != null) {
					showSettingBtn(settingsInfo21, 21);
					isOpenAudio(settingsInfo21, 21);
				}
				break;
			case 94:
				if (settingsInfo30 != null) {
					showSettingBtn(settingsInfo30, 30);
					isOpenAudio(settingsInfo30, 30);
				}
				break;
			}
			break;
		// Channels 4, 8 and 12 to 16 accept only the type equal to their own number, or 160. Both
		// use the slot with the same number as the channel.
		case 4:
			if (Integer.valueOf(m_strChannelType) == 4
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo4 != null) {
					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
			}
			break;
		case 5:
			switch (Integer.valueOf(m_strChannelType)) {
			case 41:
				if (settingsInfo3 != null) {
					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 42:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 43:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 46:
				if (settingsInfo23 != null) {
					showSettingBtn(settingsInfo23, 23);
					isOpenAudio(settingsInfo23, 23);
				}
				break;
			case 47:
				if (settingsInfo27 != null) {
					showSettingBtn(settingsInfo27, 27);
					isOpenAudio(settingsInfo27, 27);
				}
				break;
			case 48:
				if (settingsInfo31 != null) {
					showSettingBtn(settingsInfo31, 31);
					isOpenAudio(settingsInfo31, 31);
				}
				break;
			case 49:
				if (settingsInfo35 != null) {
					showSettingBtn(settingsInfo35, 35);
					isOpenAudio(settingsInfo35, 35);
				}
				break;
			// Unlike the other branches, this one also writes the slot name into the host text
			// after the reset above has cleared it.
			case 45:
				if (settingsInfo19 != null) {
					textViewHost.setText(settingsInfo19.getName());
					showSettingBtn(settingsInfo19, 19);
					isOpenAudio(settingsInfo19, 19);
				}
				break;
			case 44:
				if (settingsInfo15 != null) {
					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 92:
				if (settingsInfo13 != null) {
					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			case 93:
				if (settingsInfo22 != null) {
					showSettingBtn(settingsInfo22, 22);
					isOpenAudio(settingsInfo22, 22);
				}
				break;
			case 94:
				if (settingsInfo31 != null) {
					showSettingBtn(settingsInfo31, 31);
					isOpenAudio(settingsInfo31, 31);
				}
				break;
			case 99:
				if (settingsInfo4 != null) {
					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 160:
				if (settingsInfo5 != null) {
					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			}
			break;
		case 6:
			switch (Integer.valueOf(m_strChannelType)) {
			case 45:
				if (settingsInfo20 != null) {
					showSettingBtn(settingsInfo20, 20);
					isOpenAudio(settingsInfo20, 20);
				}
				break;
			case 41:
				if (settingsInfo4 != null) {
					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 42:
				if (settingsInfo8 != null) {
					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 43:
				if (settingsInfo12 != null) {
					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 44:
				if (settingsInfo16 != null) {
					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 46:
				if (settingsInfo24 != null) {
					showSettingBtn(settingsInfo24, 24);
					isOpenAudio(settingsInfo24, 24);
				}
				break;
			case 47:
				if (settingsInfo28 != null) {
					showSettingBtn(settingsInfo28, 28);
					isOpenAudio(settingsInfo28, 28);
				}
				break;
			case 48:
				if (settingsInfo32 != null) {
					showSettingBtn(settingsInfo32, 32);
					isOpenAudio(settingsInfo32, 32);
				}
				break;
			case 49:
				if (settingsInfo36 != null) {
					showSettingBtn(settingsInfo36, 36);
					isOpenAudio(settingsInfo36, 36);
				}
				break;
			case 92:
				if (settingsInfo14 != null) {
					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 93:
				if (settingsInfo23 != null) {
					showSettingBtn(settingsInfo23, 23);
					isOpenAudio(settingsInfo23, 23);
				}
				break;
			case 94:
				if (settingsInfo32 != null) {
					showSettingBtn(settingsInfo32, 32);
					isOpenAudio(settingsInfo32, 32);
				}
				break;
			case 99:
				if (settingsInfo5 != null) {
					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 160:
				if (settingsInfo6 != null) {
					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			}
			break;
		case 7:
			switch (Integer.valueOf(m_strChannelType)) {
			// From channel 7 on, a type equal to the channel number uses the slot with that
			// number, just as type 160 does. Channels 7, 9, 10 and 11 also keep their mappings for
			// types 92 to 94 and 99.
			case 7:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 92:
				if (settingsInfo15 != null) {
					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 93:
				if (settingsInfo24 != null) {
					showSettingBtn(settingsInfo24, 24);
					isOpenAudio(settingsInfo24, 24);
				}
				break;
			case 94:
				if (settingsInfo33 != null) {
					showSettingBtn(settingsInfo33, 33);
					isOpenAudio(settingsInfo33, 33);
				}
				break;
			case 99:
				if (settingsInfo6 != null) {
					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 160:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			}
			break;
		case 8:
			if (Integer.valueOf(m_strChannelType) == 8
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo8 != null) {
					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
			}
			break;
		case 9:
			switch (Integer.valueOf(m_strChannelType)) {
			case 9:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 92:
				if (settingsInfo16 != null) {
					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 93:
				if (settingsInfo25 != null) {
					showSettingBtn(settingsInfo25, 25);
					isOpenAudio(settingsInfo25, 25);
				}
				break;
			case 94:
				if (settingsInfo34 != null) {
					showSettingBtn(settingsInfo34, 34);
					isOpenAudio(settingsInfo34, 34);
				}
				break;
			case 99:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 160:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			}
			break;
		case 10:
			switch (Integer.valueOf(m_strChannelType)) {
			case 10:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 92:
				if (settingsInfo17 != null) {
					showSettingBtn(settingsInfo17, 17);
					isOpenAudio(settingsInfo17, 17);
				}
				break;
			case 93:
				if (settingsInfo26 != null) {
					showSettingBtn(settingsInfo26, 26);
					isOpenAudio(settingsInfo26, 26);
				}
				break;
			case 94:
				if (settingsInfo35 != null) {
					showSettingBtn(settingsInfo35, 35);
					isOpenAudio(settingsInfo35, 35);
				}
				break;
			case 99:
				if (settingsInfo8 != null) {
					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 160:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			}
			break;
		case 11:
			switch (Integer.valueOf(m_strChannelType)) {
			case 11:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 92:
				if (settingsInfo18 != null) {
					showSettingBtn(settingsInfo18, 18);
					isOpenAudio(settingsInfo18, 18);
				}
				break;
			case 93:
				if (settingsInfo27 != null) {
					showSettingBtn(settingsInfo27, 27);
					isOpenAudio(settingsInfo27, 27);
				}
				break;
			case 94:
				if (settingsInfo36 != null) {
					showSettingBtn(settingsInfo36, 36);
					isOpenAudio(settingsInfo36, 36);
				}
				break;
			case 99:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 160:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			}
			break;
		case 12:
			if (Integer.valueOf(m_strChannelType) == 12
					|| Integer.valueOf(m_strChannelType) == 160) {
				// This is the only place a channel button is touched again after all were hidden
				// above.
				showChannelBtn(12);
				if (settingsInfo12 != null) {
					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
			}
			break;
		case 13:
			if (Integer.valueOf(m_strChannelType) == 13
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo13 != null) {
					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
			}
			break;
		case 14:
			if (Integer.valueOf(m_strChannelType) == 14
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo14 != null) {
					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
			}
			break;
		case 15:
			if (Integer.valueOf(m_strChannelType) == 15
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo15 != null) {
					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
			}
			break;
		case 16:
			if (Integer.valueOf(m_strChannelType) == 16
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo16 != null) {
					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
			}
			break;
		}
	}

}
