package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brucelo543.dtcviewer.R;
import java.util.List;

/**
 * Live view screen. The current layout code decides which camera sits behind each channel button,
 * both for the channel spinner and for GPS playback.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
    /**
     * Layout code kept as a decimal string and parsed on every use. It starts at 99.
     */
    String m_strChannelType = "99";
    /**
     * Number of spinner entries. The value 36 matches settingsInfo1 to settingsInfo36 and the
     * range 1 to 36 that initSpinnerSelection1 accepts as a type.
     */
    int m_channelAmt = 36;
    private ArrayAdapter<String> mAdapterChannel;
    private final List<String> mChannelList;
    Spinner spinnerChannel;
    /**
     * One field per camera, numbered 1 to 36, and playGPS skips any camera whose field is null. In
     * playGPS, settingsInfoGPS is used only for layout codes below 41.
     */
    SettingsInfo settingsInfo1, settingsInfo2, settingsInfo3, settingsInfo4, settingsInfo5, settingsInfo6,
            settingsInfo7, settingsInfo8, settingsInfo9, settingsInfo10, settingsInfo11, settingsInfo12,
            settingsInfo13, settingsInfo14, settingsInfo15, settingsInfo16, settingsInfo17, settingsInfo18,
            settingsInfo19, settingsInfo20, settingsInfo21, settingsInfo22, settingsInfo23, settingsInfo24,
            settingsInfo25, settingsInfo26, settingsInfo27, settingsInfo28, settingsInfo29, settingsInfo30,
            settingsInfo31, settingsInfo32, settingsInfo33, settingsInfo34, settingsInfo35, settingsInfo36,
            settingsInfoGPS;

    /**
     * This is initialised from m_strChannelType, so it must stay declared after that field. Java
     * runs field initialisers in textual order, which makes the start value 99.
     */
    int prevMultiChannelType = Integer.valueOf(m_strChannelType);
    /**
     * When true, initSpinnerSelection1 selects by type alone, without the shift for the previous
     * layout.
     */
    boolean isOnCreate;

    /**
     * Rebuilds the channel spinner and selects the entry for the current type. Outside creation,
     * the type is read as a button position in the layout held in prevMultiChannelType, and the
     * selection moves to the camera that button showed there. All work is posted to the UI thread
     * because it touches views.
     */
    void initSpinnerSelection1() {
        runOnUiThread(new Runnable() {
            public void run() {
                // When there are no channels, nothing is rebuilt and the spinner selection is left
                // as it is.
                if(m_channelAmt > 0) {
                    // The list is rebuilt from scratch with one entry per channel, numbered from
                    // 1. The adapter is refreshed before any selection is made, so the target
                    // position exists.
                    mChannelList.clear();
                    for(Integer i = 1; i <= m_channelAmt; i++) {
                        mChannelList.add(getResources().getString(R.string.window) + " " + i.toString());
                    }
                    updateAdapter(mAdapterChannel, mChannelList);

                    int setsel = 0;
                    // m_strChannelType must hold a decimal integer. Otherwise Integer.valueOf
                    // throws NumberFormatException, and here that happens on the UI thread.
                    int afterConvertType = Integer.valueOf(m_strChannelType);

                    // Types outside 1 to 36 select the first entry before any shift is applied.
                    if (afterConvertType >= 1 && afterConvertType <= 36)
                        setsel = afterConvertType - 1;

                    // The shift is skipped while isOnCreate is true, so on creation the entry is
                    // just the type minus one. Button values not listed in a case, and previous
                    // layouts with no case, also keep that plain index.
                    if(!isOnCreate) {
                        // Shift the selection according to the previous multi-channel layout
                        switch (prevMultiChannelType) {
                            // Layout 41 shows cameras 1 to 4, so buttons 1 and 2 keep their index.
                            // Buttons 5 and 6 step back by 2: button 5 gives 4 - 2 = 2, the third
                            // entry.
                            case 41:
                                if (afterConvertType == 5 || afterConvertType == 6)
                                    setsel -= 2;
                                break;
                            // Layout 42 shows cameras 5 to 8 on buttons 1, 2, 5 and 6. Button 1
                            // gives 0 + 4 = 4, the fifth entry, and button 5 gives 4 + 2 = 6, the
                            // seventh entry. Each step from 42 up to 49 adds 4 to both offsets.
                            case 42:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 2;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 4;
                                break;
                            case 43:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 6;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 8;
                                break;
                            case 44:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 10;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 12;
                                break;
                            case 45:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 14;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 16;
                                break;
                            case 46:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 18;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 20;
                                break;
                            case 47:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 22;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 24;
                                break;
                            case 48:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 26;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 28;
                                break;
                            case 49:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 30;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 32;
                                break;
                            // Nine-camera layouts place their cameras on buttons 1 to 3, 5 to 7
                            // and 9 to 11, so each row of buttons needs its own offset. Layout 92
                            // shows cameras 10 to 18: button 1 gives 0 + 9 = 9 (tenth entry),
                            // button 5 gives 4 + 8 = 12 (thirteenth entry) and button 9 gives 8 +
                            // 7 = 15 (sixteenth entry). Layouts 93 and 94 add 9 and 18 more.
                            case 92:
                                if (afterConvertType == 1 || afterConvertType == 2 || afterConvertType == 3) {
                                    setsel += 9;
                                } else if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel += 8;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel += 7;
                                }
                                break;
                            case 93:
                                if (afterConvertType == 1 || afterConvertType == 2 || afterConvertType == 3) {
                                    setsel += 18;
                                } else if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel += 17;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel += 16;
                                }
                                break;
                            case 94:
                                if (afterConvertType == 1 || afterConvertType == 2 || afterConvertType == 3) {
                                    setsel += 27;
                                } else if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel += 26;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel += 25;
                                }
                                break;
                            // Layout 99 is the nine-camera page for cameras 1 to 9. Button 5 gives
                            // 4 - 1 = 3 (fourth entry) and button 9 gives 8 - 2 = 6 (seventh
                            // entry).
                            case 99:
                                if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel--;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel -= 2;
                                }
                                break;
                        }
                    }


                    Log.i("按下1btn 或 初始下拉選單" , "resetChannels");
                    // Setting a spinner to the position it already holds does not count as a
                    // change, so when setsel is already selected resetChannels(true) is called
                    // here directly.
                    if (spinnerChannel.getSelectedItemPosition() == setsel) {
                        resetChannels(true);
                    }
                    // The true argument asks the spinner to animate to the new position.
                    spinnerChannel.setSelection(setsel, true);
                }
            }
        });
    }
    // Plays GPS for the camera shown behind the given channel button in the current layout
    private void playGPS(int channel){

            // Codes from 41 upward are multi-camera layouts, mapped from button to camera below.
            // Lower codes play the single camera in settingsInfoGPS. Every call is skipped when
            // that camera's settings are null.
            if(Integer.valueOf(m_strChannelType) >= 41) {
                switch (channel) {
                    // In layouts 41 to 49 the cameras sit on buttons 1, 2, 5 and 6, and layout 41
                    // + k shows cameras 4k + 1 to 4k + 4; for example, 44 gives 13, 14, 15 and 16.
                    // Layouts 99, 92, 93 and 94 use buttons 1 to 3, 5 to 7 and 9 to 11 for cameras
                    // 1 to 9, 10 to 18, 19 to 27 and 28 to 36. Layout 160 maps button n to camera
                    // n.
                    case 1:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 41:
                            case 99:
                            case 160:
                                if (settingsInfo1 != null)
                                    playGetGPS(settingsInfo1, 1);
                                break;

                            case 44:
                                if (settingsInfo13 != null)
                                    playGetGPS(settingsInfo13, 13);
                                break;

                            case 45:
                                if (settingsInfo17 != null)
                                    playGetGPS(settingsInfo17, 17);
                                break;

                            case 46:
                                if (settingsInfo21 != null)
                                    playGetGPS(settingsInfo21, 21);
                                break;

                            case 47:
                                if (settingsInfo25 != null)
                                    playGetGPS(settingsInfo25, 25);
                                break;

                            case 48:
                                if (settingsInfo29 != null)
                                    playGetGPS(settingsInfo29, 29);
                                break;

                            case 49:
                                if (settingsInfo33 != null)
                                    playGetGPS(settingsInfo33, 33);
                                break;
                            case 42:
                                if (settingsInfo5 != null)
                                    playGetGPS(settingsInfo5, 5);
                                break;

                            case 43:
                                if (settingsInfo9 != null)
                                    playGetGPS(settingsInfo9, 9);
                                break;
                            case 92:
                                if (settingsInfo10 != null)
                                    playGetGPS(settingsInfo10, 10);
                                break;
                            case 93:
                                if (settingsInfo19 != null)
                                    playGetGPS(settingsInfo19, 19);
                                break;
                            case 94:
                                if (settingsInfo28 != null)
                                    playGetGPS(settingsInfo28, 28);
                                break;
                        }

                        break;
                    case 2:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 41:
                            case 99:
                            case 160:
                                if (settingsInfo2 != null)
                                    playGetGPS(settingsInfo2, 2);
                                break;

                            case 44:
                                if (settingsInfo14 != null)
                                    playGetGPS(settingsInfo14, 14);
                                break;

                            case 45:
                                if (settingsInfo18 != null)
                                    playGetGPS(settingsInfo18, 18);
                                break;

                            case 46:
                                if (settingsInfo22 != null)
                                    playGetGPS(settingsInfo22, 22);
                                break;

                            case 47:
                                if (settingsInfo26 != null)
                                    playGetGPS(settingsInfo26, 26);
                                break;

                            case 48:
                                if (settingsInfo30 != null)
                                    playGetGPS(settingsInfo30, 30);
                                break;

                            case 49:
                                if (settingsInfo34 != null)
                                    playGetGPS(settingsInfo34, 34);
                                break;
                            case 42:
                                if (settingsInfo6 != null)
                                    playGetGPS(settingsInfo6, 6);
                                break;

                            case 43:
                                if (settingsInfo10 != null)
                                    playGetGPS(settingsInfo10, 10);
                                break;
                            case 92:
                                if (settingsInfo11 != null)
                                    playGetGPS(settingsInfo11, 11);
                                break;
                            case 93:
                                if (settingsInfo20 != null)
                                    playGetGPS(settingsInfo20, 20);
                                break;
                            case 94:
                                if (settingsInfo29 != null)
                                    playGetGPS(settingsInfo29, 29);
                                break;
                        }
                        break;
                    // Button 3 is mapped only for the nine-camera layouts and layout 160. The
                    // four-camera layouts have no case here and play nothing.
                    case 3:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 99:
                            case 160:
                                if (settingsInfo3 != null)
                                    playGetGPS(settingsInfo3, 3);
                                break;

                            case 92:
                                if (settingsInfo12 != null)
                                    playGetGPS(settingsInfo12, 12);
                                break;
                            case 93:
                                if (settingsInfo21 != null)
                                    playGetGPS(settingsInfo21, 21);
                                break;
                            case 94:
                                if (settingsInfo30 != null)
                                    playGetGPS(settingsInfo30, 30);
                                break;
                        }
                        break;
                    case 4:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 4)) {
                            if (settingsInfo4 != null)
                                playGetGPS(settingsInfo4, 4);
                        }
                        break;
                    // Button 5 starts the second row. The nine-camera layouts map it to their
                    // fourth camera (4, 13, 22 or 31), and the four-camera layouts map it to their
                    // third.
                    case 5:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 99:
                                if (settingsInfo4 != null)
                                    playGetGPS(settingsInfo4, 4);
                                break;
                            case 160:
                                if (settingsInfo5 != null)
                                    playGetGPS(settingsInfo5, 5);
                                break;

                            case 44:
                                if (settingsInfo15 != null)
                                    playGetGPS(settingsInfo15, 15);
                                break;

                            case 45:
                                if (settingsInfo19 != null)
                                    playGetGPS(settingsInfo19, 19);
                                break;

                            case 46:
                                if (settingsInfo23 != null)
                                    playGetGPS(settingsInfo23, 23);
                                break;

                            case 47:
                                if (settingsInfo27 != null)
                                    playGetGPS(settingsInfo27, 27);
                                break;

                            case 48:
                                if (settingsInfo31 != null)
                                    playGetGPS(settingsInfo31, 31);
                                break;

                            case 49:
                                if (settingsInfo35 != null)
                                    playGetGPS(settingsInfo35, 35);
                                break;
                            case 42:
                                if (settingsInfo7 != null)
                                    playGetGPS(settingsInfo7, 7);
                                break;

                            case 43:
                                if (settingsInfo11 != null)
                                    playGetGPS(settingsInfo11, 11);
                                break;
                            case 41:
                                if (settingsInfo3 != null)
                                    playGetGPS(settingsInfo3, 3);
                                break;

                            case 92:
                                if (settingsInfo13 != null)
                                    playGetGPS(settingsInfo13, 13);
                                break;
                            case 93:
                                if (settingsInfo22 != null)
                                    playGetGPS(settingsInfo22, 22);
                                break;
                            case 94:
                                if (settingsInfo31 != null)
                                    playGetGPS(settingsInfo31, 31);
                                break;
                        }
                        break;
                    case 6:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 99:
                                if (settingsInfo5 != null)
                                    playGetGPS(settingsInfo5, 5);
                                break;
                            case 160:
                                if (settingsInfo6 != null)
                                    playGetGPS(settingsInfo6, 6);
                                break;

                            case 44:
                                if (settingsInfo16 != null)
                                    playGetGPS(settingsInfo16, 16);
                                break;

                            case 45:
                                if (settingsInfo20 != null)
                                    playGetGPS(settingsInfo20, 20);
                                break;

                            case 46:
                                if (settingsInfo24 != null)
                                    playGetGPS(settingsInfo24, 24);
                                break;

                            case 47:
                                if (settingsInfo28 != null)
                                    playGetGPS(settingsInfo28, 28);
                                break;

                            case 48:
                                if (settingsInfo32 != null)
                                    playGetGPS(settingsInfo32, 32);
                                break;

                            case 49:
                                if (settingsInfo36 != null)
                                    playGetGPS(settingsInfo36, 36);
                                break;
                            case 42:
                                if (settingsInfo8 != null)
                                    playGetGPS(settingsInfo8, 8);
                                break;

                            case 43:
                                if (settingsInfo12 != null)
                                    playGetGPS(settingsInfo12, 12);
                                break;
                            case 41:
                                if (settingsInfo4 != null)
                                    playGetGPS(settingsInfo4, 4);
                                break;

                            case 92:
                                if (settingsInfo14 != null)
                                    playGetGPS(settingsInfo14, 14);
                                break;
                            case 93:
                                if (settingsInfo23 != null)
                                    playGetGPS(settingsInfo23, 23);
                                break;
                            case 94:
                                if (settingsInfo32 != null)
                                    playGetGPS(settingsInfo32, 32);
                                break;
                        }
                        break;
                    case 7:
                        // For buttons 7 and 9 to 11, layouts 92 to 94 add 8, 17 and 26 to button
                        // 7, and 7, 16 and 25 to buttons 9 to 11. Layout 99 subtracts 1 from
                        // button 7 and 2 from the others; for example, button 10 plays camera 8.
                        // Layout 160 uses the button number itself.
                        int channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 7) || (channelType == 160)) {
                            if (settingsInfo7 != null)
                                playGetGPS(settingsInfo7, 7);
                        } else if (channelType == 99) {
                            if (settingsInfo6 != null)
                                playGetGPS(settingsInfo6, 6);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo15 != null)
                                        playGetGPS(settingsInfo15, 15);
                                    break;
                                case 93:
                                    if (settingsInfo24 != null)
                                        playGetGPS(settingsInfo24, 24);
                                    break;
                                case 94:
                                    if (settingsInfo33 != null)
                                        playGetGPS(settingsInfo33, 33);
                                    break;
                            }
                        }
                        break;
                    case 8:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 8)) {
                            if (settingsInfo8 != null)
                                playGetGPS(settingsInfo8, 8);
                        }
                        break;
                    case 9:
                        channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 9) || (channelType == 160)) {
                            if (settingsInfo9 != null)
                                playGetGPS(settingsInfo9, 9);
                        } else if (channelType == 99) {
                            if (settingsInfo7 != null)
                                playGetGPS(settingsInfo7, 7);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo16 != null)
                                        playGetGPS(settingsInfo16, 16);
                                    break;
                                case 93:
                                    if (settingsInfo25 != null)
                                        playGetGPS(settingsInfo25, 25);
                                    break;
                                case 94:
                                    if (settingsInfo34 != null)
                                        playGetGPS(settingsInfo34, 34);
                                    break;
                            }
                        }
                        break;
                    case 10:
                        channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 10) || (channelType == 160)) {
                            if (settingsInfo10 != null)
                                playGetGPS(settingsInfo10, 10);
                        } else if (channelType == 99) {
                            if (settingsInfo8 != null)
                                playGetGPS(settingsInfo8, 8);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo17 != null)
                                        playGetGPS(settingsInfo17, 17);
                                    break;
                                case 93:
                                    if (settingsInfo26 != null)
                                        playGetGPS(settingsInfo26, 26);
                                    break;
                                case 94:
                                    if (settingsInfo35 != null)
                                        playGetGPS(settingsInfo35, 35);
                                    break;
                            }
                        }
                        break;
                    case 11:
                        channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 11) || (channelType == 160)) {
                            if (settingsInfo11 != null)
                                playGetGPS(settingsInfo11, 11);
                        } else if (channelType == 99) {
                            if (settingsInfo9 != null)
                                playGetGPS(settingsInfo9, 9);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo18 != null)
                                        playGetGPS(settingsInfo18, 18);
                                    break;
                                case 93:
                                    if (settingsInfo27 != null)
                                        playGetGPS(settingsInfo27, 27);
                                    break;
                                case 94:
                                    if (settingsInfo36 != null)
                                        playGetGPS(settingsInfo36, 36);
                                    break;
                            }
                        }
                        break;
                    case 12:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 12)) {
                            showChannelBtn(12);
                            if (settingsInfo12 != null)
                                playGetGPS(settingsInfo12, 12);
                        }
                        break;
                    case 13:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 13)) {
                            if (settingsInfo13 != null)
                                playGetGPS(settingsInfo13, 13);
                        }
                        break;
                    case 14:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 14)) {
                            if (settingsInfo14 != null)
                                playGetGPS(settingsInfo14, 14);
                        }
                        break;
                    case 15:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 15)) {
                            if (settingsInfo15 != null)
                                playGetGPS(settingsInfo15, 15);
                        }
                        break;
                    case 16:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 16)) {
                            if (settingsInfo16 != null)
                                playGetGPS(settingsInfo16, 16);
                        }
                        break;
                }
        }else {
            // The layout code itself is passed as the channel number, so code 7 plays
            // settingsInfoGPS as channel 7.
            if (settingsInfoGPS != null)
                playGetGPS(settingsInfoGPS, Integer.valueOf(m_strChannelType));
        }
    }
}
