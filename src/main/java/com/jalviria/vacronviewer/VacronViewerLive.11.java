package com.jalviria.vacronviewer;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.jalviria.vacronviewer.util.SaveSetData;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view activity whose PTZ controls act on the camera behind the selected tile. Every control
 * uses the PTZ fields that setPTZData last filled.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

    private Timer mPtzTimer;
    private TimerTask mPtzTask;
    private ArrayAdapter<String> mAdapterPtzGoto;
    /**
     * gotoPTZ swaps one of these lists into mAdapterPtzGoto by device type: mPtzGotoNVRList for
     * type 4, mPtzGotoIPCAMList for type 3 and mPtzGotoList for any other type.
     */
    private final List<String> mPtzGotoList;
    private final List<String> mPtzGotoNVRList;
    private final List<String> mPtzGotoIPCAMList;
    /**
     * Static and 1-based, so it starts at tile 1. It is the device argument given to
     * setPTSsettingsInfo.
     */
    static int currImageViewIdx = 1;

    /**
     * settingsInfo serves channel codes below 41. settingsInfo1 to settingsInfo36 are slots picked
     * by tile and code in setPTSsettingsInfo.
     */
    SettingsInfo settingsInfo, settingsInfo1, settingsInfo2, settingsInfo3, settingsInfo4,
            settingsInfo5, settingsInfo6, settingsInfo7, settingsInfo8, settingsInfo9,
            settingsInfo10, settingsInfo11, settingsInfo12, settingsInfo13, settingsInfo14,
            settingsInfo15, settingsInfo16, settingsInfo17, settingsInfo18, settingsInfo19,
            settingsInfo20, settingsInfo21, settingsInfo22, settingsInfo23, settingsInfo24,
            settingsInfo25, settingsInfo26, settingsInfo27, settingsInfo28, settingsInfo29,
            settingsInfo30, settingsInfo31, settingsInfo32, settingsInfo33, settingsInfo34,
            settingsInfo35, settingsInfo36;

    int PTZChannel;
    String PTZIP, PTZPort, PTZAccount, PTZPassword;
    /**
     * PTZDeviceType stays 0 until a target loads. currPtzPoint and currPtzSpeed are passed
     * unchanged to every command built here, and the speed starts at 5.
     */
    int PTZDeviceType = 0, currPtzPoint = 0, currPtzSpeed = 5;
    String DeviceID_win = "";
    TextView tvIris = null, tvFocus = null;
    RelativeLayout layoutPTZControlTop;
    ZoomControls zcIris, zcFocus;
    /**
     * Stored as a string and parsed at each lookup. The default "99" selects the 99 mapping in
     * setPTSsettingsInfo.
     */
    String m_strChannelType = "99";
    boolean isAutoPanOpened = false;

    SaveSetData saveSetData;
    ToggleButton tbPtzAutoPan;


    /**
     * Resolves which settings slot the tile numbered device (1-based, from currImageViewIdx) uses
     * under the code in m_strChannelType. For codes 41 to 49, devices 1, 2, 5 and 6 take slots
     * 4*(code-41)+1 to +4. For example, code 43 with device 5 gives 4*2+3, which is
     * settingsInfo11. For codes 92 to 94, devices 1, 2, 3, 5, 6, 7, 9, 10 and 11 take slots
     * 9*(code-91)+1 to +9. For example, code 93 with device 6 gives 9*2+5, which is
     * settingsInfo23.
     */
    private void setPTSsettingsInfo(int device) {
        // Integer.valueOf throws NumberFormatException when m_strChannelType is null or not a
        // decimal integer. The string is parsed again at every switch, not once.
        if (Integer.valueOf(m_strChannelType) >= 41) {
            // A device and code pair with no case, or a null slot, sets nothing. Every PTZ field
            // then keeps the value from the previous target, and gotoPTZ works on that earlier
            // camera.
            switch (device) {
                case 1:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo1 != null) {
                                setPTZData(settingsInfo1, 1);
                            }
                            break;
                        case 42:
                            if (settingsInfo5 != null) {
                                setPTZData(settingsInfo5, 5);
                            }
                            break;
                        case 43:
                            if (settingsInfo9 != null) {
                                setPTZData(settingsInfo9, 9);
                            }
                            break;
                        case 44:
                            if (settingsInfo13 != null) {
                                setPTZData(settingsInfo13, 13);
                            }
                            break;
                        case 45:
                            if (settingsInfo17 != null) {
                                setPTZData(settingsInfo17, 17);
                            }
                            break;
                        case 46:
                            if (settingsInfo21 != null) {
                                setPTZData(settingsInfo21, 21);
                            }
                            break;
                        case 47:
                            if (settingsInfo25 != null) {
                                setPTZData(settingsInfo25, 25);
                            }
                            break;
                        case 48:
                            if (settingsInfo29 != null) {
                                setPTZData(settingsInfo29, 29);
                            }
                            break;
                        case 49:
                            if (settingsInfo33 != null) {
                                setPTZData(settingsInfo33, 33);
                            }
                            break;
                        case 92:
                            if (settingsInfo10 != null) {
                                setPTZData(settingsInfo10, 10);
                            }
                            break;
                        case 93:
                            if (settingsInfo19 != null) {
                                setPTZData(settingsInfo19, 19);
                            }
                            break;
                        case 94:
                            if (settingsInfo28 != null) {
                                setPTZData(settingsInfo28, 28);
                            }
                            break;
                        // Code 99 uses the same nine devices as codes 92 to 94 but on slots 1 to 9
                        // directly. Code 160 maps device n to slot n for devices 1 to 16.
                        case 99:
                        case 160:
                            if (settingsInfo1 != null) {
                                setPTZData(settingsInfo1, 1);
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo2 != null) {
                                setPTZData(settingsInfo2, 2);
                            }
                            break;
                        case 42:
                            if (settingsInfo6 != null) {
                                setPTZData(settingsInfo6, 6);
                            }
                            break;
                        case 43:
                            if (settingsInfo10 != null) {
                                setPTZData(settingsInfo10, 10);
                            }
                            break;
                        case 44:
                            if (settingsInfo14 != null) {
                                setPTZData(settingsInfo14, 14);
                            }
                            break;
                        case 45:
                            if (settingsInfo18 != null) {
                                setPTZData(settingsInfo18, 18);
                            }
                            break;
                        case 46:
                            if (settingsInfo22 != null) {
                                setPTZData(settingsInfo22, 22);
                            }
                            break;
                        case 47:
                            if (settingsInfo26 != null) {
                                setPTZData(settingsInfo26, 26);
                            }
                            break;
                        case 48:
                            if (settingsInfo30 != null) {
                                setPTZData(settingsInfo30, 30);
                            }
                            break;
                        case 49:
                            if (settingsInfo34 != null) {
                                setPTZData(settingsInfo34, 34);
                            }
                            break;
                        case 92:
                            if (settingsInfo11 != null) {
                                setPTZData(settingsInfo11, 11);
                            }
                            break;
                        case 93:
                            if (settingsInfo20 != null) {
                                setPTZData(settingsInfo20, 20);
                            }
                            break;
                        case 94:
                            if (settingsInfo29 != null) {
                                setPTZData(settingsInfo29, 29);
                            }
                            break;
                        case 99:
                        case 160:
                            if (settingsInfo2 != null) {
                                setPTZData(settingsInfo2, 2);
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 92:
                            if (settingsInfo12 != null) {
                                setPTZData(settingsInfo12, 12);
                            }
                            break;
                        case 93:
                            if (settingsInfo21 != null) {
                                setPTZData(settingsInfo21, 21);
                            }
                            break;
                        case 94:
                            if (settingsInfo30 != null) {
                                setPTZData(settingsInfo30, 30);
                            }
                            break;
                        case 99:
                        case 160:
                            if (settingsInfo3 != null) {
                                setPTZData(settingsInfo3, 3);
                            }
                            break;
                    }
                    break;
                case 4:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 160:
                        case 4:
                            if (settingsInfo4 != null) {
                                setPTZData(settingsInfo4, 4);
                            }
                            break;
                    }
                    break;
                case 5:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo3 != null) {
                                setPTZData(settingsInfo3, 3);
                            }
                            break;
                        case 42:
                            if (settingsInfo7 != null) {
                                setPTZData(settingsInfo7, 7);
                            }
                            break;
                        case 43:
                            if (settingsInfo11 != null) {
                                setPTZData(settingsInfo11, 11);
                            }
                            break;
                        case 44:
                            if (settingsInfo15 != null) {
                                setPTZData(settingsInfo15, 15);
                            }
                            break;
                        case 45:
                            if (settingsInfo19 != null) {
                                setPTZData(settingsInfo19, 19);
                            }
                            break;
                        case 46:
                            if (settingsInfo23 != null) {
                                setPTZData(settingsInfo23, 23);
                            }
                            break;
                        case 47:
                            if (settingsInfo27 != null) {
                                setPTZData(settingsInfo27, 27);
                            }
                            break;
                        case 48:
                            if (settingsInfo31 != null) {
                                setPTZData(settingsInfo31, 31);
                            }
                            break;
                        case 49:
                            if (settingsInfo35 != null) {
                                setPTZData(settingsInfo35, 35);
                            }
                            break;
                        case 92:
                            if (settingsInfo13 != null) {
                                setPTZData(settingsInfo13, 13);
                            }
                            break;
                        case 93:
                            if (settingsInfo22 != null) {
                                setPTZData(settingsInfo22, 22);
                            }
                            break;
                        case 94:
                            if (settingsInfo31 != null) {
                                setPTZData(settingsInfo31, 31);
                            }
                            break;
                        // From device 5 on, codes 99 and 160 differ. Code 99 skips devices 4 and
                        // 8, so device 5 reads slot 4 under code 99 but slot 5 under code 160.
                        case 99:
                            if (settingsInfo4 != null) {
                                setPTZData(settingsInfo4, 4);
                            }
                            break;
                        case 160:
                            if (settingsInfo5 != null) {
                                setPTZData(settingsInfo5, 5);
                            }
                            break;
                    }
                    break;
                case 6:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo4 != null) {
                                setPTZData(settingsInfo4, 4);
                            }
                            break;
                        case 42:
                            if (settingsInfo8 != null) {
                                setPTZData(settingsInfo8, 8);
                            }
                            break;
                        case 43:
                            if (settingsInfo12 != null) {
                                setPTZData(settingsInfo12, 12);
                            }
                            break;
                        case 44:
                            if (settingsInfo16 != null) {
                                setPTZData(settingsInfo16, 16);
                            }
                            break;
                        case 45:
                            if (settingsInfo20 != null) {
                                setPTZData(settingsInfo20, 20);
                            }
                            break;
                        case 46:
                            if (settingsInfo24 != null) {
                                setPTZData(settingsInfo24, 24);
                            }
                            break;
                        case 47:
                            if (settingsInfo28 != null) {
                                setPTZData(settingsInfo28, 28);
                            }
                            break;
                        case 48:
                            if (settingsInfo32 != null) {
                                setPTZData(settingsInfo32, 32);
                            }
                            break;
                        case 49:
                            if (settingsInfo36 != null) {
                                setPTZData(settingsInfo36, 36);
                            }
                            break;
                        case 92:
                            if (settingsInfo14 != null) {
                                setPTZData(settingsInfo14, 14);
                            }
                            break;
                        case 93:
                            if (settingsInfo23 != null) {
                                setPTZData(settingsInfo23, 23);
                            }
                            break;
                        case 94:
                            if (settingsInfo32 != null) {
                                setPTZData(settingsInfo32, 32);
                            }
                            break;
                        case 99:
                            if (settingsInfo5 != null) {
                                setPTZData(settingsInfo5, 5);
                            }
                            break;
                        case 160:
                            if (settingsInfo6 != null) {
                                setPTZData(settingsInfo6, 6);
                            }
                            break;
                    }
                    break;
                case 7:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 7:
                        case 160:
                            if (settingsInfo7 != null) {
                                setPTZData(settingsInfo7, 7);
                            }
                            break;
                        case 99:
                            if (settingsInfo6 != null) {
                                setPTZData(settingsInfo6, 6);
                            }
                            break;
                        case 92:
                            if (settingsInfo15 != null) {
                                setPTZData(settingsInfo15, 15);
                            }
                            break;
                        case 93:
                            if (settingsInfo24 != null) {
                                setPTZData(settingsInfo24, 24);
                            }
                            break;
                        case 94:
                            if (settingsInfo33 != null) {
                                setPTZData(settingsInfo33, 33);
                            }
                            break;
                    }
                    break;
                case 8:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 160:
                        case 8:
                            if (settingsInfo8 != null) {
                                setPTZData(settingsInfo8, 8);
                            }
                            break;
                    }
                    break;
                case 9:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 9:
                        case 160:
                            if (settingsInfo9 != null) {
                                setPTZData(settingsInfo9, 9);
                            }
                            break;
                        case 99:
                            if (settingsInfo7 != null) {
                                setPTZData(settingsInfo7, 7);
                            }
                            break;
                        case 92:
                            if (settingsInfo16 != null) {
                                setPTZData(settingsInfo16, 16);
                            }
                            break;
                        case 93:
                            if (settingsInfo25 != null) {
                                setPTZData(settingsInfo25, 25);
                            }
                            break;
                        case 94:
                            if (settingsInfo34 != null) {
                                setPTZData(settingsInfo34, 34);
                            }
                            break;
                    }
                    break;
                case 10:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 10:
                        case 160:
                            if (settingsInfo10 != null) {
                                setPTZData(settingsInfo10, 10);
                            }
                            break;
                        case 99:
                            if (settingsInfo8 != null) {
                                setPTZData(settingsInfo8, 8);
                            }
                            break;
                        case 92:
                            if (settingsInfo17 != null) {
                                setPTZData(settingsInfo17, 17);
                            }
                            break;
                        case 93:
                            if (settingsInfo26 != null) {
                                setPTZData(settingsInfo26, 26);
                            }
                            break;
                        case 94:
                            if (settingsInfo35 != null) {
                                setPTZData(settingsInfo35, 35);
                            }
                            break;
                    }
                    break;
                case 11:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 11:
                        case 160:
                            if (settingsInfo11 != null) {
                                setPTZData(settingsInfo11, 11);
                            }
                            break;
                        case 99:
                            if (settingsInfo9 != null) {
                                setPTZData(settingsInfo9, 9);
                            }
                            break;
                        case 92:
                            if (settingsInfo18 != null) {
                                setPTZData(settingsInfo18, 18);
                            }
                            break;
                        case 93:
                            if (settingsInfo27 != null) {
                                setPTZData(settingsInfo27, 27);
                            }
                            break;
                        case 94:
                            if (settingsInfo36 != null) {
                                setPTZData(settingsInfo36, 36);
                            }
                            break;
                    }
                    break;
                case 12:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 160:
                        case 12:
                            showChannelBtn(12);
                            if (settingsInfo12 != null) {
                                setPTZData(settingsInfo12, 12);
                            }
                            break;
                    }
                    break;
                case 13:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 13:
                        case 160:
                            if (settingsInfo13 != null) {
                                setPTZData(settingsInfo13, 13);
                            }
                            break;
                    }
                    break;
                case 14:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 14:
                        case 160:
                            if (settingsInfo14 != null) {
                                setPTZData(settingsInfo14, 14);
                            }
                            break;
                    }
                    break;
                case 15:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 15:
                        case 160:
                            if (settingsInfo15 != null) {
                                setPTZData(settingsInfo15, 15);
                            }
                            break;
                    }
                    break;
                case 16:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 16:
                        case 160:
                            if (settingsInfo16 != null) {
                                setPTZData(settingsInfo16, 16);
                            }
                            break;
                    }
                    break;
            }
        } else {
            // Codes below 41, including negative ones, ignore the tile and always use the single
            // settingsInfo. The code itself is passed as the channel index, so "7" leads to
            // saveSetData.getFile(7).
            if (settingsInfo != null) {
                setPTZData(settingsInfo, Integer.valueOf(m_strChannelType));
            }
        }
    }

    /**
     * Copies the connection fields of one slot into the PTZ fields. If getType() is not numeric,
     * Integer.valueOf throws after DeviceID_win, PTZAccount and PTZPassword have already been
     * replaced, while the type, IP and port keep their old values.
     */
    void setPTZData(SettingsInfo settingsInfo, int channelIndex) {
        DeviceID_win = settingsInfo.getVehicleID();
        PTZAccount = settingsInfo.getUserAccount();
        PTZPassword = settingsInfo.getUserPassword();
        PTZDeviceType = Integer.valueOf(settingsInfo.getType());
        PTZIP = settingsInfo.getIP();
        PTZPort = settingsInfo.getPort();
        saveSetData.getFile(channelIndex);
        // PTZChannel changes only when getFileName() returns true after getFile(channelIndex).
        // Otherwise the previous channel stays and is paired with the new IP and port.
        if (saveSetData.getFileName()) {
            PTZChannel = saveSetData.getShowChannel();
        }
    }

    void gotoPTZ() {
        // The visibility and adapter choices below read PTZDeviceType, so they must come after
        // setPTSsettingsInfo has loaded the target for the current tile.
        setControlMode(1);
        // currImageViewIdx is static, so the selected tile is shared by every instance of this
        // activity and survives its recreation.
        setPTSsettingsInfo(currImageViewIdx);
        // The toggle and the flag are reset together, so the first ptzAutoPan after entering PTZ
        // always sends command 15.
        tbPtzAutoPan.setChecked(false);
        isAutoPanOpened = false;
        if (PTZDeviceType == 4) {
            // NVR
            tbPtzAutoPan.setVisibility(View.GONE);
            zcFocus.setVisibility(View.GONE);
            zcIris.setVisibility(View.GONE);
            tvIris.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
            // Only this type uses INVISIBLE rather than GONE, which keeps the space of the top bar
            // in the layout while it is hidden.
            layoutPTZControlTop.setVisibility(View.INVISIBLE);
            updateAdapter(mAdapterPtzGoto, mPtzGotoNVRList);
        } else if (PTZDeviceType == 3) {
            // IPCAM
            tbPtzAutoPan.setVisibility(View.VISIBLE);
            zcFocus.setVisibility(View.VISIBLE);
            zcIris.setVisibility(View.VISIBLE);
            tvIris.setVisibility(View.VISIBLE);
            tvFocus.setVisibility(View.VISIBLE);
            layoutPTZControlTop.setVisibility(View.GONE);
            updateAdapter(mAdapterPtzGoto, mPtzGotoIPCAMList);
        } else {
            // Every type other than 3 or 4 lands here. That includes 0, the value before any
            // successful load, so an unresolved target still shows the full control set and the
            // default list.
            tbPtzAutoPan.setVisibility(View.VISIBLE);
            zcFocus.setVisibility(View.VISIBLE);
            zcIris.setVisibility(View.VISIBLE);
            tvIris.setVisibility(View.VISIBLE);
            tvFocus.setVisibility(View.VISIBLE);
            layoutPTZControlTop.setVisibility(View.GONE);
            updateAdapter(mAdapterPtzGoto, mPtzGotoList);
        }
    }

    /**
     * Only the control mode is reset. The PTZ fields and isAutoPanOpened keep their last values
     * until gotoPTZ loads the target again.
     */
    void exitPTZ() {
        setControlMode(0);
    }

    void ptzUp() {
        //PTZ Up
        mPtzTask = new PTZControlThread(this, PTZChannel, 1, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 200L);
    }

    void ptzDown() {
        //PTZ Down
        mPtzTask = new PTZControlThread(this, PTZChannel, 2, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 200L);
    }

    void ptzLeft() {
        //PTZ Left
        mPtzTask = new PTZControlThread(this, PTZChannel, 3, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 200L);
    }

    void ptzRight() {
        //PTZ Right
        mPtzTask = new PTZControlThread(this, PTZChannel, 4, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 200L);
    }

    /**
     * Sends 16 when isAutoPanOpened is true and 15 otherwise. This method never changes the flag,
     * so whatever toggles tbPtzAutoPan must update the flag too, or the same code is sent again.
     * Unlike the direction pulses, no command 11 follows.
     */
    void ptzAutoPan() {
        //PTZ AutoPan
        if (isAutoPanOpened) {
            mPtzTask = new PTZControlThread(this, PTZChannel, 16, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, 15, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread) mPtzTask, 0L);
    }

}
