package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import com.jalviria.vacronviewer.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

//-------------------------------查詢NVR端的影像檔列表---------------------------------------------
public class playBackQuery extends Activity {

    ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<>();    //查詢NVR播放列表的結果集

    /**
     * Worker thread holding the connection settings, query range and socket state for one playback
     * list query. The fields are set before socketConnect runs.
     */
    public class QueryNVRVideoDocThread extends Thread{
        String strIPAddress;
        String strStreamPort;

        String strRecordType;
        String strDate;
        int len;
        byte[] cmd;
        Socket clientSocket;
        OutputStream os;
        InputStream is;
        String strStartDateTime; //要查詢的開始時間
        String strEndDateTime; //要查詢的結束時間
        boolean isRunning; //是否繼續執行
        String strChannel;
        int connectTimeOut;
        /**
         * Connects, then queries the recorder one hour at a time between strStartDateTime and
         * strEndDateTime on strDate. Each hour's minute index is turned into START/END/TYPE
         * entries in aryNVRPlayBackDataList.
         */
        private void socketConnect() {
            int iConnectCount = 0; //總共連接10次
            int iConnectFlag = 1;  //先指定用新連接嘗試
            boolean bNewConnect = false;
            int iPort = Integer.valueOf(strStreamPort);
            int iOldPort  = Integer.valueOf("19810");
            byte[] bSegmentNumberCount = new byte[4];
            byte[] bResultFlag = new byte[4];
            byte[] bResultTail = new byte[4];

            // Every run starts from an empty result list, so entries from an earlier query are
            // dropped, not merged.
            aryNVRPlayBackDataList = new ArrayList<>();
            try {
                bSegmentNumberCount[0] = 0x00;
                bSegmentNumberCount[1] = 0x00;
                bSegmentNumberCount[2] = 0x00;
                // The same four bytes, 00 00 00 ff, are passed both to connectNew and to the index
                // request body.
                bSegmentNumberCount[3] = (byte)0xff;

                //連上NVR
                while ((iConnectCount) < 10) {
                    // Tries alternate between the given port and 19810, with 200 ms between tries
                    // and at most 10 tries. Success on 19810 replaces iPort, so every later query
                    // in this run uses the port that worked.
                    if(iConnectFlag==1){
                        bNewConnect = connectNew(strIPAddress, bSegmentNumberCount, iPort, "V100", true);
                        if(bNewConnect){
                            break;
                        } else {
                            iConnectFlag = 2;
                        }
                    } else {
                        bNewConnect = connectNew(strIPAddress, bSegmentNumberCount, iOldPort, "V100", true);
                        if(bNewConnect){
                            iPort = iOldPort;
                            break;
                        } else {
                            iConnectFlag = 1;
                        }
                    }
                    Thread.sleep(200);
                    iConnectCount++;
                }
                // Reached only when all 10 tries failed. bNewConnect is then false, so no hour is
                // queried.
                if (iConnectCount==10) {
                    iPort = -1;
                }

                //如何連上則開始接收資料
                if (bNewConnect) {
                    int i = 0;

                    Log.i("TAG", "bSegmentNumberCount:" + Util.bytesToHexString(bSegmentNumberCount));

                    //解析開始時間與結束時間算出小時的差異， 並且借此來控制迴轉次數
                    int s1 = Integer.parseInt(strEndDateTime.substring(0, 2));
                    int s2 = Integer.parseInt(strStartDateTime.substring(0, 2));
                    int iHourGap = s1 - s2;
                    int iStartHour = 0;
                    int iTempHour = 0;
                    // For example, start "08:15" and end "10:30" give 3 passes: 08:00:00–08:59:59,
                    // 09:00:00–09:59:59 and 10:00:00–10:30:59. The start minutes are ignored, and
                    // the first hour always begins at :00:00.
                    int iHourLoopCount = iHourGap + 1;

                    for (iStartHour = 0; iStartHour < iHourLoopCount; iStartHour++) {
                        // A stop is only noticed between hours and between attempts. A read
                        // already in progress still waits up to connectTimeOut.
                        if (isRunning==false) {
                            break;
                        }
                        iTempHour = Integer.parseInt(strStartDateTime.substring(0, 2)) + iStartHour;
                        String strParamStartDateTime = "";
                        String strParamEndDateTime = "";
                        String strHour = String.valueOf(iTempHour);
                        // Pads single-digit hours, so 9 becomes "09", keeping the prefix length
                        // that substring(0, 14) depends on.
                        if (strHour.length() == 1) {
                            strHour = "0" + strHour;
                        }
                        strParamStartDateTime = strDate + "+" + strHour + ":00:00";
                        // Only the last hour is cut at the requested end minute. Every earlier
                        // hour is queried in full.
                        if ((iStartHour + 1) == iHourLoopCount) {
                            strParamEndDateTime = strDate + "+" + strEndDateTime + ":59";
                        } else {
                            strParamEndDateTime = strDate + "+" + strHour + ":59:59";
                        }

                        //最多連接20次
                        int isNumberCount = 0;
                        // Each hour gets at most 20 query attempts, 600 ms apart. Only a response
                        // that is fully parsed leaves the loop early, through the break at the end
                        // of the parse. A short header or a result flag other than 1 leads to
                        // another attempt.
                        while (isNumberCount < 20) {
                            if (isRunning==false) {
                                break;
                            }
                            isNumberCount++;

                            //發出查詢並嘗試抓取回傳值內容
                            if (connectNew(strIPAddress, bSegmentNumberCount, iPort, "V100", false)==true) {
                                try {
                                    if (clientSocket.isConnected()) {
                                        // The request is 96 bytes: a 32-byte header followed by a
                                        // 64-byte body. The two cmd arrays must be at least that
                                        // long. A shorter one throws inside the inner try, which
                                        // is logged and counts as one failed attempt.
                                        byte[] bInput = new byte[96];
                                        cmd = PB_GET_SEGMENTS("V100", 10);
                                        for (i = 0; i < 32; i++)
                                            bInput[i] = cmd[i];
                                        // Set after the header copy so the copy does not overwrite
                                        // it.
                                        bInput[12] = 0x40;
                                        cmd = PB_GET_MAIN_INDEX_BODY(bSegmentNumberCount, Integer.parseInt(strChannel), strParamStartDateTime, strParamEndDateTime);
                                        for (i = 0; i < 64; i++)
                                            bInput[32 + i] = (cmd[i]);
                                        // Byte 80 is offset 48 of the body. It is written after
                                        // the body copy for the same reason.
                                        bInput[80] = 1;
                                        os.write(bInput);
                                        os.flush();

                                        byte[] netbuf = new byte[32];
                                        len = 0;
                                        len = Util.readInputDataWithTimeoutPlayBack(is, netbuf, connectTimeOut);
                                        //第一次讀不到時再讀一次；停止、讀到資料或連線已關閉時結束本小時的查詢
                                        if (len <= 0) {
                                            if (isRunning==false) {
                                                break;
                                            }
                                            len = Util.readInputDataWithTimeoutPlayBack(is, netbuf, connectTimeOut);
                                            if (len > 0) break;
                                            if (clientSocket.isClosed()) {
                                                Log.i("TAG", "clientSocket closed !!");
                                                break;
                                            }
                                            Log.i("TAG", "Wait..., len:" + len);
                                        }

                                        if (len != netbuf.length)
                                        {
                                            Log.i("TAG", "029 Len:"+len);
                                        } else {
                                            //抓取回應封包內容的第13個byte (index=12)
                                            System.arraycopy(netbuf, 12, bResultFlag, 0, 4);
                                            System.arraycopy(netbuf, 28, bResultTail, 0, 4);
                                            if (Util.toInt2(bResultFlag) != 1) {
                                                Log.i("TAG", "0282");
                                            } else {
                                                //訊息體
                                                netbuf = new byte[32];
                                                len = Util.readInputDataWithTimeoutPlayBack(is, netbuf, connectTimeOut);

                                                byte[] bIndex = new byte[68];
                                                len = Util.readInputDataWithTimeoutPlayBack(is, bIndex, connectTimeOut);
                                                String strRecordStartTime = "00"; //錄影開始時間
                                                String strOldIndexDataHex = ""; //上一個時間的資料(用以判斷庭上是否縣有錄影檔)
                                                String strCurrIndexDataHex = ""; //目前時間的資料
                                                int iFlagStartFirst = 0; //是否已開始一段錄影
                                                //RH與HR不分大小寫，視為同一類
                                                String strTypeKey = (strRecordType.equals("AMRH") || !(strRecordType.equalsIgnoreCase("RH") || strRecordType.equalsIgnoreCase("HR"))) ? strRecordType : "RH";
                                                // Each of the first 60 index bytes stands for one
                                                // minute of the queried hour, and i becomes the
                                                // minute text. A run of matching bytes becomes one
                                                // entry. For example, with bytes 05–09 matching and
                                                // byte 10 not, the entry runs from "<prefix>05:00"
                                                // to "<prefix>09:59".
                                                for (i = 0; i < 60; i++) {
                                                    strCurrIndexDataHex = Util.bytesToHexString(bIndex[i]);

                                                    // Inside every case, closing the open run must come
                                                    // before the check that starts a new one. A change
                                                    // between two codes at minute i then ends the old
                                                    // entry at i-1 and starts the next entry at i, so no
                                                    // minute is lost.
                                                    switch (strTypeKey)
                                                    {
                                                        case "AMRH":
                                                            // Any change of byte value closes an open run, so
                                                            // the entry's TYPE comes from the previous byte.
                                                            // Code "30" never opens a run here, so a change back
                                                            // to "30" only ends one.
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    // substring(0, 14) holds the date, "+", the hour and
                                                                    // ":" only when strDate is exactly 10 characters
                                                                    // long. Any other length shifts every START and END
                                                                    // built from it.
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    if (strOldIndexDataHex.equals("31")) map.put("TYPE", "R");
                                                                    else if (strOldIndexDataHex.equals("32")) map.put("TYPE", "A");
                                                                    else if (strOldIndexDataHex.equals("33")) map.put("TYPE", "M");
                                                                    else if (strOldIndexDataHex.equals("34")) map.put("TYPE", "B");
                                                                    else if (strOldIndexDataHex.equals("35")) map.put("TYPE", "H");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (!Util.bytesToHexString(bIndex[i]).equals("30") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "A":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "A");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("32") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "M":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "M");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("33") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "B":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "B");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("34") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "H":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "H");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("35") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        case "R":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    map.put("TYPE", "R");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("31") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                        // 31 and 35 both open a run. Because the close above
                                                        // runs first, a direct switch from 31 to 35 yields
                                                        // an R entry followed by an H entry that starts on
                                                        // the same minute.
                                                        case "RH":
                                                            if(!strOldIndexDataHex.equals("") && !strOldIndexDataHex.equals(strCurrIndexDataHex))
                                                            {
                                                                if(iFlagStartFirst==1)
                                                                {
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                                    map.put("END", strParamStartDateTime.substring(0, 14) + (i - 1 < 10 ? "0" + (i - 1) : String.valueOf(i - 1)) + ":59");
                                                                    if (strOldIndexDataHex.equals("31")) map.put("TYPE", "R");
                                                                    else if (strOldIndexDataHex.equals("35")) map.put("TYPE", "H");
                                                                    aryNVRPlayBackDataList.add(map);
                                                                    iFlagStartFirst = 0;
                                                                }
                                                            }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("31") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            if (Util.bytesToHexString(bIndex[i]).equals("35") && iFlagStartFirst == 0) {
                                                                strRecordStartTime = (i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
                                                                iFlagStartFirst = 1;
                                                            }
                                                            break;
                                                    }

                                                    // Updated after the switch, so the close checks
                                                    // above always compare against the byte before
                                                    // minute i.
                                                    strOldIndexDataHex = strCurrIndexDataHex;
                                                }

                                                // A run still open after minute 59 ends at
                                                // strParamEndDateTime rather than at a minute taken
                                                // from the index. In the last hour that is the
                                                // requested end time, not :59:59. The same code
                                                // tables are checked here as in the loop, and a code
                                                // outside the requested type adds no entry.
                                                if (iFlagStartFirst == 1)
                                                {
                                                    HashMap<String, Object> map = new HashMap<>();
                                                    boolean bResult = true;
                                                    map.put("START", strParamStartDateTime.substring(0, 14) + strRecordStartTime + ":00");
                                                    map.put("END", strParamEndDateTime);
                                                    if (strRecordType.equals("AMRH")) {
                                                        if(strOldIndexDataHex.equals("31"))
                                                            map.put("TYPE", "R");
                                                        else if(strOldIndexDataHex.equals("32"))
                                                            map.put("TYPE", "A");
                                                        else if(strOldIndexDataHex.equals("33"))
                                                            map.put("TYPE", "M");
                                                        else if(strOldIndexDataHex.equals("34"))
                                                            map.put("TYPE", "B");
                                                        else if(strOldIndexDataHex.equals("35"))
                                                            map.put("TYPE", "H");
                                                        else
                                                            bResult = false;
                                                    } else if(strRecordType.equalsIgnoreCase("RH") ||strRecordType.equalsIgnoreCase("HR")) {
                                                        if (strOldIndexDataHex.equals("31"))
                                                            map.put("TYPE", "R");
                                                        else if (strOldIndexDataHex.equals("35"))
                                                            map.put("TYPE", "H");
                                                        else
                                                            bResult = false;
                                                    } else if(strRecordType.equals("H") && strOldIndexDataHex.equals("35")) {
                                                        map.put("TYPE", "H");
                                                    } else if(strRecordType.equals("R") && strOldIndexDataHex.equals("31")) {
                                                        map.put("TYPE", "R");
                                                    } else if(strRecordType.equals("M") && strOldIndexDataHex.equals("33")) {
                                                        map.put("TYPE", "M");
                                                    } else if(strRecordType.equals("B") && strOldIndexDataHex.equals("34")) {
                                                        map.put("TYPE", "B");
                                                    } else if(strRecordType.equals("A") && strOldIndexDataHex.equals("32")) {
                                                        map.put("TYPE", "A");
                                                    } else
                                                        bResult = false;
                                                    if(bResult) aryNVRPlayBackDataList.add(map);
                                                }
                                                //取得結果後結束本小時的重試
                                                break;
                                            }
                                        }
                                    } else {
                                        Log.i("TAG", "0291: connect Fail!");
                                    }
                                } catch (Exception ex) {
                                    Log.e("TAG", "099:"+ex.getMessage());
                                }
                            } else {
                                Log.i("TAG", "0291: connect Fail!");
                            }
                            Log.i("TAG", "ABC002");
                            Thread.sleep(600);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception outside a single attempt, such as a non-numeric port, hour or
                // channel, or an interrupted sleep, ends the whole query with whatever entries
                // were already collected.
                ex.printStackTrace();
            } finally {
                // Closes and clears the stream and socket fields on every exit path, including
                // after an exception. Errors while closing are ignored, so one failed close also
                // skips the closes after it.
                try {
                    if (os != null) {
                        os.close();
                        os = null;
                    }
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                    if (clientSocket != null) {
                        clientSocket.close();
                        clientSocket = null;
                    }
                } catch (Exception e1) {
                }
            }
        }

    }
}
