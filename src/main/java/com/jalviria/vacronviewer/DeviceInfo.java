package com.jalviria.vacronviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.scan.CaptureActivity;
import com.jalviria.vacronviewer.util.DxPushCheckThread;
import com.jalviria.vacronviewer.util.GCMTask;
import com.jalviria.vacronviewer.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;

public class DeviceInfo extends Activity {
    /**
     * Set to "1" while the device ID toggle is on and "0" while it is off, by the toggle's click
     * handler and by onResume for stored Vehicle entries; saveData reads the toggle itself rather
     * than this string.
     */
    String sIsOnClickOpenDeviceId = "0";  // 0 否 1是
    /**
     * Name from the "Name" extra. A non-empty value means an existing entry is being edited, and
     * the SettingsInfo record is built from it.
     */
    String name = "";
    Button btn_Back;
    Button btn_Save;
    SettingsInfo settingsInfo;
    EditText editTextName;
    EditText editTextIP;
    EditText editTextDisplayPort;
    EditText editTextCmdPort;
    EditText editTextAcc;
    EditText editTextPwd;
    /**
     * True for a new entry. A non-empty "Name" extra clears it, and search extras carrying a
     * device type set it back, so a searched device is handled as a new entry. In switchType it
     * makes several types overwrite the account and password with their defaults.
     */
    boolean bAdd = true;
    String togChk = "N";
    LinearLayout lltType_4G ;
    RadioGroup rgTypes;
    RadioButton rbTypeDXDVR, rbTypeDVR48, rbTypeLEXCard, rbTypeVehicle,
            rbTypeIPCam, rbTypeNVR, rbTypePC200, rbTypeCloud,
            rbTypeccHDtv, rbTypeNK100, rbTypeWinNVR, rbType1648, rbTypeDKDVR, rbTypeVacron4G;
    /**
     * Whether an NVR TI or DK DVR answered the MAC address query with at least one usable address.
     * The probe threads set it, the focus listeners reset it to false before probing again, and
     * switchType shows the push row from it only when supportGCM is also "Y", unless the record
     * already stores push as "Y".
     */
    boolean NVRPushFunc = false;
    boolean isGetMACData = false;
    /**
     * DX DVR counterpart of NVRPushFunc. Message 2 sets it from the DX check's answer, and
     * onResume sets it true without a probe when a stored DX entry has push saved as "N", so that
     * entry's push row stays visible.
     */
    boolean DXPushFunc = false;  //DX DVR
    TextView textAllChannel;
    EditText editTextAllChannel;
    Spinner spinnerChannel;
    /**
     * One slot per element of the MAC JSON array, in order; blank and all-zero addresses are kept
     * as "" so the indexes still match the array. The probe threads fill it, onResume rebuilds it
     * from the stored "@@"-joined string, the listeners null it before a new probe, and saveData
     * joins the non-empty slots back together.
     */
    private String[] sMACAddress;
    RadioButton rbUID, rbServerIP;
    LinearLayout llUID, llUIDInput, llAddr, llPort;
    Button btnScan;
    EditText editTextUID;
    TextView tvMainStream = null;
    ToggleButton tbMainStream = null;
    /**
     * True only on API level 16 or later with both display width and height above 485 pixels;
     * switchType shows the main-stream toggle for several types only when it is set.
     */
    boolean canHWDecode = false;
    TextView textViewOpenAudio;
    ToggleButton toggleButtonOpenAudio;
    TextView textViewOpenDeviceId;
    ToggleButton toggleButtonOpenDeviceId;
    TextView tvDeviceId;
    EditText editTextDeviceId;
    ProgressDialog pDGetDeviceList = null;
    AlertDialog.Builder builder = null;
    /**
     * Set when the activity was opened with search extras carrying a device type. It stops
     * onResume from resetting the type to Vehicle, lets default passwords be written for some
     * types, and makes switchType put the searched stream port back after every layout pass.
     */
    boolean isIPSearchData = false;
    String sIsOnClickOpenAudio;
    /**
     * Request code for the scanner launch, matched again in onActivityResult.
     */
    private final int SCAN_REQUEST = 1;
    /**
     * Text from the scanner's "QRCODE" result. switchType copies it into the UID field for 4G, NVR
     * TI, ccHDtv and DK DVR and then clears it, so it is applied once.
     */
    String QRCodeValue = "";
    /**
     * Set when the scan button launches the scanner and cleared by the next switchType, which then
     * applies the scan layout; while it is set, onResume does not reset the type to Vehicle.
     */
    boolean bIsScanRtn = false;
    /**
     * Run flag for the P2P push check. checkNVRPushFunc sets it before starting the thread, the
     * thread's wait loops spin only while it is true, onPause clears it to end them early, and the
     * thread clears it in its finally block.
     */
    private boolean bIsGetTUTKMACData = false;
    TextView gcm;
    ToggleButton gcmbtn;
    String regId;
    /**
     * "N" until the GCMTask result arrives as message 99. switchType compares it with "Y",
     * ignoring case, before showing an NVR, DK DVR or DX push row from a probe result; a null here
     * would throw in that comparison.
     */
    String supportGCM;
    LinearLayout llMap;
    RadioButton rbGoogleMap, rbBaiduMap;
    RadioGroup rgMapTypes;
    String Mac;

    /**
     * Lets onResume clear a leftover UID choice from a new entry's record on the first resume
     * only; later resumes, such as the one after a scan, keep the "0" that switchType stored.
     */
    boolean isFirstLoad = true;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs on the UI thread and may touch views although its senders are background
     * threads. Code 1 means a MAC probe found an address, 2 carries the DX check's state string,
     * and 99 carries the GCM support string.
     */
    private Handler MsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // NVRPushFunc is already true when message 1 is sent, so this redraw can show
                    // the NVR or DK DVR push row.
                    switchTypeKeepingForm();
                    break;
                case 2:
                    String state = (String) msg.obj;
                    // Any value other than "Y", in any letter case, turns DX push support off. A
                    // "Y" also checks the push toggle, while other values leave its checked state
                    // alone.
                    DXPushFunc = state.equalsIgnoreCase("Y");
                    if (DXPushFunc) gcmbtn.setChecked(true);
                    switchTypeKeepingForm();
                    break;
                case 99:
                    // obj must be a String, since switchType calls equalsIgnoreCase on this field.
                    supportGCM = (String) msg.obj;
                    switchTypeKeepingForm();
                    break;
            }
        }
    };

    // A probe's answer only shows or hides the push rows: what is typed on the form stays
    private void switchTypeKeepingForm() {
        // Only these six fields are saved and restored because switchType rewrites them: ports for
        // a record with no stored name, account and password for new or empty records, and the
        // channel count. For example, a new NVR entry whose display port was changed to "9000"
        // would get the default port back from switchType; the loop below puts "9000" back.
        EditText[] fields = { editTextIP, editTextDisplayPort, editTextCmdPort, editTextAcc, editTextPwd,
                editTextAllChannel };
        String[] typed = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
            typed[i] = fields[i].getText().toString();
        switchType();
        for (int i = 0; i < fields.length; i++)
            fields[i].setText(typed[i]);
    }

    /**
     * Runs once per activity instance, before onResume. It reads the intent, finds every view,
     * fills the form from search extras, registers the listeners and starts the GCM check; the
     * type layout itself is applied by onResume's closing switchType.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_info);

        // The extras may carry "Name" for an existing entry and the search keys read further down;
        // with no extras the activity adds a new entry.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            name = args.getString("Name");
            if (name != null && name.length() > 0) {
                bAdd = false;
            }
        }
        if (bAdd)
            setTitle(getResources().getString(R.string.add));
        else
            setTitle(getResources().getString(R.string.edit));

        lltType_4G = (LinearLayout) findViewById(R.id.lltType_4G);
        lltType_4G.setVisibility(LinearLayout.GONE);
        btn_Back = (Button) findViewById(R.id.btnback);
        btn_Save = (Button) findViewById(R.id.btnsave);

        // Every later read of stored values, in onResume, switchType and nullAllChannel, goes
        // through this one instance, and saveData writes into it.
        settingsInfo = new SettingsInfo(name);

        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextIP = (EditText) findViewById(R.id.editTextIP);
        editTextDisplayPort = (EditText) findViewById(R.id.editTextDisplayPort);
        editTextCmdPort = (EditText) findViewById(R.id.editTextCmdPort);
        editTextAcc = (EditText) findViewById(R.id.editTextAcc);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextDeviceId = (EditText) findViewById(R.id.editTextDeviceId);
        tvDeviceId = (TextView) findViewById(R.id.textViewDeviceId);

        textAllChannel = (TextView) findViewById(R.id.textViewChl);
        editTextAllChannel = (EditText) findViewById(R.id.editTextChl);

        rgTypes = (RadioGroup) findViewById(R.id.radioGroupTypes);
        rbTypeDVR48 = (RadioButton) findViewById(R.id.radioButtonDVR48);
        rbTypeVehicle = (RadioButton) findViewById(R.id.radioButtonVehicle);
        rbTypeIPCam = (RadioButton) findViewById(R.id.radioButtonIPCamTI);
        rbTypeNVR = (RadioButton) findViewById(R.id.radioButtonNVRTI);
        rbTypePC200 = (RadioButton) findViewById(R.id.radioButtonPC200TI);
        rbTypeDXDVR = (RadioButton) findViewById(R.id.radioButtonDX_DVR);
        rbTypeCloud = (RadioButton) findViewById(R.id.radioButtonCloud);
        rbTypeLEXCard = (RadioButton) findViewById(R.id.radioButtonLEXCard);
        rbTypeNK100 = (RadioButton) findViewById(R.id.radioButtonNK100);
        rbTypeccHDtv = (RadioButton) findViewById(R.id.radioButtonccHDtv);
        rbTypeWinNVR = (RadioButton) findViewById(R.id.radioButtonWinNVR);
        rbType1648 = (RadioButton) findViewById(R.id.radioButton1648);
        rbTypeDKDVR = (RadioButton) findViewById(R.id.radioButtondkdvr);
        rbTypeVacron4G = (RadioButton) findViewById(R.id.radioButton4G);

        rbUID = (RadioButton) findViewById(R.id.rbUID);
        rbServerIP = (RadioButton) findViewById(R.id.rbServerIP);

        llUID = (LinearLayout) findViewById(R.id.llUID);
        llUIDInput = (LinearLayout) findViewById(R.id.llUIDInput);
        llAddr = (LinearLayout) findViewById(R.id.llAddr);
        llPort = (LinearLayout) findViewById(R.id.llPort);
        editTextUID = (EditText) findViewById(R.id.editTextUID);
        btnScan = (Button) findViewById(R.id.btnScan);
        llMap = (LinearLayout) findViewById(R.id.llMap);
        rbGoogleMap = (RadioButton) findViewById(R.id.rbGoogleMap);
        rbBaiduMap = (RadioButton) findViewById(R.id.rbBaiduMap);
        rgMapTypes = (RadioGroup) findViewById(R.id.radioGroupMap);
        //取得裝置IMEI碼
        Mac = Util.getIMEI(DeviceInfo.this);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= 16) {
            // Worked example: 720 by 1280 on API 16 passes both checks, while 480 by 800 fails
            // because 480 is not above 485.
            if (display.getWidth() > 485 && display.getHeight() > 485) {
                canHWDecode = true;
            }
        }

        // Server IP is the starting connection mode; UID mode comes later only from a stored or
        // scanned UID choice, a click on the UID radio, or the 4G type.
        rbUID.setChecked(false);
        rbServerIP.setChecked(true);

        if (args != null) {
            String DeviceName = args.getString("DEVICENAME");
            String DeviceType = args.getString("DEVICETYPE");
            String DeviceIP = args.getString("DEVICEIP");
            String DeviceStreamPort = args.getString("STREAMPORT");

            // A non-empty device type marks a search result, which is handled as a new entry whose
            // name, IP and stream port come from the search. The search codes are its own: here
            // "7" selects NK100, while the stored type code 7 is Cloud and NK100 is stored as 9.
            if ((DeviceType != null) && !DeviceType.equals("")) {
                bAdd = true;
                isIPSearchData = true;
                editTextName.setText(DeviceName);
                editTextIP.setText(DeviceIP);
                editTextDisplayPort.setText(DeviceStreamPort);

                // The IP camera branch shows the UID choice row but keeps server IP mode, so the
                // address and port rows stay visible and the UID input stays hidden.
                if (DeviceType.equals("3")) { //IP Camera
                    rgTypes.clearCheck();
                    rgTypes.check(R.id.radioButtonIPCamTI);

                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(true);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeDKDVR.setChecked(false);
                    rbTypeVacron4G.setChecked(false);

                    rbUID.setChecked(false);
                    rbServerIP.setChecked(true);
                    llUID.setVisibility(View.VISIBLE);
                    llUIDInput.setVisibility(View.GONE);
                    llAddr.setVisibility(View.VISIBLE);
                    llPort.setVisibility(View.VISIBLE);
                } else if (DeviceType.equals("4")) { //NVR TI
                    // Each branch clears the group and checks the matching button both through the
                    // group and directly, so the group and the buttons agree; onResume skips its
                    // Vehicle reset for search data, so this choice survives.
                    rgTypes.clearCheck();
                    rgTypes.check(R.id.radioButtonNVRTI);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(true);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeDKDVR.setChecked(false);
                    rbTypeVacron4G.setChecked(false);

                    editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
                    rbUID.setChecked(false);
                    rbServerIP.setChecked(true);
                    llUID.setVisibility(View.VISIBLE);
                    llUIDInput.setVisibility(View.GONE);
                    llAddr.setVisibility(View.VISIBLE);
                    llPort.setVisibility(View.VISIBLE);

                    //檢查該NVR是否支援推播
                    if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                        // rbTypeNVR was just checked and NVRPushFunc still holds its initial
                        // false, so with both fields filled this starts the HTTP probe; the P2P
                        // path cannot apply because UID mode was just turned off.
                        if (rbTypeNVR.isChecked() && (!NVRPushFunc)) {
                            checkNVRPushFunc();
                        }
                    }
                } else if (DeviceType.equals("5")) { //DX DVR
                    rgTypes.clearCheck();
                    rgTypes.check(R.id.radioButtonDX_DVR);
                    rbTypeDXDVR.setChecked(true);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeDKDVR.setChecked(false);
                    rbTypeVacron4G.setChecked(false);

                    // DX DVR gets its default channel count; no DX push probe is started from
                    // search data here.
                    editTextAllChannel.setText(getResources().getString(R.string.default_chldxdvr));
                } else if (DeviceType.equals("6")) { //PC200
                    rgTypes.clearCheck();
                    rgTypes.check(R.id.radioButtonPC200TI);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(true);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeDKDVR.setChecked(false);
                    rbTypeVacron4G.setChecked(false);

                    editTextAllChannel.setText(getResources().getString(R.string.default_chlpc200));
                } else if (DeviceType.equals("7")) { //NK100
                    rgTypes.clearCheck();
                    rgTypes.check(R.id.radioButtonNK100);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(true);
                    rbTypeccHDtv.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeDKDVR.setChecked(false);
                    rbTypeVacron4G.setChecked(false);

                    // A search code "7" gets the NK100 default channel count.
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlnk100));
                }
            }
        }

        // Back closes the screen without calling saveData.
        btn_Back.setOnClickListener(new Button.OnClickListener() {//建立按鈕監聽
            public void onClick(View v) {
                finish();
            }
        });

        // The screen closes only when saveData returns true; on false it stays open with the form
        // as typed.
        btn_Save.setOnClickListener(new Button.OnClickListener() {//建立按鈕監聽
            public void onClick(View v) {
                if (saveData()) {
                    Toast.makeText(DeviceInfo.this, "存檔成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(DeviceInfo.this, "存檔失敗", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnScan.setOnClickListener(new Button.OnClickListener() {//建立按鈕監聽
            public void onClick(View v) {
                // The button stays disabled until onResume re-enables it, which blocks a second
                // launch while the scanner is starting. bIsScanRtn is set after the launch call
                // but still before this activity pauses, since onPause runs later on this same
                // thread.
                btnScan.setEnabled(false);
                Intent scanActivityIntent = new Intent(DeviceInfo.this, CaptureActivity.class);
                startActivityForResult(scanActivityIntent, SCAN_REQUEST);
                bIsScanRtn = true;
            }
        });

        // Losing focus on the IP field starts a new push check only when IP and port are both
        // filled and the IP differs from the stored one, compared untrimmed. NVR TI and DK DVR
        // drop the old result and MAC list and hide the push row before probing; DX DVR does the
        // same with its own flag and probe. Other types do nothing here.
        editTextIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                        if ((settingsInfo.getIP() == null) || (settingsInfo.getIP() != null && !settingsInfo.getIP().equals(editTextIP.getText().toString()))) {
                            if (rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()) {
                                NVRPushFunc = false;
                                sMACAddress = null;
                                gcm.setVisibility(LinearLayout.GONE);
                                gcmbtn.setVisibility(LinearLayout.GONE);
                                checkNVRPushFunc();
                            } else if (rbTypeDXDVR.isChecked()) {
                                DXPushFunc = false;
                                gcm.setVisibility(LinearLayout.GONE);
                                gcmbtn.setVisibility(LinearLayout.GONE);
                                checkDXPushFunc(editTextIP.getText().toString().trim()
                                        , editTextDisplayPort.getText().toString().trim());
                            }
                        }
                    }
                }
            }
        });

        // Same rule as the IP listener, keyed on a change of the display port against the stored
        // port.
        editTextDisplayPort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                        if ((settingsInfo.getPort() == null) || (settingsInfo.getPort() != null && !settingsInfo.getPort().equals(editTextDisplayPort.getText().toString()))) {
                            if (rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()) {
                                NVRPushFunc = false;
                                sMACAddress = null;
                                gcm.setVisibility(LinearLayout.GONE);
                                gcmbtn.setVisibility(LinearLayout.GONE);
                                checkNVRPushFunc();
                            }else if (rbTypeDXDVR.isChecked()) {
                                DXPushFunc = false;
                                gcm.setVisibility(LinearLayout.GONE);
                                gcmbtn.setVisibility(LinearLayout.GONE);
                                checkDXPushFunc(editTextIP.getText().toString().trim()
                                        , editTextDisplayPort.getText().toString().trim());
                            }
                        }
                    }
                }
            }
        });

        // When the UID field loses focus, NVR TI and DK DVR in UID mode reset their push state
        // and hide the push row; checkNVRPushFunc then asks the device by UID over P2P.
        editTextUID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    if (!editTextUID.getText().toString().equals("")) {
                        if ((rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()) && rbUID.isChecked()) {
                            // Only a UID that differs from the stored one starts a probe; an
                            // unchanged UID keeps the current result.
                            if ((settingsInfo.getUID() == null) || (settingsInfo.getUID() != null && !settingsInfo.getUID().equals(editTextUID.getText().toString()))) {
                                NVRPushFunc = false;
                                sMACAddress = null;
                                gcm.setVisibility(LinearLayout.GONE);
                                gcmbtn.setVisibility(LinearLayout.GONE);
                                checkNVRPushFunc();
                            }
                        }
                    }
                }
            }
        });

        // gcm and gcmbtn are looked up only here, after the focus listeners that use them were
        // registered. Those listeners and MsgHandler run later on this same thread, so they cannot
        // see these fields unset.
        gcm = (TextView) findViewById(R.id.gcm);
        gcmbtn = (ToggleButton) findViewById(R.id.gcmbtn);
        // The push toggle needs no click work: saveData reads its checked state together with its
        // visibility.
        gcmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        tvMainStream = (TextView) findViewById(R.id.tvMainStream);
        tbMainStream = (ToggleButton) findViewById(R.id.btnMainStream);
        // Same for main stream: saveData reads its state, and UID mode unchecks it.
        tbMainStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        textViewOpenAudio = (TextView) findViewById(R.id.textViewAudio);
        toggleButtonOpenAudio = (ToggleButton) findViewById(R.id.toggleButtonOpenAudio);
        // The chosen state is kept as "play" or "stop". saveData writes it for NVR TI, PC200,
        // ccHDtv, DK DVR and DX DVR, and forces "stop" in UID mode for NVR TI, ccHDtv and DK DVR.
        toggleButtonOpenAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (toggleButtonOpenAudio.isChecked()) {
                    sIsOnClickOpenAudio = "play";
                } else {
                    sIsOnClickOpenAudio = "stop";
                }
            }
        });

        textViewOpenDeviceId = (TextView) findViewById(R.id.textViewOpenDeviceId);
        toggleButtonOpenDeviceId = (ToggleButton) findViewById(R.id.toggleButtonOpenDeviceId);
        // Turning the toggle on makes the device ID field editable; saveData stores the field as
        // the vehicle ID only while the toggle is on.
        toggleButtonOpenDeviceId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (toggleButtonOpenDeviceId.isChecked()) {
                    editTextDeviceId.setEnabled(true);
                    sIsOnClickOpenDeviceId = "1";
                } else {
                    editTextDeviceId.setEnabled(false);
                    sIsOnClickOpenDeviceId = "0";
                }
            }
        });

        // onClick already runs on the UI thread, so runOnUiThread executes the runnable at once.
        // Choosing UID shows the UID input, hides the address, port, main-stream and audio rows,
        // and unchecks main stream. It starts no probe and does not call switchType, so the next
        // switchType lays these rows out again.
        rbUID.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rbUID.setChecked(true);
                        rbServerIP.setChecked(false);
                        llUIDInput.setVisibility(View.VISIBLE);
                        llAddr.setVisibility(View.GONE);
                        llPort.setVisibility(View.GONE);
                        // multiple streams
                        tvMainStream.setVisibility(View.GONE);
                        tbMainStream.setVisibility(View.GONE);
                        tbMainStream.setChecked(false);
                        toggleButtonOpenAudio.setVisibility(View.GONE);
                        textViewOpenAudio.setVisibility(View.GONE);
                    }
                });
            }
        });

        // The reverse of the UID choice: the address, port, main-stream and audio rows come back
        // and the UID input is hidden.
        rbServerIP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rbUID.setChecked(false);
                        rbServerIP.setChecked(true);
                        llUIDInput.setVisibility(View.GONE);
                        llAddr.setVisibility(View.VISIBLE);
                        llPort.setVisibility(View.VISIBLE);
                        // multiple streams
                        tvMainStream.setVisibility(View.VISIBLE);
                        tbMainStream.setVisibility(View.VISIBLE);
                        toggleButtonOpenAudio.setVisibility(View.VISIBLE);
                        textViewOpenAudio.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Each type handler takes the same steps: clear and check the group, set the buttons'
        // checked states directly, load the type's default channel count, and call switchType.
        // switchType reapplies the defaults to the typed fields rather than keeping them as
        // switchTypeKeepingForm would. Most handlers also uncheck the push toggle; NVR TI, DX DVR,
        // DK DVR and 4G leave it as it is.
        rbTypeDVR48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonDVR48);
                        rbTypeDVR48.setChecked(true);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        editTextAllChannel.setText(getResources().getString(R.string.default_chldvr));
                        gcmbtn.setChecked(false);
                        // switchType is called last so it sees the new checked button and the
                        // channel default set above.
                        switchType();
                    }
                });
            }
        });

        // Vehicle follows the same steps with the vehicle channel default; switchType shows the
        // map choice row only for this type.
        rbTypeVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonVehicle);
                        rbTypeVehicle.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);

                        editTextAllChannel.setText(getResources().getString(R.string.default_chlvehicle));
                        gcmbtn.setChecked(false);
                        switchType();
                    }
                });
            }
        });

        // IP camera sets no channel count here because switchType writes the IP camera default and
        // locks the field.
        rbTypeIPCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonIPCamTI);
                        rbTypeIPCam.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        gcmbtn.setChecked(false);
                        switchType();
                    }
                });
            }
        });

        // Because the runnable runs synchronously, the check after it already sees rbTypeNVR
        // checked and the NVR channel default in place. The probe goes over P2P instead of HTTP
        // when UID mode is on with a UID typed.
        rbTypeNVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonNVRTI);
                        rbTypeNVR.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);

                        editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
                        switchType();
                    }
                });

                //檢查該NVR是否支援推播
                if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                    // NVRPushFunc left true by an earlier probe or by a stored "Y" skips the
                    // probe, so switching away and back keeps the known result.
                    if (rbTypeNVR.isChecked() && (!NVRPushFunc)) {
                        checkNVRPushFunc();
                    }
                }
            }
        });

        // PC200 gets its channel default; switchType shows the audio toggle for this type.
        rbTypePC200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonPC200TI);
                        rbTypePC200.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        gcmbtn.setChecked(false);
                        editTextAllChannel.setText(getResources().getString(R.string.default_chlpc200));
                        switchType();
                    }
                });
            }
        });

        // Cloud sets no channel count here; switchType writes it and keeps the field editable.
        rbTypeCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonCloud);
                        rbTypeCloud.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        gcmbtn.setChecked(false);
                        switchType();
                    }
                });
            }
        });

        rbTypeDXDVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonDX_DVR);
                        rbTypeDXDVR.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        editTextAllChannel.setText(getResources().getString(R.string.default_chldxdvr));
                        switchType();
                        // The DX push state is probed again whenever IP and port are filled:
                        // DXPushFunc is cleared and the row hidden first, and the answer comes
                        // back through MsgHandler.
                        if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                            DXPushFunc = false;
                            gcm.setVisibility(LinearLayout.GONE);
                            gcmbtn.setVisibility(LinearLayout.GONE);
                            checkDXPushFunc(editTextIP.getText().toString().trim()
                                    , editTextDisplayPort.getText().toString().trim());
                        }
                    }
                });
            }
        });

        // LEX Card: switchType loads its fixed channel count and, for a new entry, its default
        // account and password.
        rbTypeLEXCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonLEXCard);
                        rbTypeLEXCard.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        gcmbtn.setChecked(false);
                        switchType();
                    }
                });
            }
        });

        // NK100: switchType keeps the channel field editable and gives a new entry the DX DVR
        // default ports.
        rbTypeNK100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonNK100);
                        rbTypeNK100.setChecked(true);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        gcmbtn.setChecked(false);
                        editTextAllChannel.setText(getResources().getString(R.string.default_chlnk100));
                        switchType();
                    }
                });
            }
        });

        // ccHDtv: switchType shows the UID choice row and uses the NVR TI default ports for a new
        // entry.
        rbTypeccHDtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonccHDtv);
                        rbTypeccHDtv.setChecked(true);
                        rbTypeNK100.setChecked(false);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeWinNVR.setChecked(false);
                        rbType1648.setChecked(false);
                        gcmbtn.setChecked(false);
                        editTextAllChannel.setText(getResources().getString(R.string.default_chlcchdtv));
                        switchType();
                    }
                });
            }
        });

        // WinNVR: switchType fixes and hides its channel count.
        rbTypeWinNVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtonWinNVR);
                        rbTypeWinNVR.setChecked(true);
                        rbTypeNK100.setChecked(false);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbType1648.setChecked(false);
                        gcmbtn.setChecked(false);
                        editTextAllChannel.setText(getResources().getString(R.string.default_chlwinnvr));
                        switchType();
                    }
                });
            }
        });

        // 1648: switchType fixes and hides its channel count, as for WinNVR.
        rbType1648.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButton1648);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbType1648.setChecked(true);
                        gcmbtn.setChecked(false);
                        editTextAllChannel.setText(getResources().getString(R.string.default_chl1648));
                        switchType();
                    }
                });
            }
        });

        // DK DVR is laid out and probed like NVR TI, including the NVR channel default.
        rbTypeDKDVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButtondkdvr);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbType1648.setChecked(false);
                        rbTypeDKDVR.setChecked(true);

                        editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
                        switchType();
                    }
                });
                // As for NVR TI, a known positive result skips the probe, and UID mode with a
                // typed UID sends it over P2P.
                if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                    if (rbTypeDKDVR.isChecked() && (!NVRPushFunc)) {
                        checkNVRPushFunc();
                    }
                }
            }
        });

        // 4G sets no channel count here; switchType forces UID mode and writes the IP camera
        // channel default.
        rbTypeVacron4G.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rgTypes.clearCheck();
                        rgTypes.check(R.id.radioButton4G);
                        rbTypeVacron4G.setChecked(true);
                        rbTypeccHDtv.setChecked(false);
                        rbTypeNK100.setChecked(false);
                        rbTypeDVR48.setChecked(false);
                        rbTypeVehicle.setChecked(false);
                        rbTypeIPCam.setChecked(false);
                        rbTypeNVR.setChecked(false);
                        rbTypePC200.setChecked(false);
                        rbTypeDXDVR.setChecked(false);
                        rbTypeCloud.setChecked(false);
                        rbTypeLEXCard.setChecked(false);
                        rbTypeccHDtv.setChecked(false);
                        rbType1648.setChecked(false);
                        rbTypeDKDVR.setChecked(false);
                        switchType();
                    }
                });
            }
        });

        // Until GCMTask answers with message 99, supportGCM stays "N", so push rows that depend on
        // probe results stay hidden; a stored push "Y" for NVR TI or DK DVR still shows its row.
        supportGCM = new String("N");

        // 結果由 MsgHandler 的 99 訊息回傳
        GCMTask gcmTask = new GCMTask(DeviceInfo.this, supportGCM, MsgHandler, false);
        // Started after every view and listener exists; its result runs switchTypeKeepingForm,
        // which needs gcm, gcmbtn and the edit fields assigned above.
        gcmTask.start();
    }//end onCreate

    /**
     * Runs after onCreate and after each return to the screen, including from the scanner, where
     * onActivityResult has already run. It picks the starting type, restores the stored values for
     * an existing entry, and ends with switchType so the layout matches.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sets Util's shared live flag, which onPause clears, and empties Util's TUTK connection
        // data.
        Util.bLiveIsRunningForTUTK = true;
        Util.clearALL_alTUTK_Connect_Data();
        // Undoes the scan button's own disabling once the scanner has closed or the screen is
        // shown again.
        btnScan.setEnabled(true);

        // Unless the entry came from an IP search or this is the scanner's return, every resume
        // first selects Vehicle. For an existing entry the stored type overrides this below. For a
        // new entry, a type picked before leaving the screen is reset, except for the scan.
        if (isIPSearchData == false && bIsScanRtn == false) {
            editTextAllChannel.setText(getResources().getString(R.string.default_chlvehicle));
            rgTypes.clearCheck();
            rgTypes.check(R.id.radioButtonVehicle);

            rbTypeDXDVR.setChecked(false);
            rbTypeDVR48.setChecked(false);
            rbTypeVehicle.setChecked(true);
            rbTypeIPCam.setChecked(false);
            rbTypeNVR.setChecked(false);
            rbTypePC200.setChecked(false);
            rbTypeCloud.setChecked(false);
            rbTypeLEXCard.setChecked(false);
            rbTypeNK100.setChecked(false);
            rbTypeWinNVR.setChecked(false);
            rbType1648.setChecked(false);
            rbTypeDKDVR.setChecked(false);
            rbTypeccHDtv.setChecked(false);
            rbTypeVacron4G.setChecked(false);
        }
        // Filled by the DX DVR case below and read again by the type-5 push branch later in this
        // method; it stays "" for other types.
        String dxGcm = "";

        // Restoring runs only for an existing entry. Every step sits in one try, so a failure such
        // as a non-numeric stored type skips the rest of the restore but still reaches the final
        // switchType.
        if (!bAdd) {
            try {
				/* 設定types */
                String type = settingsInfo.getType();
                if (type != null) {
                    // Stored codes 1 to 14 select the matching button; a null or unknown code
                    // selects DX DVR. rgTypes.check does not run the buttons' click handlers, so
                    // these selections start no probe and load no default channel count.
                    switch (Integer.valueOf(type)) {
                        case 1: // DVR48
                            rgTypes.check(R.id.radioButtonDVR48);
                            break;
                        case 2: // Vehicle
                            rgTypes.check(R.id.radioButtonVehicle);
                            // rbBaiduMap is chosen only for a stored "Y" in any letter case; null
                            // or anything else selects rbGoogleMap.
                            String bUseBaiduMap = settingsInfo.getUseBaiduMap();
                            if (bUseBaiduMap != null && bUseBaiduMap.equalsIgnoreCase("Y"))
                                rgMapTypes.check(R.id.rbBaiduMap);
                            else
                                rgMapTypes.check(R.id.rbGoogleMap);

                            // saveData stores a vehicle ID only while the device ID toggle is
                            // on, so a stored ID means the toggle was on.
                            if (type != null) {
                                // A null or empty stored ID maps to case 0, with the toggle off
                                // and the field disabled; any other value maps to case 1, which
                                // turns the toggle on and puts the ID in the field.
                                switch (settingsInfo.getVehicleID() == null || settingsInfo.getVehicleID().equals("") ? 0 : 1) {
                                    case 0:
                                        sIsOnClickOpenDeviceId = "0";
                                        toggleButtonOpenDeviceId.setChecked(false);
                                        editTextDeviceId.setEnabled(false);
                                        break;
                                    case 1:
                                        sIsOnClickOpenDeviceId = "1";
                                        toggleButtonOpenDeviceId.setChecked(true);
                                        editTextDeviceId.setEnabled(true);
                                        //  如果有記錄VehicleID，要把Record值放入裝置ID欄位。
                                        if (settingsInfo.getVehicleID() != null) {
                                            editTextDeviceId.setText(settingsInfo.getVehicleID());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 3: // IP Camera
                            rgTypes.check(R.id.radioButtonIPCamTI);
                            break;
                        case 4: // NVR TI
                            rgTypes.check(R.id.radioButtonNVRTI);
                            // Audio restore, repeated for types 4, 5, 6, 10 and 13: only a stored
                            // "play" turns the toggle on; null or any other value means "stop".
                            String isClickAudio = settingsInfo.getIsClickAudio();

                            if (isClickAudio != null) {
                                if (isClickAudio.equals("play")) {
                                    toggleButtonOpenAudio.setChecked(true);
                                    sIsOnClickOpenAudio = "play";
                                } else {
                                    toggleButtonOpenAudio.setChecked(false);
                                    sIsOnClickOpenAudio = "stop";
                                }
                            } else {
                                toggleButtonOpenAudio.setChecked(false);
                                sIsOnClickOpenAudio = "stop";
                            }

                            break;
                        case 5: // DX DVR
                            isClickAudio = settingsInfo.getIsClickAudio();

                            if (isClickAudio != null) {
                                if (isClickAudio.equals("play")) {
                                    toggleButtonOpenAudio.setChecked(true);
                                    sIsOnClickOpenAudio = "play";
                                } else {
                                    toggleButtonOpenAudio.setChecked(false);
                                    sIsOnClickOpenAudio = "stop";
                                }
                            } else {
                                toggleButtonOpenAudio.setChecked(false);
                                sIsOnClickOpenAudio = "stop";
                            }
                            dxGcm = settingsInfo.getDXGcm();

                            Log.i("TAG", "gcm:" + dxGcm);

                            // A stored "Y", or no value at all, checks the push toggle, while any
                            // other value unchecks it; every path also selects the DX DVR button.
                            if (dxGcm != null) {
                                if (dxGcm.equals("Y")) {
                                    gcmbtn.setChecked(true);
                                    rgTypes.check(R.id.radioButtonDX_DVR);
                                } else {
                                    gcmbtn.setChecked(false);
                                    rgTypes.check(R.id.radioButtonDX_DVR);
                                }
                            } else {
                                gcmbtn.setChecked(true);
                                rgTypes.check(R.id.radioButtonDX_DVR);
                            }
                            break;
                        case 6: // PC200
                            rgTypes.check(R.id.radioButtonPC200TI);
                            isClickAudio = settingsInfo.getIsClickAudio();

                            if (isClickAudio != null) {
                                if (isClickAudio.equals("play")) {
                                    toggleButtonOpenAudio.setChecked(true);
                                    sIsOnClickOpenAudio = "play";
                                } else {
                                    toggleButtonOpenAudio.setChecked(false);
                                    sIsOnClickOpenAudio = "stop";
                                }
                            } else {
                                toggleButtonOpenAudio.setChecked(false);
                                sIsOnClickOpenAudio = "stop";
                            }
                            break;
                        case 7: // Cloud
                            rgTypes.check(R.id.radioButtonCloud);
                            break;
                        case 8: // LEX Card
                            rgTypes.check(R.id.radioButtonLEXCard);
                            break;
                        case 9: // NK100
                            rgTypes.check(R.id.radioButtonNK100);
                            break;
                        case 10: // ccHDtv
                            rgTypes.check(R.id.radioButtonccHDtv);
                            isClickAudio = settingsInfo.getIsClickAudio();

                            if (isClickAudio != null) {
                                if (isClickAudio.equals("play")) {
                                    toggleButtonOpenAudio.setChecked(true);
                                    sIsOnClickOpenAudio = "play";
                                } else {
                                    toggleButtonOpenAudio.setChecked(false);
                                    sIsOnClickOpenAudio = "stop";
                                }
                            } else {
                                toggleButtonOpenAudio.setChecked(false);
                                sIsOnClickOpenAudio = "stop";
                            }
                            break;
                        case 11: // WinNVR
                            rgTypes.check(R.id.radioButtonWinNVR);
                            break;
                        case 12: // 1648
                            rgTypes.check(R.id.radioButton1648);
                            break;
                        case 13: // DK DVR
                            rgTypes.check(R.id.radioButtondkdvr);
                            isClickAudio = settingsInfo.getIsClickAudio();

                            if (isClickAudio != null) {
                                if (isClickAudio.equals("play")) {
                                    toggleButtonOpenAudio.setChecked(true);
                                    sIsOnClickOpenAudio = "play";
                                } else {
                                    toggleButtonOpenAudio.setChecked(false);
                                    sIsOnClickOpenAudio = "stop";
                                }
                            } else {
                                toggleButtonOpenAudio.setChecked(false);
                                sIsOnClickOpenAudio = "stop";
                            }
                            break;
                        case 14: // 4G
                            rgTypes.check(R.id.radioButton4G);
                            break;
                        // Unknown codes fall back to DX DVR, as does a null type in the else
                        // below.
                        default:
                            rgTypes.check(R.id.radioButtonDX_DVR);
                            break;
                    }//end switch
                } else {
                    rgTypes.check(R.id.radioButtonDX_DVR);
                }

				/* 設定Name */
                String name = settingsInfo.getName();
                // Name, IP, ports, account and password overwrite whatever defaults were placed
                // earlier; a null stored value leaves its field as it was.
                if (name != null) {
                    editTextName.setText(name);
                }

				/* 設定IP */
                String ip = settingsInfo.getIP();
                Log.i("IP", "" + ip);
                if (ip != null) {
                    editTextIP.setText(ip);
                }

				/* 設定DisplayPort */
                String displayPort = settingsInfo.getPort();
                Log.i("Port", "" + displayPort);
                if ((displayPort != null)) {
                    editTextDisplayPort.setText(displayPort);
                }
				/* 設定CmdPort */
                String cmdPort = settingsInfo.getCmdPort();
                Log.i("CmdPort", "" + cmdPort);
                if (cmdPort != null) {
                    editTextCmdPort.setText(cmdPort);
                }

				/* 設定Account */
                String acc = settingsInfo.getUserAccount();
                Log.i("UserAccount", "" + acc);
                if (acc != null) {
                    editTextAcc.setText(acc);
                }
				/* 設定Password */
                String pwd = settingsInfo.getUserPassword();
                if (pwd != null) {
                    editTextPwd.setText(pwd);
                }


				/* 設定SelectChannel */
                String physicalchannel = settingsInfo.getSelectChannel();
                // Without a stored channel count, nullAllChannel fills in the type's default, but
                // only if the field is empty or "0" at this point.
                Log.i("SelectChannel", "" + physicalchannel);
                if (physicalchannel != null) {
                    editTextAllChannel.setText(physicalchannel);
                } else {
                    nullAllChannel();
                }
                // The type is read again from the record; the numeric comparisons below throw for
                // a null or non-numeric type, which ends up in the surrounding catch.
                String typeForChecks = settingsInfo.getType();

				/* 設定NVR 是否支援gcm、UID */
                if (Integer.valueOf(typeForChecks) == 4 || Integer.valueOf(typeForChecks) == 10 || Integer.valueOf(typeForChecks) == 13) {
                    // Push restore for NVR TI, ccHDtv and DK DVR. A stored "Y" is accepted without
                    // probing: the toggle is checked, NVRPushFunc is set and the MAC list is
                    // rebuilt.
                    String isNVRSupportGCM = settingsInfo.getGcm();
                    if (isNVRSupportGCM != null) {
                        if (isNVRSupportGCM.equals("Y")) {
                            gcmbtn.setChecked(true);
                            NVRPushFunc = true;

                            if (settingsInfo.getNVRMACAddress() != null) {
                                Log.i("TAG", "Resume settingsInfo.getNVRMACAddress() is not null!!");
                                // Worked example: a stored "A@@B" becomes the two slots {"A",
                                // "B"}, in the same order saveData joined them.
                                String[] sList = settingsInfo.getNVRMACAddress().split("@@");
                                sMACAddress = new String[sList.length];
                                for (int ii = 0; ii < sList.length; ii++) {
                                    sMACAddress[ii] = sList[ii];
                                    Log.i("TAG", "Resume sMACAddress[" + ii + "]:" + sMACAddress[ii]);
                                }
                            } else {
                                Log.i("TAG", "Resume settingsInfo.getNVRMACAddress() is null!!");
                            }
                        } else {
                            // With push saved as anything other than "Y", the device is probed
                            // again: over HTTP when IP and port are present and the type is NVR TI
                            // or DK DVR, then over P2P when the stored choice is "0" and a UID
                            // exists. ccHDtv reaches only the P2P probe.
                            gcmbtn.setChecked(false);
                            NVRPushFunc = false;
                            if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                                if (rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()) {
                                    checkNVRPushFunc();
                                }
                            }

                            // "0" is the UID choice written by saveData; "1" is server IP. When a
                            // stored UID is present, the following checkNVRPushFunc call asks the
                            // device by UID over P2P.
                            if (settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")) {
                                // Setting rbUID and the UID text before the call makes
                                // checkNVRPushFunc take the P2P path.
                                rbUID.setChecked(true);
                                rbServerIP.setChecked(false);
                                if ((settingsInfo.getUID() != null) && !settingsInfo.getUID().equals("")) {
                                    editTextUID.setText(settingsInfo.getUID());
                                    checkNVRPushFunc();
                                }
                            }
                        }
                    } else {
                        // No stored push value is handled like "N": the device is probed again in
                        // the same two ways.
                        gcmbtn.setChecked(false);
                        NVRPushFunc = false;
                        if (!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")) {
                            if (rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()) {
                                checkNVRPushFunc();
                            }
                        }

                        if (settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")) {
                            rbUID.setChecked(true);
                            rbServerIP.setChecked(false);
                            if ((settingsInfo.getUID() != null) && !settingsInfo.getUID().equals("")) {
                                editTextUID.setText(settingsInfo.getUID());
                                checkNVRPushFunc();
                            }
                        }
                    }
                } else if (Integer.valueOf(typeForChecks) == 3) {
                    // IP camera restores only the UID choice and UID text; no push probe applies
                    // to this type.
                    if (settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")) {
                        rbUID.setChecked(true);
                        rbServerIP.setChecked(false);
                        if ((settingsInfo.getUID() != null) && !settingsInfo.getUID().equals("")) {
                            editTextUID.setText(settingsInfo.getUID());
                        }
                    }
                } else if (Integer.valueOf(typeForChecks) == 14) {
                    // 4G restores only the UID text; switchType forces UID mode for this type.
                    if ((settingsInfo.getUID() != null) && !settingsInfo.getUID().equals("")) {
                        editTextUID.setText(settingsInfo.getUID());
                    }
                } else if (Integer.valueOf(typeForChecks) == 5) {
                    // saveData writes "N" for DX DVR only when the push row was visible and
                    // unchecked, so a stored "N" sets DXPushFunc without a probe and the row comes
                    // back visible with the toggle off. A stored "Y" or no value starts a fresh DX
                    // probe.
                    if (dxGcm != null) {
                        if (dxGcm.equals("N")) {
                            DXPushFunc = true;
                        } else {
                            checkDXPushFunc(editTextIP.getText().toString().trim()
                                    , editTextDisplayPort.getText().toString().trim());
                        }
                    } else {
                        checkDXPushFunc(editTextIP.getText().toString().trim()
                                , editTextDisplayPort.getText().toString().trim());
                    }
                }

				/* multiple streams */
                typeForChecks = settingsInfo.getType();
                // Main stream is restored for types 2, 3, 4, 5, 9, 10, 11, 13 and 14, and only "Y"
                // checks it; other types keep the toggle as it is.
                if (Integer.valueOf(typeForChecks) == 5 ||
                        Integer.valueOf(typeForChecks) == 10 ||
                        Integer.valueOf(typeForChecks) == 11 ||
                        Integer.valueOf(typeForChecks) == 4 ||
                        Integer.valueOf(typeForChecks) == 3 ||
                        Integer.valueOf(typeForChecks) == 9 ||
                        Integer.valueOf(typeForChecks) == 2 ||
                        Integer.valueOf(typeForChecks) == 13 ||
                        Integer.valueOf(typeForChecks) == 14) {
                    String mainStream = settingsInfo.getMainStream();
                    if (mainStream != null) {
                        if (mainStream.equals("Y")) {
                            tbMainStream.setChecked(true);
                        } else {
                            tbMainStream.setChecked(false);
                        }
                    } else {
                        tbMainStream.setChecked(false);
                    }
                }
            } catch (Exception e) {
                // Any failure above ends the restore here; fields already set keep their values.
                e.getStackTrace();
                Log.i("Error", "DeviceInfo 設定初始值有誤");
            }
        } else {
            // A new entry starts with push checked. For types other than DX DVR, saveData stores
            // "Y" only if the row is also visible when saving; for DX DVR a checked toggle is
            // stored as "Y" either way.
            gcmbtn.setChecked(true);

            if (isFirstLoad) {
                // On the first resume a UID choice "0" found in a new entry's record is cleared,
                // so switchType starts NVR TI, ccHDtv and DK DVR in server IP mode; later resumes
                // keep it, including the "0" a scan stores.
                if (settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")) {
                    settingsInfo.setNVRUIDSelect("");
                }
                isFirstLoad = false;
            }
        }
        // The layout pass runs last so it sees the type, UID choice and push flags set above; on a
        // scan return it also consumes bIsScanRtn.
        switchType();
    }

    /**
     * On the way back from the scanner this runs before onResume, so QRCodeValue is in place when
     * onResume's switchType applies the scan layout. A cancelled scan skips the body, but
     * bIsScanRtn is still set, so the scan layout is applied without a UID.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN_REQUEST:
                    // The scanner returns its text in the "QRCODE" extra.
                    QRCodeValue = data.getExtras().getString("QRCODE");

                    // A null or empty scan result leaves the UID field and the push state
                    // unchanged.
                    if (QRCodeValue != null && !QRCodeValue.equals("")) {
                        editTextUID.setText(QRCodeValue);
                        // This starts the HTTP probe, or the P2P one when UID mode is already
                        // selected with a non-empty UID.
                        checkNVRPushFunc();
                    }
                    break;
            }
        }
    }

    /**
     * Lays out the form for the checked type and writes the type's defaults where fields are empty
     * or the entry is new. It reads settingsInfo, bAdd, isIPSearchData, canHWDecode, the push
     * flags, supportGCM and QRCodeValue, and it is called by every type handler, by onResume, and
     * through switchTypeKeepingForm by MsgHandler.
     */
    public void switchType() {
        //  預設的設定值字串
        //  DVR48
        String sDefault_display_port_DVR48 = getResources().getString(R.string.default_display_port_dvr48);
        // The defaults are read from resources on every call; most types share default_Account and
        // default_Password, and each type has its own display and command port strings.
        String sDefault_command_port_DVR48 = getResources().getString(R.string.default_command_port_dvr48);

        //  Vehicle
        String sDefault_display_port_Vehicle = getResources().getString(R.string.default_display_port_vehicle);
        String sDefault_command_port_Vehicle = getResources().getString(R.string.default_command_port_vehicle);

        //  IPCam TI
        String sDefaultAcc_IPCamTI = getResources().getString(R.string.default_Account);
        String sDefaultPwd_IPCamTI = getResources().getString(R.string.default_Password);

        String sDefault_display_port_IPCamTI = getResources().getString(R.string.default_display_port_ipcam_ti);
        String sDefault_command_port_IPCamTI = getResources().getString(R.string.default_command_port_ipcam_ti);

        //  NVR TI
        String sDefaultAcc_NVRTI = getResources().getString(R.string.default_Account);
        String sDefaultPwd_NVRTI = getResources().getString(R.string.default_Password);

        String sDefault_display_port_NVRTI = getResources().getString(R.string.default_display_port_nvr_ti);
        String sDefault_command_port_NVRTI = getResources().getString(R.string.default_command_port_nvr_ti);

        //  Cloud
        String sDefault_display_port_Cloud = getResources().getString(R.string.default_display_port_cloud);
        String sDefault_command_port_Cloud = getResources().getString(R.string.default_command_port_cloud);

        //  DX DVR
        String sDefaultAcc_DXDVR = getResources().getString(R.string.default_Account);

        String sDefault_display_port_DXDVR = getResources().getString(R.string.default_display_port_newdvr);
        String sDefault_command_port_DXDVR = getResources().getString(R.string.default_command_port_newdvr);

        //  PC200
        String sDefaultAcc_PC200 = getResources().getString(R.string.default_Account);
        String sDefaultPwd_PC200 = getResources().getString(R.string.default_Password);

        String sDefault_display_port_PC200 = getResources().getString(R.string.default_display_port_pc200);
        String sDefault_command_port_PC200 = getResources().getString(R.string.default_command_port_pc200);

        //  LEX Card
        String sDefaultAcc_LEXCard = getResources().getString(R.string.default_Account);
        String sDefaultPwd_LEXCard = getResources().getString(R.string.default_Password);

        String sDefault_display_port_LEXCard = getResources().getString(R.string.default_display_port_lexcard);
        String sDefault_command_port_LEXCard = getResources().getString(R.string.default_command_port_lexcard);

        //  NK100
        String sDefaultAcc_NK100 = getResources().getString(R.string.default_Account);

        //	WinNVR
        String sDefaultAcc_WinNVR = getResources().getString(R.string.default_Account);
        String sDefaultPwd_WinNVR = getResources().getString(R.string.default_Password);

        String sDefault_display_port_WinNVR = getResources().getString(R.string.default_display_port_winnvr);
        String sDefault_command_port_WinNVR = getResources().getString(R.string.default_command_port_winnvr);

        // 1648
        String sDefaultAcc_1648 = getResources().getString(R.string.default_Account);
        String sDefaultPwd_1648 = getResources().getString(R.string.default_Password);

        // After a scan, the stored type decides the layout. Types 4, 10, 13 and 14 keep their
        // type; anything else becomes IP camera. A new entry (no stored type) keeps the type
        // picked before the scan. UID mode is forced after the type is chosen.
        if (bIsScanRtn == true) {
            // Cleared before anything else, so only one layout pass per scanner launch applies
            // this block.
            bIsScanRtn = false;
            String type = settingsInfo.getType();
            if (type != null) {
                // Clearing the group first lets the single check below leave exactly one button
                // selected.
                rgTypes.clearCheck();
                if (Integer.valueOf(type) == 4) {
                    rgTypes.check(R.id.radioButtonNVRTI);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(true);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbTypeDKDVR.setChecked(false);
                    rbTypeVacron4G.setChecked(false);
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
                } else if (Integer.valueOf(type) == 10) {
                    rgTypes.check(R.id.radioButtonccHDtv);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeccHDtv.setChecked(true);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeDKDVR.setChecked(false);
                    rbTypeVacron4G.setChecked(false);
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlcchdtv));
                } else if (Integer.valueOf(type) == 13) {
                    rgTypes.check(R.id.radioButtondkdvr);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeDKDVR.setChecked(true);
                    rbTypeVacron4G.setChecked(false);
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
                } else if (Integer.valueOf(type) == 14) {
                    rgTypes.check(R.id.radioButton4G);
                    rbTypeVacron4G.setChecked(true);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(false);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbType1648.setChecked(false);
                    // 4G shares the IP camera channel default.
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
                } else {
                    // Any stored code other than 4, 10, 13 and 14 switches the entry to IP camera
                    // with its channel default.
                    rgTypes.check(R.id.radioButtonIPCamTI);
                    rbTypeDXDVR.setChecked(false);
                    rbTypeDVR48.setChecked(false);
                    rbTypeVehicle.setChecked(false);
                    rbTypeIPCam.setChecked(true);
                    rbTypeNVR.setChecked(false);
                    rbTypePC200.setChecked(false);
                    rbTypeCloud.setChecked(false);
                    rbTypeLEXCard.setChecked(false);
                    rbTypeNK100.setChecked(false);
                    rbTypeWinNVR.setChecked(false);
                    rbTypeccHDtv.setChecked(false);
                    rbType1648.setChecked(false);
                    rbTypeVacron4G.setChecked(false);
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
                }
            } else {
                // A new entry keeps the picked type, and its UID choice is stored so that the
                // type's branch below shows the UID rows.
                settingsInfo.setNVRUIDSelect("0");
            }
            // Every scan return turns on the UID radio and shows the UID rows, whatever the type;
            // the type's branch below can hide them again, as the IP camera branch does.
            rbUID.setChecked(true);
            rbServerIP.setChecked(false);
            llUID.setVisibility(View.VISIBLE);
            llUIDInput.setVisibility(View.VISIBLE);
            llAddr.setVisibility(View.GONE);
            llPort.setVisibility(View.GONE);
        }

        // The checked button's id picks the branch. With no button checked the id matches no case,
        // and the default DX DVR layout applies.
        switch (rgTypes.getCheckedRadioButtonId()) {
            // 1648 hides the audio, device ID, push, map and main-stream rows, and its channel
            // count is fixed and hidden.
            case R.id.radioButton1648:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);
                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);
                tvMainStream.setVisibility(LinearLayout.GONE);
                tbMainStream.setVisibility(LinearLayout.GONE);

                editTextAllChannel.setText(getResources().getString(R.string.default_chl1648));
                //頻道數固定
                editTextAllChannel.setEnabled(false);
                editTextAllChannel.setVisibility(View.GONE);
                textAllChannel.setVisibility(View.GONE);

                /* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    // A record with an empty name is treated as new and gets this type's default
                    // ports; a named record keeps the ports restored from it.
                    editTextDisplayPort.setText(getResources().getString(R.string.default_display_port_1648));
                    editTextCmdPort.setText(getResources().getString(R.string.default_command_port_1648));
                }
                /* 設定Account */
                if (editTextAcc.getText().toString().length() == 0) {
                    // The default account fills only an empty field, so a typed or restored
                    // account is kept.
                    editTextAcc.setText(sDefaultAcc_1648);
                }
				/* 設定Password */
                if ((settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) && (settingsInfo.getName() == null || settingsInfo.getName().equals("") || isIPSearchData)) {
                    // The default password is written only when no password is stored and the
                    // entry is new or came from a search.
                    editTextPwd.setText(sDefaultPwd_1648);
                }
                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);

                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            // 4G is UID-only: the UID radio is forced on, the UID choice row is hidden so it
            // cannot be changed, and only the UID input is shown. It borrows the IP camera's
            // ports, account, password and channel count.
            case R.id.radioButton4G:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);
                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);
                rbUID.setChecked(true);
                rbServerIP.setChecked(false);

                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }
                editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
                //頻道數固定
                editTextAllChannel.setEnabled(false);

                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_IPCamTI);
                    editTextCmdPort.setText(sDefault_command_port_IPCamTI);
                }
                if (editTextAcc.getText().toString().length() == 0) {
                    editTextAcc.setText(sDefaultAcc_IPCamTI);
                }
                if ((settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) && (settingsInfo.getName() == null || settingsInfo.getName().equals(""))) {
                    editTextPwd.setText(sDefaultPwd_IPCamTI);
                }

                // A scanned UID is copied into the field once and then cleared, so later layout
                // passes keep what the user typed.
                if (QRCodeValue != null && !QRCodeValue.equals("")) {
                    editTextUID.setText(QRCodeValue);
                    QRCodeValue = "";
                }
                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.VISIBLE);
                llAddr.setVisibility(View.GONE);
                llPort.setVisibility(View.GONE);
                break;
            case R.id.radioButtonCloud:

                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);

                // Cloud's channel default is written on every pass but stays editable;
                // switchTypeKeepingForm puts a typed value back after a probe.
                editTextAllChannel.setText(getResources().getString(R.string.default_chlcloud));
                editTextAllChannel.setEnabled(true);
                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);
                tvMainStream.setVisibility(LinearLayout.GONE);
                tbMainStream.setVisibility(LinearLayout.GONE);

				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_Cloud);
                    editTextCmdPort.setText(sDefault_command_port_Cloud);
                }

                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            // DVR48 blanks the account and password fields when the record stores none, so
            // defaults left by another type do not remain.
            case R.id.radioButtonDVR48:
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);

                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);
                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                tvMainStream.setVisibility(LinearLayout.GONE);
                tbMainStream.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);

                editTextAllChannel.setEnabled(true);
				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_DVR48);
                    editTextCmdPort.setText(sDefault_command_port_DVR48);
                }
                if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
                    editTextAcc.setText("");
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }

                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            // IP camera fixes the channel count at its default and disables the field; the
            // main-stream toggle follows canHWDecode.
            case R.id.radioButtonIPCamTI:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);

                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);
                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }

                editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
                //頻道數固定
                editTextAllChannel.setEnabled(false);

                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_IPCamTI);
                    editTextCmdPort.setText(sDefault_command_port_IPCamTI);
                }
                if (editTextAcc.getText().toString().length() == 0) {
                    editTextAcc.setText(sDefaultAcc_IPCamTI);
                }
                if ((settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) && (settingsInfo.getName() == null || settingsInfo.getName().equals("") || isIPSearchData)) {
                    editTextPwd.setText(sDefaultPwd_IPCamTI);
                }

                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            // LEX Card hides the channel row with INVISIBLE rather than GONE, which keeps its
            // space in the layout.
            case R.id.radioButtonLEXCard:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);

                editTextAllChannel.setText(getResources().getString(R.string.default_chllexcard));
                editTextAllChannel.setEnabled(false);
                editTextAllChannel.setVisibility(View.INVISIBLE);
                textAllChannel.setVisibility(View.INVISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                tvMainStream.setVisibility(LinearLayout.GONE);
                tbMainStream.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);

				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_LEXCard);
                    editTextCmdPort.setText(sDefault_command_port_LEXCard);
                }
                if (editTextAcc.getText().toString().length() == 0) {
                    editTextAcc.setText(sDefaultAcc_LEXCard);
                }
                if (editTextPwd.getText().toString().length() == 0) {
                    editTextPwd.setText(sDefaultPwd_LEXCard);
                }
                // For a new entry the LEX Card defaults replace whatever account and password were
                // typed.
                if (bAdd) {
                    editTextAcc.setText(sDefaultAcc_LEXCard);
                    editTextPwd.setText(sDefaultPwd_LEXCard);
                }
                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            // NK100 uses the DX DVR default ports; a new entry gets the default account and an
            // empty password.
            case R.id.radioButtonNK100:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);

                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                editTextAllChannel.setEnabled(true);
                llMap.setVisibility(LinearLayout.GONE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }

				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_DXDVR);
                    editTextCmdPort.setText(sDefault_command_port_DXDVR);
                }
                if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
                    editTextAcc.setText("");
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }
                if (bAdd) {
                    editTextAcc.setText(sDefaultAcc_NK100);
                    editTextPwd.setText("");
                }
                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            case R.id.radioButtonNVRTI:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);

                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                llMap.setVisibility(LinearLayout.GONE);
                // A stored "Y" shows the push row outright; otherwise it appears only when a probe
                // found an address and GCMTask reported "Y". For example, a stored "N" with
                // NVRPushFunc true and supportGCM "y" shows the row, since the comparison ignores
                // case; with supportGCM "N" it stays hidden.
                String isNVRSupportGCM = settingsInfo.getGcm();
                if (isNVRSupportGCM != null) {
                    if (isNVRSupportGCM.equals("Y")) {
                        gcm.setVisibility(LinearLayout.VISIBLE);
                        gcmbtn.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        if (NVRPushFunc && supportGCM.equalsIgnoreCase("Y")) {
                            gcm.setVisibility(LinearLayout.VISIBLE);
                            gcmbtn.setVisibility(LinearLayout.VISIBLE);
                        } else {
                            gcm.setVisibility(LinearLayout.GONE);
                            gcmbtn.setVisibility(LinearLayout.GONE);
                        }
                    }
                } else {
                    if (NVRPushFunc && supportGCM.equalsIgnoreCase("Y")) {
                        gcm.setVisibility(LinearLayout.VISIBLE);
                        gcmbtn.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        gcm.setVisibility(LinearLayout.GONE);
                        gcmbtn.setVisibility(LinearLayout.GONE);
                    }
                }
                // This canHWDecode choice is replaced below: UID mode hides main stream, and
                // server IP mode shows it.
                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }

                editTextAllChannel.setEnabled(true);

                // A record with an empty name gets the NVR TI default ports.
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_NVRTI);
                    editTextCmdPort.setText(sDefault_command_port_NVRTI);
                }
                if (editTextAcc.getText().toString().length() == 0) {
                    editTextAcc.setText(sDefaultAcc_NVRTI);
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }
                // A new entry gets the NVR TI default account and password even over typed values;
                // an existing entry with no stored password gets a blank one.
                if (bAdd) {
                    editTextAcc.setText(sDefaultAcc_NVRTI);
                    editTextPwd.setText(sDefaultPwd_NVRTI);
                }

                // The UID choice row is always visible for this type.
                llUID.setVisibility(View.VISIBLE);

                // UID mode hides the same rows and unchecks main stream, matching rbUID's click
                // handler. An unsaved UID choice counts too, since the P2P push check rebuilds
                // the layout.
                if (rbUID.isChecked() || settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")) {
                    rbUID.setChecked(true);
                    rbServerIP.setChecked(false);
                    llUIDInput.setVisibility(View.VISIBLE);
                    llAddr.setVisibility(View.GONE);
                    llPort.setVisibility(View.GONE);
                    // multiple streams
                    tvMainStream.setVisibility(View.GONE);
                    tbMainStream.setVisibility(View.GONE);
                    tbMainStream.setChecked(false);
                    toggleButtonOpenAudio.setVisibility(View.GONE);
                    textViewOpenAudio.setVisibility(View.GONE);
                } else {
                    rbUID.setChecked(false);
                    rbServerIP.setChecked(true);
                    llUIDInput.setVisibility(View.GONE);
                    llAddr.setVisibility(View.VISIBLE);
                    llPort.setVisibility(View.VISIBLE);
                    // multiple streams
                    tvMainStream.setVisibility(View.VISIBLE);
                    tbMainStream.setVisibility(View.VISIBLE);
                    toggleButtonOpenAudio.setVisibility(View.VISIBLE);
                    textViewOpenAudio.setVisibility(View.VISIBLE);
                }

                // The stored UID is written first, and a fresh scan result replaces it once.
                if ((settingsInfo.getUID() != null) && !settingsInfo.getUID().equals("")) {
                    editTextUID.setText(settingsInfo.getUID());
                }
                if (QRCodeValue != null && !QRCodeValue.equals("")) {
                    editTextUID.setText(QRCodeValue);
                    QRCodeValue = "";
                }
                break;
            // PC200 and DX DVR are the types that show the audio toggle whatever the connection
            // mode.
            case R.id.radioButtonPC200TI:
                toggleButtonOpenAudio.setVisibility(View.VISIBLE);
                textViewOpenAudio.setVisibility(View.VISIBLE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);

                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);
                tvMainStream.setVisibility(LinearLayout.GONE);
                tbMainStream.setVisibility(LinearLayout.GONE);

                editTextAllChannel.setEnabled(true);

				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_PC200);
                    editTextCmdPort.setText(sDefault_command_port_PC200);
                }
                if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
                    editTextAcc.setText("");
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }
                if (bAdd) {
                    editTextAcc.setText(sDefaultAcc_PC200);
                    editTextPwd.setText(sDefaultPwd_PC200);
                }
                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            // Vehicle shows the map choice row, the only branch that does; the device ID rows keep
            // their current visibility.
            case R.id.radioButtonVehicle:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);

                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.VISIBLE);

                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }

                editTextAllChannel.setEnabled(true);
				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_Vehicle);
                    editTextCmdPort.setText(sDefault_command_port_Vehicle);
                }
                if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
                    editTextAcc.setText("");
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }

                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            case R.id.radioButtonWinNVR:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);

                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);

                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                llMap.setVisibility(LinearLayout.GONE);
                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }
                // WinNVR fixes its channel count, disables the field and hides the row.
                editTextAllChannel.setText(getResources().getString(R.string.default_chlwinnvr));
                //頻道數固定
                editTextAllChannel.setEnabled(false);
                editTextAllChannel.setVisibility(View.GONE);
                textAllChannel.setVisibility(View.GONE);

				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_WinNVR);
                    editTextCmdPort.setText(sDefault_command_port_WinNVR);
                }
                /* 設定Account */
                if (editTextAcc.getText().toString().length() == 0) {
                    editTextAcc.setText(sDefaultAcc_WinNVR);
                }
				/* 設定Password */
                if ((settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) && (settingsInfo.getName() == null || settingsInfo.getName().equals("") || isIPSearchData)) {
                    editTextPwd.setText(sDefaultPwd_WinNVR);
                }
                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);

                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
            // ccHDtv is laid out like NVR TI but without a push row; its UID layout follows the
            // stored choice "0".
            case R.id.radioButtonccHDtv:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);
                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);

                editTextAllChannel.setEnabled(true);
                llMap.setVisibility(LinearLayout.GONE);
                gcm.setVisibility(LinearLayout.GONE);
                gcmbtn.setVisibility(LinearLayout.GONE);
                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }

                // A record with an empty name gets the NVR TI default ports.
                if ((settingsInfo.getName() == null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_NVRTI);
                    editTextCmdPort.setText(sDefault_command_port_NVRTI);
                }
                if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
                    editTextAcc.setText("");
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }
                // A new entry gets the NVR TI default account and password even over typed values.
                if (bAdd) {
                    editTextAcc.setText(sDefaultAcc_NVRTI);
                    editTextPwd.setText(sDefaultPwd_NVRTI);
                }

                llUID.setVisibility(View.VISIBLE);
                if (settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")) {
                    rbUID.setChecked(true);
                    rbServerIP.setChecked(false);
                    llUIDInput.setVisibility(View.VISIBLE);
                    llAddr.setVisibility(View.GONE);
                    llPort.setVisibility(View.GONE);
                    // multiple streams
                    tvMainStream.setVisibility(View.GONE);
                    tbMainStream.setVisibility(View.GONE);
                    tbMainStream.setChecked(false);
                    toggleButtonOpenAudio.setVisibility(View.GONE);
                    textViewOpenAudio.setVisibility(View.GONE);
                } else {
                    rbUID.setChecked(false);
                    rbServerIP.setChecked(true);
                    llUIDInput.setVisibility(View.GONE);
                    llAddr.setVisibility(View.VISIBLE);
                    llPort.setVisibility(View.VISIBLE);
                    // multiple streams
                    tvMainStream.setVisibility(View.VISIBLE);
                    tbMainStream.setVisibility(View.VISIBLE);
                    toggleButtonOpenAudio.setVisibility(View.VISIBLE);
                    textViewOpenAudio.setVisibility(View.VISIBLE);
                }

                if ((settingsInfo.getUID() != null) && !settingsInfo.getUID().equals("")) {
                    editTextUID.setText(settingsInfo.getUID());
                }
                if (QRCodeValue != null && !QRCodeValue.equals("")) {
                    editTextUID.setText(QRCodeValue);
                    QRCodeValue = "";
                }
                break;
            // DK DVR follows the same layout rules as NVR TI, push row included.
            case R.id.radioButtondkdvr:
                toggleButtonOpenAudio.setVisibility(View.GONE);
                textViewOpenAudio.setVisibility(View.GONE);
                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);
                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);
                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                llMap.setVisibility(LinearLayout.GONE);
                isNVRSupportGCM = settingsInfo.getGcm();
                if (isNVRSupportGCM != null) {
                    if (isNVRSupportGCM.equals("Y")) {
                        gcm.setVisibility(LinearLayout.VISIBLE);
                        gcmbtn.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        if (NVRPushFunc && supportGCM.equalsIgnoreCase("Y")) {
                            gcm.setVisibility(LinearLayout.VISIBLE);
                            gcmbtn.setVisibility(LinearLayout.VISIBLE);
                        } else {
                            gcm.setVisibility(LinearLayout.GONE);
                            gcmbtn.setVisibility(LinearLayout.GONE);
                        }
                    }
                } else {
                    if (NVRPushFunc && supportGCM.equalsIgnoreCase("Y")) {
                        gcm.setVisibility(LinearLayout.VISIBLE);
                        gcmbtn.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        gcm.setVisibility(LinearLayout.GONE);
                        gcmbtn.setVisibility(LinearLayout.GONE);
                    }
                }
                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }

                editTextAllChannel.setEnabled(true);

                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_NVRTI);
                    editTextCmdPort.setText(sDefault_command_port_NVRTI);
                }
                if (editTextAcc.getText().toString().length() == 0) {
                    editTextAcc.setText(sDefaultAcc_NVRTI);
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }
                if (bAdd) {
                    editTextAcc.setText(sDefaultAcc_NVRTI);
                    editTextPwd.setText(sDefaultPwd_NVRTI);
                }

                llUID.setVisibility(View.VISIBLE);

                if (rbUID.isChecked() || settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")) {
                    rbUID.setChecked(true);
                    rbServerIP.setChecked(false);
                    llUIDInput.setVisibility(View.VISIBLE);
                    llAddr.setVisibility(View.GONE);
                    llPort.setVisibility(View.GONE);
                    // multiple streams
                    tvMainStream.setVisibility(View.GONE);
                    tbMainStream.setVisibility(View.GONE);
                    tbMainStream.setChecked(false);
                    toggleButtonOpenAudio.setVisibility(View.GONE);
                    textViewOpenAudio.setVisibility(View.GONE);
                } else {
                    rbUID.setChecked(false);
                    rbServerIP.setChecked(true);
                    llUIDInput.setVisibility(View.GONE);
                    llAddr.setVisibility(View.VISIBLE);
                    llPort.setVisibility(View.VISIBLE);
                    // multiple streams
                    tvMainStream.setVisibility(View.VISIBLE);
                    tbMainStream.setVisibility(View.VISIBLE);
                    toggleButtonOpenAudio.setVisibility(View.VISIBLE);
                    textViewOpenAudio.setVisibility(View.VISIBLE);
                }

                if ((settingsInfo.getUID() != null) && !settingsInfo.getUID().equals("")) {
                    editTextUID.setText(settingsInfo.getUID());
                }
                if (QRCodeValue != null && !QRCodeValue.equals("")) {
                    editTextUID.setText(QRCodeValue);
                    QRCodeValue = "";
                }
                break;
            // DX DVR has no body of its own and falls into default, which also handles the case of
            // no checked button.
            case R.id.radioButtonDX_DVR:

            default:
                toggleButtonOpenAudio.setVisibility(View.VISIBLE);
                textViewOpenAudio.setVisibility(View.VISIBLE);

                tvDeviceId.setVisibility(View.GONE);
                editTextDeviceId.setVisibility(View.GONE);

                toggleButtonOpenDeviceId.setVisibility(View.GONE);
                textViewOpenDeviceId.setVisibility(View.GONE);
                editTextAllChannel.setVisibility(View.VISIBLE);
                textAllChannel.setVisibility(View.VISIBLE);
                editTextAllChannel.setEnabled(true);
                llMap.setVisibility(LinearLayout.GONE);

                // The push row is shown only when DXPushFunc is true, from a DX check answering
                // "Y" or from onResume's stored "N", and GCMTask reported "Y"; for example,
                // DXPushFunc true with supportGCM "N" hides it.
                if (DXPushFunc && supportGCM.equalsIgnoreCase("Y")) {
                    gcm.setVisibility(LinearLayout.VISIBLE);
                    gcmbtn.setVisibility(LinearLayout.VISIBLE);
                } else {
                    gcm.setVisibility(LinearLayout.GONE);
                    gcmbtn.setVisibility(LinearLayout.GONE);
                }


                if (canHWDecode) {
                    tvMainStream.setVisibility(LinearLayout.VISIBLE);
                    tbMainStream.setVisibility(LinearLayout.VISIBLE);
                } else {
                    tvMainStream.setVisibility(LinearLayout.GONE);
                    tbMainStream.setVisibility(LinearLayout.GONE);
                }

				/* 新增時使用預設的連接端口 */
                if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
                    editTextDisplayPort.setText(sDefault_display_port_DXDVR);
                    editTextCmdPort.setText(sDefault_command_port_DXDVR);
                }
                if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
                    editTextAcc.setText("");
                }
                if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
                    editTextPwd.setText("");
                }
                // A new entry gets the default account and an empty password.
                if (bAdd) {
                    editTextAcc.setText(sDefaultAcc_DXDVR);
                    editTextPwd.setText("");
                }

                // DX DVR does not use UID mode; the UID rows are hidden.
                llUID.setVisibility(View.GONE);
                llUIDInput.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
                llPort.setVisibility(View.VISIBLE);
                break;
        }
        // A device found by the search keeps the port it answered with, not the type's default.
        if (isIPSearchData) editTextDisplayPort.setText(getIntent().getExtras().getString("STREAMPORT"));
    }

    /**
     * Writes the form into settingsInfo and returns true, or false when any step throws; steps
     * already done stay applied. The type code is set first because nullAllChannel, called later,
     * picks its default from settingsInfo's type.
     */
    private boolean saveData() {
        try {
            /* 設定types */
            int type;
            // Buttons map to stored codes 1 to 14, the inverse of onResume's switch; DX DVR and no
            // selection both give 5.
            switch (rgTypes.getCheckedRadioButtonId()) {
                case R.id.radioButtonDVR48:
                    type = 1;
                    break;
                case R.id.radioButtonVehicle:
                    type = 2;
                    // The vehicle ID is written only while the device ID toggle is on.
                    if (toggleButtonOpenDeviceId.isChecked())
                        settingsInfo.setVehicleID(editTextDeviceId.getText().toString());
                    break;
                case R.id.radioButtonIPCamTI:
                    type = 3;
                    break;
                case R.id.radioButtonNVRTI:
                    type = 4;

                    // A null audio state, from a toggle that was never clicked and nothing
                    // restored, is saved as "stop".
                    if (sIsOnClickOpenAudio == null) {
                        sIsOnClickOpenAudio = "stop";
                    }

                    // UID mode turns main stream off before it is read further down, and saves
                    // audio as "stop".
                    if (rbUID.isChecked()) {
                        tbMainStream.setChecked(false);  //  UID 類型不使用主串流
                        sIsOnClickOpenAudio = "stop";
                    }
                    settingsInfo.setIsClickAudio(sIsOnClickOpenAudio);
                    break;
                case R.id.radioButtonPC200TI:
                    type = 6;

                    if (sIsOnClickOpenAudio == null) {
                        sIsOnClickOpenAudio = "stop";
                    }
                    settingsInfo.setIsClickAudio(sIsOnClickOpenAudio);
                    break;
                case R.id.radioButtonCloud:
                    type = 7;
                    break;
                case R.id.radioButtonLEXCard:
                    type = 8;
                    break;
                case R.id.radioButtonNK100:
                    type = 9;
                    break;
                case R.id.radioButtonccHDtv:
                    type = 10;

                    if (sIsOnClickOpenAudio == null) {
                        sIsOnClickOpenAudio = "stop";
                    }

                    if (rbUID.isChecked()) {
                        tbMainStream.setChecked(false);  //  UID 類型不使用主串流
                        sIsOnClickOpenAudio = "stop";
                    }
                    settingsInfo.setIsClickAudio(sIsOnClickOpenAudio);
                    break;
                case R.id.radioButtonWinNVR:
                    type = 11;
                    break;
                case R.id.radioButton1648:
                    type = 12;
                    break;
                case R.id.radioButtondkdvr:
                    type = 13;

                    if (sIsOnClickOpenAudio == null) {
                        sIsOnClickOpenAudio = "stop";
                    }

                    if (rbUID.isChecked()) {
                        tbMainStream.setChecked(false);  //  UID 類型不使用主串流
                        sIsOnClickOpenAudio = "stop";
                    }
                    settingsInfo.setIsClickAudio(sIsOnClickOpenAudio);
                    break;
                case R.id.radioButton4G:
                    type = 14;
                    break;
                // After saving audio, DX DVR falls through into default, which sets type 5.
                case R.id.radioButtonDX_DVR:
                    if (sIsOnClickOpenAudio == null) {
                        sIsOnClickOpenAudio = "stop";
                    }
                    settingsInfo.setIsClickAudio(sIsOnClickOpenAudio);

                    Log.i("sIsOnClinkOpenAudio", sIsOnClickOpenAudio);
                    Log.i("sIsOnClinkOpenAudio settingsInfo", settingsInfo.getIsClickAudio());
                default:
                    type = 5;
                    break;
            }
            settingsInfo.setType(String.valueOf(type));

			/* 設定Name */
            String name = "";
			/* 把 IP 轉成 Ip */
            if (editTextName.getText().toString().indexOf("IP") >= 0) {
                // Every "IP" in the name becomes "Ip" before trimming; for example "Gate IP Cam"
                // is stored as "Gate Ip Cam". Only the upper-case pair is matched.
                name = editTextName.getText().toString().replace("IP", "Ip");
                settingsInfo.setName(name.trim());
            } else {
                settingsInfo.setName(editTextName.getText().toString().trim());
            }

			/* 設定IP */
            /* UID 類型不保存 IP */
            if(rbUID.isChecked() &&
                    (rgTypes.getCheckedRadioButtonId() == R.id.radioButtonNVRTI
                            || rgTypes.getCheckedRadioButtonId() == R.id.radioButtonccHDtv
                            || rgTypes.getCheckedRadioButtonId() == R.id.radioButtondkdvr
                            || rgTypes.getCheckedRadioButtonId() == R.id.radioButton4G))
                settingsInfo.setIP("");
            else
                settingsInfo.setIP(editTextIP.getText().toString().trim());

			/* 設定DisplayPort */
            settingsInfo.setPort(editTextDisplayPort.getText().toString().trim());
			/* 設定CmdPort */
            settingsInfo.setCmdPort(editTextCmdPort.getText().toString());
			/* 設定Account */
			/* 設定Password */
            if (editTextName.getText().toString().equals("")) {
                // An empty name saves an empty account and password, whatever was typed.
                settingsInfo.setUserAccount("");
                settingsInfo.setUserPassword("");
            } else {
                settingsInfo.setUserAccount(editTextAcc.getText().toString().trim());
                // The password is stored as typed, spaces included, while the account is trimmed.
                settingsInfo.setUserPassword(editTextPwd.getText().toString());
            }

			/* 設定SelectChannel */
            nullAllChannel();
            // nullAllChannel runs first, so an empty or "0" channel field is saved as the type's
            // default; types 7, 12 and 14 get "1".
            settingsInfo.setSelectChannel(editTextAllChannel.getText().toString().trim());

            // DX DVR saves an unchecked toggle as "N" only when the row is visible; a hidden row
            // saves "Y". For example, DXPushFunc false with the toggle unchecked leaves the row
            // hidden and saves "Y".
            if (type == 5) {
                if (gcmbtn.isChecked()) {
                    settingsInfo.setDXGcm("Y");

                } else {
                    if (gcmbtn.getVisibility() == LinearLayout.VISIBLE) {
                        settingsInfo.setDXGcm("N");
                    } else {
                        settingsInfo.setDXGcm("Y");
                    }
                }
            } else {
                // Other types save "Y" only when the toggle is checked and visible; a checked but
                // hidden toggle, as on a new entry whose probe found nothing, saves "N".
                if (gcmbtn.isChecked()) {
                    if (gcmbtn.getVisibility() == LinearLayout.VISIBLE) {
                        settingsInfo.setGcm("Y");
                    } else {
                        settingsInfo.setGcm("N");
                    }
                } else {
                    settingsInfo.setGcm("N");
                }
            }

			/*設定 NVR MAC Address*/
            if (sMACAddress != null) {
                // Non-empty slots are joined with "@@"; for example {"A", "", "B"} gives "A@@B".
                // If every slot is empty nothing is written, and the record keeps its earlier
                // list.
                String strTmp = "";
                for (int ii = 0; ii < sMACAddress.length; ii++) {
                    if (strTmp.equals("")) {
                        if (!sMACAddress[ii].equals("")) {
                            strTmp = sMACAddress[ii];
                        }
                    } else {
                        if (!sMACAddress[ii].equals("")) {
                            strTmp = strTmp + "@@" + sMACAddress[ii];
                        }
                    }
                }
                if (!strTmp.equals("")) {
                    settingsInfo.setNVRMACAddress(strTmp);
                    Log.i("TAG", "Pause sMACAddress:" + strTmp);
                }
            }

            // multiple streams
            if (tbMainStream.isChecked()) {
                settingsInfo.setMainStream("Y");
            } else {
                settingsInfo.setMainStream("N");
            }

            // Google Map or Baidu Map
            if (rgMapTypes.getCheckedRadioButtonId() == R.id.rbBaiduMap) {
                settingsInfo.setUseBaiduMap("Y");
            } else {
                settingsInfo.setUseBaiduMap("N");
            }

            // UID or Server IP
            if (rbUID.isChecked()) {
                // UID mode saves choice "0" with the UID trimmed and lower-cased; server IP saves
                // "1" and clears the UID. These are the values onResume and switchType test.
                settingsInfo.setNVRUIDSelect("0");
                settingsInfo.setUID(editTextUID.getText().toString().trim().toLowerCase());
            } else {
                settingsInfo.setNVRUIDSelect("1");
                settingsInfo.setUID("");
            }
        } catch (Exception e) {
            // Returning false shows the failure toast and keeps the screen open.
            e.getStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Leaving the screen ends a P2P push check that is still waiting, since its loops exit once
     * bIsGetTUTKMACData is false, and clears the live flag that onResume set.
     */
    public void onPause() {
        bIsGetTUTKMACData = false;
        Util.bLiveIsRunningForTUTK = false;
        super.onPause();
    }

    /**
     * Replaces an empty or "0" channel field with the default for the type stored in settingsInfo,
     * not for the checked button; types with no case here (7, 12 and 14) get "1". A null or
     * non-numeric stored type throws to the caller.
     */
    void nullAllChannel() {
        String sAllChannel = editTextAllChannel.getText().toString();

        if (sAllChannel.equals("") || sAllChannel.equals("0")) {
            switch (Integer.valueOf(settingsInfo.getType())) {
                case 1: // DVR48
                    editTextAllChannel.setText(getResources().getString(R.string.default_chldvr));
                    break;
                case 2: // Vehicle
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlvehicle));
                    break;
                case 3: // IP Camera
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
                    break;
                case 4: // NVR TI
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
                    break;
                case 5: // DX DVR
                    editTextAllChannel.setText(getResources().getString(R.string.default_chldxdvr));
                    break;
                case 6: // PC200
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlpc200));
                    break;
                case 8: // LEX Card
                    editTextAllChannel.setText(getResources().getString(R.string.default_chllexcard));
                    break;
                case 9: // NK100
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlnk100));
                    break;
                case 10: // ccHDtv
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlcchdtv));
                    break;
                case 11: // WinNVR
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlwinnvr));
                    break;
                case 13: // DK DVR
                    editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
                    break;
                default:
                    editTextAllChannel.setText("1");
                    break;
            }
        }
    }

    private void checkNVRPushFunc() {
        String cgiURL = "http://";
        cgiURL += editTextIP.getText().toString().trim();
        cgiURL += "/mac.cgi";
        if (rbUID != null && rbUID.isChecked() && editTextUID != null && !editTextUID.getText().toString().equals("")) {
            // UID 類型經 P2P 檢查推播功能
            bIsGetTUTKMACData = true;
            // The flag is set before the thread starts; otherwise its wait loops would end at
            // once.
            new checkTUTKUIDNVRPushFuncThread(editTextUID.getText().toString().trim().toLowerCase()).start();
        } else {
            // The port text is passed untrimmed; a non-numeric port fails inside getNVRMACData,
            // and the probe reports nothing.
            new checkNVRPushFuncThread(cgiURL, editTextDisplayPort.getText().toString()).start();
        }
    }

    /**
     * Background HTTP probe. It writes NVRPushFunc and sMACAddress directly and posts message 1
     * only when an address was found, so a failed probe leaves the push row as the caller hid it.
     */
    private class checkNVRPushFuncThread extends Thread {
        String url = "";
        String port = "";

        public checkNVRPushFuncThread(String url, String port) {
            this.url = url;
            this.port = port;
        }

        @Override
        public void run() {
            boolean isFind = false;
            String possibleString = getNVRMACData(url, port);
            try {
                // An empty reply from getNVRMACData is not a JSON array, so parsing throws and the
                // probe counts as not found.
                JSONArray jobjArray = new JSONArray(possibleString);
                sMACAddress = new String[jobjArray.length()];
                for (int ii = 0; ii < jobjArray.length(); ii++) {
                    // Each element must be an object with an "address" string; "" and
                    // "00:00:00:00:00:00" count as no address. For example
                    // [{"address":""},{"address":"X"}] gives the slots {"", "X"} and a match.
                    if (!jobjArray.getJSONObject(ii).getString("address").equals("") &&
                            !jobjArray.getJSONObject(ii).getString("address").equals("00:00:00:00:00:00")) {
                        sMACAddress[ii] = jobjArray.getJSONObject(ii).getString("address");
                        isFind = true;
                    } else {
                        sMACAddress[ii] = "";
                    }
                }
            } catch (Exception e) {
                isFind = false;
            }

            if (isFind) {
                NVRPushFunc = true;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "";
                MsgHandler.sendMessage(msg);
            } else {
                NVRPushFunc = false;
            }
        }
    }

    /**
     * Sends a minimal HTTP/1.0 POST over a plain socket to the URL's host and to the given port
     * rather than the URL's, and returns the reply from its first '[' onward as text. It returns
     * "" on any exception or when the first read yields no bytes.
     */
    private String getNVRMACData(String url, String port) {
        StringBuffer sb = new StringBuffer();
        try {
            URL url1 = new URL(url);
            Socket socket1 = new Socket(url1.getHost()
                    , Integer.parseInt(port));
            // A reply slower than three seconds makes read throw, which ends in "".
            socket1.setSoTimeout(3000);
            InputStream in = socket1.getInputStream();
            OutputStream out = socket1.getOutputStream();

            // The request has no body, so Content-Length is 0; the header bytes are encoded as
            // big5.
            out
                    .write(("POST " + url1.getPath() +
                                    " HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\nHost: "
                                    + url1.getHost() + "\r\nContent-Length: 0\r\n\r\n").getBytes("big5"));
            out.flush();
            byte b[] = new byte[512];
            byte[] bOut = new byte[512];
            // Only one read is made, so at most the first 512 bytes of the reply are examined; a
            // longer or split reply is cut at that point.
            int i = in.read(b);

            if (i > 0) {
                // 從第一個 '[' 開始取出 JSON 陣列
                int iStart = 0;
                int iOutCnt = 0;
                // Once '[' is seen every later byte is kept and the bytes before it are dropped;
                // for example, a 100-byte read with '[' at index 60 copies bytes 60 to 99, 40
                // bytes in all. bOut cannot overflow because the read returns at most 512 bytes.
                for (int ii = 0; ii < i; ii++) {
                    if (b[ii] == '[')
                        iStart = 1;
                    if (iStart == 1) {
                        bOut[iOutCnt] = b[ii];
                        iOutCnt++;
                    }
                }
                byte[] bRealOut = new byte[iOutCnt];
                for (int ii = 0; ii < iOutCnt; ii++) {
                    bRealOut[ii] = bOut[ii];
                }

                // Only the copied bytes are decoded, as UTF-8.
                sb.append(new String(bRealOut, "UTF-8"));

            }
            socket1.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "Abc:" + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * Starts the DX check only when IP and port are both non-null and non-empty, passing
     * MsgHandler so its answer arrives as a message; otherwise nothing is started and the push row
     * stays as the caller left it.
     */
    private void checkDXPushFunc(String sIP, String sPort) {
        String url = "http://";
        url += "cloudapi.vendor.example/cloudWeb/cloudAPIsAction.do";

        if ((sIP != null) && (sPort != null)) {
            if ((!sIP.equals("")) && (!sPort.equals(""))) {
                new DxPushCheckThread(url, MsgHandler, sIP, sPort).start();
            }
        }
    }

    // TUTK, UID type
    private class checkTUTKUIDNVRPushFuncThread extends Thread {
        String uid = "";

        /**
         * The caller passes the UID already trimmed and lower-cased, the same form saveData
         * stores.
         */
        public checkTUTKUIDNVRPushFuncThread(String uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            // P2P probe: it starts a TUTKClient for the UID, waits until the client's video thread
            // runs, waits for the MAC data, parses it with the same rules as the HTTP probe, and
            // then stops the client.
            boolean isFind = false;
            TUTKClient tutk = new TUTKClient();
            tutk.setsGetMACData("S");
            tutk.start(uid, 0, false, "", "", "2", 1, "", false, null, 0, null);
            try {
                // Polls every 5 ms with no time limit of its own; only bIsGetTUTKMACData going
                // false, as onPause does, or the client's video thread starting ends the wait.
                while (bIsGetTUTKMACData == true && tutk.getIsRunVideoThread() == false) {
                    Thread.sleep(5);
                }

                // When the flag was cleared during the wait, nothing is read and the probe counts
                // as not found.
                if (bIsGetTUTKMACData == true) {
                    HashMap<String, Object> get = null;
                    get = getTUTKMACData(tutk);
                    if (get != null) {
                        byte[] b = (byte[]) get.get("DATA");
                        // The "DATA" bytes are decoded with the platform's default charset and
                        // trimmed before parsing.
                        JSONArray jobjArray = new JSONArray(new String(b).trim());
                        sMACAddress = new String[jobjArray.length()];
                        for (int ii = 0; ii < jobjArray.length(); ii++) {
                            if (!jobjArray.getJSONObject(ii).getString("address").equals("") &&
                                    !jobjArray.getJSONObject(ii).getString("address").equals("00:00:00:00:00:00")) {
                                sMACAddress[ii] = jobjArray.getJSONObject(ii).getString("address");
                                isFind = true;
                            } else {
                                sMACAddress[ii] = "";
                            }
                        }
                    }
                } else {
                    Log.i("TAG", "GCM 04");
                }
            } catch (Exception e) {
                isFind = false;
            } finally {
                // The finally block stops the client and clears the flag on every path, parsing
                // failures included, so the next probe starts from a cleared flag.
                tutk.setThreadStop();
                bIsGetTUTKMACData = false;
            }

            if (isFind) {
                NVRPushFunc = true;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "";
                MsgHandler.sendMessage(msg);
            } else {
                NVRPushFunc = false;
            }
        }

        /**
         * Sets the client's MAC state to "S", polls every 3 ms until the state changes or the run
         * flag clears, and returns the client's MAC data only when the state became "F"; any other
         * outcome returns null, which the caller treats as not found.
         */
        private HashMap<String, Object> getTUTKMACData(TUTKClient tutk) {
            HashMap<String, Object> get = null;
            tutk.setsGetMACData("S");
            while (bIsGetTUTKMACData == true && tutk.getsGetMACData().equals("S")) {
                try {
                    Thread.sleep(3);
                } catch (Exception e) {
                }
            }

            if (tutk.getsGetMACData().equals("F")) {
                get = tutk.getMACData();
            }
            return get;
        }
    }
}
