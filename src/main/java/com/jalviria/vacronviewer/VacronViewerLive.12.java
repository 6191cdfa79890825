package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
    /**
     * The default "99" takes the 3x3 branch in resetWH until another channel type is set.
     */
    String m_strChannelType = "99";

    SettingsInfo settingsInfo;
    String PTZIP;
    String PTZPort;
    String PTZAccount;
    String PTZPassword;
    int PTZChannel;

    String DeviceID_win = "";

    /**
     * Only the most recently scheduled task and timer are kept here, because every PTZ call
     * overwrites both fields.
     */
    private TimerTask mPtzTask;
    private Timer mPtzTimer;
    int currPtzPoint = 0;
    int currPtzSpeed = 5;
    int currPtzSpees_DX = 5;
    int currPtzMultiple_DX = 1;
    int currPtzPreset_DX = 0;
    int currPtzTour_DX = 0;

    boolean isAutoPanOpened = false;


    /**
     * Recalls preset currPtzPoint with command 17 at speed currPtzSpeed; unlike zoom, focus and
     * iris, no follow-up command is scheduled.
     */
    void ptzGoto() {
        mPtzTask = new PTZControlThread(this, PTZChannel, 17, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Sends zoom command 7 or 8 at once, then command 11 on a second new timer. Both tasks run
     * even though the fields end up holding only the second one.
     */
    void ptzZoom(boolean bZoonIn) {
        if (bZoonIn) {
            mPtzTask = new PTZControlThread(this, PTZChannel, 7, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, 8, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);

        // follow-up command sent 200 ms later
        mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200);
    }

    /**
     * Same two-step pattern as ptzZoom, with focus commands 9 and 10 followed by command 11
     * scheduled 200 ms later.
     */
    void ptzFocus(boolean bZoonIn) {
        if (bZoonIn) {
            mPtzTask = new PTZControlThread(this, PTZChannel, 9, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, 10, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);

        mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200);
    }

    /**
     * Same two-step pattern, with iris commands 5 and 6 followed by command 11.
     */
    void ptzIris(boolean bZoonIn) {
        if (bZoonIn) {
            mPtzTask = new PTZControlThread(this, PTZChannel, 5, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, 6, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);

        mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200);
    }

    /**
     * DX calls pass the command as a name string. Direction, zoom, focus and iris pass true, while
     * preset and tour commands pass false.
     */
    void ptzGotoForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "GotoPreset", false,
                currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzUpForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionUp", true,
                currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzDownForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionDown", true,
                currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzLeftForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionLeft", true,
                currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzRightForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionRight", true,
                currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Zoom passes currPtzMultiple_DX in the slot where direction moves pass currPtzSpees_DX.
     */
    void ptzZoomForDX(boolean bZoonIn) {
        if (bZoonIn) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "ZoomTile", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "ZoomWide", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Focus always sends 0L in that slot, whatever the current speed or multiple.
     */
    void ptzFocusForDX(boolean bZoonIn) {
        if (bZoonIn) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "FocusNear", true,
                    currPtzPreset_DX, 0L, currPtzTour_DX);
            mPtzTimer = new Timer("PtzTimer");
            mPtzTimer.schedule(mPtzTask, 0);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "FocusFar", true,
                    currPtzPreset_DX, 0L, currPtzTour_DX);
            mPtzTimer = new Timer("PtzTimer");
            mPtzTimer.schedule(mPtzTask, 0);

        }
    }

    /**
     * Iris, like zoom, sends currPtzMultiple_DX rather than the speed.
     */
    void ptzIrisForDX(boolean bZoonIn) {
        if (bZoonIn) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "IRISLarge", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "IRISSmall", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * The tour number sent is one above currPtzTour_DX, so the default 0 sends tour 1. This method
     * only reads isAutoPanOpened and never changes it, so the next call repeats the same command
     * unless the flag is updated elsewhere.
     */
    void ptzAutoPanForDX() {
        if (isAutoPanOpened) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "StopTour", false,
                    currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX + 1);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "StartTour", false,
                    currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX + 1);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Each NVR command starts a new thread at once, with no timer and no follow-up command. The
     * last argument is 0 except for preset recall.
     */
    private void ptzZoomInForNVR() {  //放大   zoom +
        new PTZControlThreadForNVR(this, PTZChannel, 8, PTZIP, PTZPort, 0).start();
    }

    private void ptzZoomOutForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 7, PTZIP, PTZPort, 0).start();
    }

    private void ptzIRISOpenForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 5, PTZIP, PTZPort, 0).start();
    }

    private void ptzIRISCloseForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 6, PTZIP, PTZPort, 0).start();
    }


    private void ptzFocusFarForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 10, PTZIP, PTZPort, 0).start();
    }

    private void ptzFocusNearForNVR() { //近  focus +
        new PTZControlThreadForNVR(this, PTZChannel, 9, PTZIP, PTZPort, 0).start();
    }


    private void ptzUpForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 3, PTZIP, PTZPort, 0).start();
    }

    private void ptzDownForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 4, PTZIP, PTZPort, 0).start();
    }

    private void ptzLeftForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 1, PTZIP, PTZPort, 0).start();
    }

    private void ptzRightForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 2, PTZIP, PTZPort, 0).start();
    }

    private void ptzLeftUpForNVR() { //左上
        new PTZControlThreadForNVR(this, PTZChannel, 21, PTZIP, PTZPort, 0).start();
    }

    private void ptzLeftDownForNVR() {  //左下
        new PTZControlThreadForNVR(this, PTZChannel, 22, PTZIP, PTZPort, 0).start();
    }

    private void ptzRightUpForNVR() {  //右上
        new PTZControlThreadForNVR(this, PTZChannel, 23, PTZIP, PTZPort, 0).start();
    }

    private void ptzRightDownForNVR() {  //右下
        new PTZControlThreadForNVR(this, PTZChannel, 24, PTZIP, PTZPort, 0).start();
    }



    /**
     * nPoint goes in the slot that the other NVR commands fill with 0.
     */
    public void ptzLocateToPresetForNVR(int nPoint) {
        new PTZControlThreadForNVR(this, PTZChannel, 17, PTZIP, PTZPort, nPoint).start();
    }


    /**
     * IPCAM commands carry no channel and pass -1 where preset recall passes the point number.
     */
    private void ptzZoomInForIPCAM() {  //放大   zoom +
        new PTZControlThreadForIPCAM(this, 8, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzZoomOutForIPCAM() {
        new PTZControlThreadForIPCAM(this, 7, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzIRISOpenForIPCAM() {
        new PTZControlThreadForIPCAM(this, 5, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzIRISCloseForIPCAM() {
        new PTZControlThreadForIPCAM(this, 6, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }


    private void ptzFocusFarForIPCAM() {
        new PTZControlThreadForIPCAM(this, 10, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzFocusNearForIPCAM() { //近  focus +
        new PTZControlThreadForIPCAM(this, 9, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }


    /**
     * Winnvr commands also pass DeviceID_win, which stays empty unless it is set elsewhere.
     */
    private void ptzUpForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 3, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }
    private void ptzDowForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 4, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }
    private void ptzLeftForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 1, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }
    private void ptzRightForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 2, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzZoomInForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 8, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzZoomOutForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 7, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzIRISOpenForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 5, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzIRISCloseForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 6, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    /**
     * Only this winnvr command catches exceptions from creating or starting the thread. A failure
     * is logged and otherwise ignored, so the caller gets no signal.
     */
    private void ptzFocusFarForwinnvr(){
        try {
            new PTZControlThreadForWINNVR(this, PTZChannel, 10, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win).start();
        }catch (Exception e){
            Log.d("TAG" , "ptzFocusFarForwinnvr err");
        }
    }
    private void ptzFocusNearForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 9, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }


    public void ptzLocateToPresetForwinnvr(int nPoint){
        new PTZControlThreadForWINNVR(this, PTZChannel, 17, PTZIP, PTZPort,nPoint, PTZAccount, PTZPassword, DeviceID_win).start();
    }


    /**
     * When auto pan is open, command 0 is sent with point -1; otherwise command 17 is sent with
     * point 70. The flag is read here but not changed.
     */
    public void ptzAutoPanForwinnvr() {
        if(isAutoPanOpened)
            new PTZControlThreadForWINNVR(this , PTZChannel , 0, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
        else
            new PTZControlThreadForWINNVR(this , PTZChannel , 17, PTZIP , PTZPort ,70 , PTZAccount , PTZPassword , DeviceID_win).start();

    }



    private void ptzUpForIPCAM() {
        new PTZControlThreadForIPCAM(this, 3, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzDownForIPCAM() {
        new PTZControlThreadForIPCAM(this, 4, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzLeftForIPCAM() {
        new PTZControlThreadForIPCAM(this, 1, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzRightForIPCAM() {
        new PTZControlThreadForIPCAM(this, 2, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzLeftUpForIPCAM() { //左上
        new PTZControlThreadForIPCAM(this, 21, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzLeftDownForIPCAM() {  //左下
        new PTZControlThreadForIPCAM(this, 22, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzRightUpForIPCAM() {  //右上
        new PTZControlThreadForIPCAM(this, 23, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzRightDownForIPCAM() {  //右下
        new PTZControlThreadForIPCAM(this, 24, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }


    public void ptzLocateToPresetForIPCAM(int nPoint) {
        new PTZControlThreadForIPCAM(this, 17, PTZIP, PTZPort, nPoint, PTZAccount, PTZPassword).start();
    }

    /**
     * Same choice as ptzAutoPanForwinnvr, without a channel or device ID.
     */
    public void ptzAutoPanForIPCAM() {
        if (isAutoPanOpened)
            new PTZControlThreadForIPCAM(this, 0, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
        else
            new PTZControlThreadForIPCAM(this, 17, PTZIP, PTZPort, 70, PTZAccount, PTZPassword).start();
    }



    /**
     * Picks the live-view layout. Channel types "99" and "92" to "94" give 3x3, "41" to "49" give
     * 2x2, and anything else gives 1x1.
     */
    void resetWH() {
        if (m_strChannelType.equals("99") || m_strChannelType.equals("92") || m_strChannelType.equals("93") || m_strChannelType.equals("94")) {
            resetLiveViewLayout_3x3();
        } else if (m_strChannelType.equals("41") || m_strChannelType.equals("42") || m_strChannelType.equals("43") ||
                m_strChannelType.equals("44") || m_strChannelType.equals("45") || m_strChannelType.equals("46") ||
                m_strChannelType.equals("47") || m_strChannelType.equals("48") || m_strChannelType.equals("49")) {
            resetLiveViewLayout_2x2();
        } else if (settingsInfo != null && settingsInfo.getType() != null) {
            // Integer.valueOf throws NumberFormatException when the type is not a decimal integer,
            // so a non-numeric type stops this method. Only types 2, 3, 4, 5, 9, 10, 11, 13 and 14
            // can open the main stream.
            if (Integer.valueOf(settingsInfo.getType()) == 4 || Integer.valueOf(settingsInfo.getType()) == 10 || Integer.valueOf(settingsInfo.getType()) == 13 || Integer.valueOf(settingsInfo.getType()) == 9
                    || Integer.valueOf(settingsInfo.getType()) == 3 || Integer.valueOf(settingsInfo.getType()) == 5 || Integer.valueOf(settingsInfo.getType()) == 11
                    || Integer.valueOf(settingsInfo.getType()) == 14 || Integer.valueOf(settingsInfo.getType()) == 2) {
                // A MainStream value of "Y" in either case selects the main stream; null or any
                // other value gives false.
                if (settingsInfo.getMainStream() != null && settingsInfo.getMainStream().equalsIgnoreCase("Y")) {
                    resetLiveViewLayout_1x1(true);
                } else {
                    resetLiveViewLayout_1x1(false);
                }
            } else {
                resetLiveViewLayout_1x1(false);
            }
        } else {
            resetLiveViewLayout_1x1(false);
        }
    }



}
