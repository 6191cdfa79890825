package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import com.jalviria.vacronviewer.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class playBackQuery extends Activity {
	/**
	 * Each entry holds "START" and "END" timestamp strings and a one-letter "TYPE" (R, A, M, B or
	 * H). P2PConnect replaces the list on every run.
	 */
	ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
//region --------------- Class QueryNVRVideoDocThread ---------------
	/*P2P 取得NVR影片檔案資訊*/
	public class QueryNVRVideoDocThread extends Thread {
		String strChannel;
		String strDate;
		String strStartDateTime;
		String strEndDateTime;
		String strRecordType;
		String sUID;
		InputStream is;
		OutputStream os;
		byte[] cmd;
		Socket clientSocket;
		int connectTimeOut;
		int len;

		/**
		 * Rebuilds aryNVRPlayBackDataList from three P2P queries, in this order: GET_SEGMENTS
		 * (64-byte reply), then the channel start/end time (96 bytes, and the interval at offset
		 * 32 must be positive), then one MAIN_INDEX per hour (132 bytes). A wrong length or reply
		 * code stops at that step and keeps the entries already added.
		 */
		private void P2PConnect() {
			byte[] bReplyCode = new byte[4];
			byte[] SegmentNumberCount = new byte[4];
			byte[] MinSegmentNumber   = new byte[4];
			byte[] MaxSegmentNumber   = new byte[4];
			byte[] bTimeInterval = new byte[4];
			boolean bContinue = false;

		/* Query NVR File Data And Build Query Cloud Files Data Table*/
			aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();  //Init Data List

			// A null or empty UID sends nothing and leaves the freshly reset list empty.
			// Integer.parseInt(strChannel) throws NumberFormatException on a non-numeric channel,
			// and it is not caught here.
			if ((sUID != null) && (!sUID.equals(""))) {
				TUTKClient CamClient = new TUTKClient();
				byte[] bPB_GET_SEGMENTS_Data = null;
				byte[] bPB_GET_CHANNEL_START_TIME_END_Time_Data = null;
				byte[] bPB_GET_NVR_MAIN_INDEX_Data = null;

		    /* P2P Send NVR GET_SEGMENTS Cmd */
				bPB_GET_SEGMENTS_Data = CamClient.NVR_PlayBack_PB_GET_SEGMENTS(sUID, Integer.parseInt(strChannel));
				Log.i("TAG", "010 bPB_GET_SEGMENTS_Data:" + getHexString(bPB_GET_SEGMENTS_Data));
		    	/* This is Correct Reply Data */
				if (bPB_GET_SEGMENTS_Data != null && bPB_GET_SEGMENTS_Data.length == 64) {
					// Every reply carries its reply code at offset 12, and 1 means OK. bReplyCode
					// is reused and overwritten before each check.
					System.arraycopy(bPB_GET_SEGMENTS_Data, 12, bReplyCode, 0, 4);
					Log.i("TAG", "011 bReplyCode:" + Util.toInt2(bReplyCode));
					if (Util.toInt2(bReplyCode) == 1) {
						System.arraycopy(bPB_GET_SEGMENTS_Data, 32, SegmentNumberCount, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 36, MinSegmentNumber, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 40, MaxSegmentNumber, 0, 4);

						Log.i("TAG", "0081 SegmentNumberCount:" + Util.toInt2(SegmentNumberCount));
						Log.i("TAG", "009 MinSegmentNumber:" + Util.toInt2(MinSegmentNumber));
						Log.i("TAG", "010 MaxSegmentNumber:" + Util.toInt2(MaxSegmentNumber));

						bContinue = true;
					}
					else {
				    	/* This is Abnormal Reply Data */
						Log.i("TAG", "B002 client.NVR_PlayBack_PB_GET_SEGMENTS return value is not REPLY_CODE_OK!");
					}

					if (bContinue) {  //If This Value Is False, Unnecessary Go Following Codes. So Don't Request P2P Cmd Again!
			    	/*P2P Send NVR Get_Start_End_Time Cmd*/
						bPB_GET_CHANNEL_START_TIME_END_Time_Data = CamClient.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time(Integer.parseInt( strChannel), SegmentNumberCount);
						Log.i("TAG", "011 bPB_GET_CHANNEL_START_TIME_END_Time_Data:" + getHexString( bPB_GET_CHANNEL_START_TIME_END_Time_Data ));
						if (bPB_GET_CHANNEL_START_TIME_END_Time_Data != null && bPB_GET_CHANNEL_START_TIME_END_Time_Data.length == 96) {
							System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 12, bReplyCode, 0, 4 );
							if (Util.toInt2(bReplyCode) == 1) {
								System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 32, bTimeInterval, 0, 4);
								Log.i("TAG", "012 bTimeInterval:" + getHexString(bTimeInterval));

								int iTimeInterval = 0;
								iTimeInterval = Util.toInt2(bTimeInterval);
								Log.i("TAG", "022 iTimeInterval:" + iTimeInterval);
								if (iTimeInterval > 0) {  //Make Sure It Did Have Data In NVR
									int iStartH = 0;
									int iEndH = 0;

									// Both times must begin with a two-digit hour. If the start
									// hour is after the end hour, the loop runs zero times and the
									// list stays empty.
									iStartH = Integer.parseInt( strStartDateTime.substring(0, 2));
									iEndH = Integer.parseInt( strEndDateTime.substring(0, 2));

									//Load The Main Index Data Hour By Hour, From iStartH To iEndH
									int iStartH_Temp = 0;
									int iEndH_Temp   = 0;
									// One MAIN_INDEX request is sent per hour. iEndH_Temp equals
									// the start hour, so each request spans a single hour.
									for (; iStartH <= iEndH; iStartH = iStartH + 1) {
										Log.i("TAG", "ABC001");
										iStartH_Temp = iStartH;
										iEndH_Temp   = iStartH_Temp;

										//With iH value to make StartDateTimeValue, AndTo make last EndDateTimeValue.
										String strStartDateTimeValue = "";
										String strEndDateTimeValue   = "";

										strStartDateTimeValue = Integer.toString(iStartH_Temp);
										if (strStartDateTimeValue.length() == 1) {
											strStartDateTimeValue = "0" + strStartDateTimeValue;
										}
										// strDate must be exactly 10 characters. The later
										// substring(0, 14) keeps strDate, "+", the two-digit hour
										// and ":" so that a minute can be appended. For hour 7
										// this value is strDate + "+07:00:00", and minute 5 then
										// gives strDate + "+07:05:00".
										strStartDateTimeValue = strDate + "+" + strStartDateTimeValue + ":00:00";

										//if ( At Last Job )
										if (iStartH == iEndH) {
											// In the last hour the end is the requested end plus
											// ":59", so strEndDateTime must be "HH:MM". For
											// example, "14:30" gives strDate + "+14:30:59". The
											// first hour always starts at :00:00, so the minutes
											// of strStartDateTime are not used.
											strEndDateTimeValue = strDate + "+" + strEndDateTime + ":59";
										}
										else {
											//With init End Time (iEndH_Temp)
											strEndDateTimeValue = Integer.toString(iEndH_Temp);
											if (strEndDateTimeValue.length() == 1 ) {
												strEndDateTimeValue = "0" + strEndDateTimeValue;
											}
											strEndDateTimeValue = strDate + "+" + strEndDateTimeValue + ":59:59";
										}
										Log.i("TAG", "strStartDateTime:" + strStartDateTimeValue + ", strEndDateTime:" + strEndDateTimeValue);
										bPB_GET_NVR_MAIN_INDEX_Data = CamClient.NVR_PlayBack_PB_GET_MAIN_INDEX(Integer.parseInt(strChannel), SegmentNumberCount, strStartDateTimeValue, strEndDateTimeValue);
										if (bPB_GET_NVR_MAIN_INDEX_Data != null && bPB_GET_NVR_MAIN_INDEX_Data.length == 132) {
											System.arraycopy(bPB_GET_NVR_MAIN_INDEX_Data, 12, bReplyCode, 0, 4 );
											if (Util.toInt2(bReplyCode) == 1) {
												String strStart = "00";
												String strOldType  = "";
												int iOper = 0;  //0-No Job, 1-Start Job
												byte[] bTimeTypes = new byte[68];
												// These are bytes 64 to 131 of the 132-byte reply,
												// and only the first 60 are read, one per minute.
												System.arraycopy(bPB_GET_NVR_MAIN_INDEX_Data, 64, bTimeTypes, 0, 68);

												//One Record Type Per Minute Of This Hour
												for (int j = 0; j < 60; j++) {
													// Each minute's type byte becomes a two-character
													// hex string. "30" means no record, and "31" to "35"
													// map to R, A, M, B and H. iOper is 1 while a run is
													// open, and strStart holds the run's first minute. A
													// run closes when the type differs from the previous
													// minute, and it ends at the previous minute's :59.
													String strCurrType = Util.bytesToHexString(bTimeTypes[j]);

													// Exactly "AMRH" shows every type. Otherwise, a
													// value without "H" that contains "R" is Normal; a
													// value without "H" that is exactly "M", "B" or "A"
													// picks that type; any other value containing "H" is
													// Manual. A value with neither "H" nor "R" that is
													// not a single M, B or A adds no entries.
													if (strRecordType.equals("AMRH")) {  //Show AMRH Type
														//region ------- 比較模式(AMRH) -------
														//Situation 01
														//上筆記錄類別與本次記錄類別不同,設定為結束
														if ((strOldType.equals("") == false) &&
																(!strOldType.equals(strCurrType)) &&
																(iOper != 0)) {
															// This close step must stay before the open step
															// below. When the type switches from one recorded
															// type to another, the same minute closes the old
															// run and, with iOper back to 0, opens the new one.
															// strOldType is "" only at j = 0, so j - 1 here is
															// never negative.
															HashMap<String, Object> hmElement = new HashMap<String, Object>();

															//Set Start Date Time
															hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

															//Set End Date Time (The Previous Minute)
															String strTemp = "";
															if ((j - 1) < 10) {
																strTemp = "0" + String.valueOf(j - 1);
															}
															else {
																strTemp = String.valueOf(j - 1);
															}
															hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

															//Set Media Type: R-Normal, M-Motion, B-Alarm, A-Armed, H-Hand
															if (strOldType.equals("31")) {
																hmElement.put("TYPE", "R");
															}
															else if (strOldType.equals("32")) {
																hmElement.put("TYPE", "A");
															}
															else if (strOldType.equals("33")) {
																hmElement.put("TYPE", "M");
															}
															else if (strOldType.equals("34")) {
																hmElement.put("TYPE", "B");
															}
															else if (strOldType.equals("35")) {
																hmElement.put("TYPE", "H");
															}
															//Upd aryNVRPlayBackDataList
															aryNVRPlayBackDataList.add(hmElement);
															//iOper: 0-No Job, 1-Start Job
															iOper = 0;
														}
														//Situation 02
														//設定成新的 Start Time
														//"30" means there is no video record on this minute.
														if ((strCurrType.equals("30") == false) && (iOper == 0)) {
															//Upd strStart For Record Start j
															strStart = "";
															// Pads the minute to two digits, so j = 5 gives "05"
															// and START reads strDate + "+HH:05:00".
															if (j < 10) {
																strStart = "0" + String.valueOf(j);
															}
															else {
																strStart = String.valueOf(j);
															}
															iOper = 1;
														}
														//endregion
													}
													else if ((strRecordType.equals("H") == false) &&
															(strRecordType.indexOf("H") < 0)) {  //不是 Manual 影片模式,表示是要看Normal,Motion,Alarm,Armed 其中一種
														// Here a run opens only on "31", so only Normal
														// minutes become entries. A run closes as soon as
														// the minute type changes.
														if ((strRecordType.equals("R") == true) ||
																(strRecordType.indexOf("R") >= 0)) {  //Normal Mode
															//region ------- 比較模式(Normal) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "R");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("31")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
														else if (strRecordType.equals("M") == true) {  //Motion Mode
															//region ------- 比較模式(Motion) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "M");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("33")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
														else if (strRecordType.equals("B") == true) {  //Alarm Mode
															//region ------- 比較模式(Alarm) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "B");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("34")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
														else if (strRecordType.equals("A") == true) {  //Armed Mode
															//region ------- 比較模式(Armed) -------
															//Situation 01
															//上筆記錄類別與本次記錄類別不同,設定為結束
															if ((strOldType.equals("") == false) &&
																	(strOldType.equals(strCurrType) == false) &&
																	(iOper != 0)) {
																HashMap<String, Object> hmElement = new HashMap<String, Object>();
																hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

																//Set End Date Time (The Previous Minute)
																String strTemp = "";
																if ((j - 1) < 10) {
																	strTemp = "0" + String.valueOf(j - 1);
																}
																else {
																	strTemp = String.valueOf(j - 1);
																}
																hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

																hmElement.put("TYPE", "A");
																//Upd aryNVRPlayBackDataList
																aryNVRPlayBackDataList.add(hmElement);
																//iOper: 0-No Job, 1-Start Job
																iOper = 0;
															}
															//Situation 02
															//設定成新的 Start Time
															if ((strCurrType.equals("32")) &&
																	(iOper == 0)) {
																//Upd strStart For Record Start j
																strStart = "";
																if (j < 10) {
																	strStart = "0" + String.valueOf(j);
																}
																else {
																	strStart = String.valueOf(j);
																}
																iOper = 1;
															}
															//endregion
														}
													}
													//strRecordType = "H" 或 Manual 視訊
													else {
														//region ------- 比較模式(Manual) -------
														//Situation 01
														//上筆記錄類別與本次記錄類別不同,設定為結束
														if ((strOldType.equals("") == false) &&
																(strOldType.equals(strCurrType) == false) &&
																(iOper != 0)) {
															HashMap<String, Object> hmElement = new HashMap<String, Object>();
															hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");

															//Set End Date Time (The Previous Minute)
															String strTemp = "";
															if ((j - 1) < 10) {
																strTemp = "0" + String.valueOf(j - 1);
															}
															else {
																strTemp = String.valueOf(j - 1);
															}
															hmElement.put("END", strStartDateTimeValue.substring(0, 14) + strTemp + ":59");

															hmElement.put("TYPE", "H");
															//Upd aryNVRPlayBackDataList
															aryNVRPlayBackDataList.add(hmElement);
															//iOper: 0-No Job, 1-Start Job
															iOper = 0;
														}
														//Situation 02
														//設定成新的 Start Time
														if ((strCurrType.equals("35")) &&
																(iOper == 0)) {
															//Upd strStart For Record Start j
															strStart = "";
															if (j < 10) {
																strStart = "0" + String.valueOf(j);
															}
															else {
																strStart = String.valueOf(j);
															}
															iOper = 1;
														}
														//endregion
													}
													//For Next Loop Update Old Type Value
													strOldType = strCurrType;
												}  //Finish Get An Array Element (For Type)

												//Final ------- 檢查 iOper 狀況,是否有欄位資料需要收進陣列呢? -------
												if (iOper != 0) {
													// A run still open after minute 59 ends at
													// strEndDateTimeValue: the hour's :59:59, or the
													// requested end in the last hour. Its type comes
													// from the last minute, which equals the run's type
													// because no change closed it. These checks mirror
													// the loop's mode dispatch, with "H" tested before
													// "R".
													HashMap<String, Object> hmElement = new HashMap<String, Object>();
													//Set Start Date Time
													hmElement.put("START", strStartDateTimeValue.substring(0, 14) + strStart + ":00");
													//Set End Date Time
													hmElement.put("END", strEndDateTimeValue);
													boolean bAddElement = false;
													//Set Media Type: R-Normal, M-Motion, B-Alarm, A-Armed, H-Hand
													//Situation 01 (AMRH)
													if (strRecordType.equals("AMRH")) {  //Show AMRH Type
														if (strOldType.equals("31")) {
															hmElement.put("TYPE", "R");
															bAddElement = true;
														}
														else if (strOldType.equals("32")) {
															hmElement.put("TYPE", "A");
															bAddElement = true;
														}
														else if (strOldType.equals("33")) {
															hmElement.put("TYPE", "M");
															bAddElement = true;
														}
														else if (strOldType.equals("34")) {
															hmElement.put("TYPE", "B");
															bAddElement = true;
														}
														else if (strOldType.equals("35")) {
															hmElement.put("TYPE", "H");
															bAddElement = true;
														}
													}
													//Situation 02 (Manual)
													else if (((strRecordType.equals("H") == true) ||
															(strRecordType.indexOf("H") >= 0)) && strOldType.equals("35")) {
														hmElement.put("TYPE", "H");
														bAddElement = true;
													}
													//Situation 03(Normal/Motion/Alarm/Armed)
													else if (((strRecordType.equals("R") == true) ||
															(strRecordType.indexOf("R") >= 0)) && strOldType.equals("31")) {  //Show Normal Type
														hmElement.put("TYPE", "R");
														bAddElement = true;
													}
													else if ((strRecordType.equals("M") == true) && strOldType.equals("33")) {  //Show Motion Type
														hmElement.put("TYPE", "M");
														bAddElement = true;
													}
													else if ((strRecordType.equals("B") == true) && strOldType.equals("34")) {  //Show Alarm Type
														hmElement.put("TYPE", "B");
														bAddElement = true;
													}
													else if ((strRecordType.equals("A") == true) && strOldType.equals("32")) {  //Show Armed Type
														hmElement.put("TYPE", "A");
														bAddElement = true;
													}
													//Upd aryNVRPlayBackDataList
													if (bAddElement == true) {
														aryNVRPlayBackDataList.add(hmElement);
													}
												}
												Log.i("TAG", "ABC002");
											}  //Finish Upd Array Element
											else {
												Log.i("TAG", "ABC801");
											}
										}  //Finish Get bPB_GET_NVR_MAIN_INDEX_Data
										else {
											Log.i("TAG", "ABC802");
										}
									}  //End of for (; iStartH <= iEndH; iStartH = iStartH + 1)
								}
								else {
									Log.i("TAG", "030");
								}
							}
							else {
			    	  	/* This is Abnormal Reply Data */
								Log.i("TAG", "B003 client.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time return value is not REPLY_CODE_OK!");
							}
						}
						else {
			    	  /* This is Abnormal Reply Data */
							Log.i("TAG", "B001 bPB_GET_CHANNEL_START_TIME_END_Time_Data Error!");
						}
					}  //----- Finish Request NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time
				}  //----- Finish Request NVR_PlayBack_PB_GET_SEGMENTS
				else {
			    	/* This is Abnormal Reply Data */
					Log.i("TAG", "B001 bPB_GET_SEGMENTS_Data Error!");
				}

				// This runs after every query path once a UID was given, whether or not the
				// replies were valid.
				Util.clear_p2pDynamic_UID();
			}
			else {
				Log.i("TAG", "B001 UID is Empty!");
			}
		}  //End ---- Function P2P Connect ----

		/**
		 * Closes any previous streams and socket first, so the thread holds at most one
		 * connection. Returns true only when the connect succeeds within 3 seconds and, if
		 * isCheckConnection is set, the segment handshake passes. Any exception returns false.
		 * When the handshake fails, the socket stays open until the next call closes it.
		 */
		private boolean connectNew(String ip, byte[] rcvbyte, int port, String sUID, boolean isCheckConnection) {
			boolean   bReturn = false;

			try {
				if (is != null) {
					is.close();
					is = null;
				}

				if (os != null) {
					os.close();
					os = null;
				}

				if (clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}

				/**
				* 請注意, 這裡由於該網路功能可能因為收到特殊的回應而無窮盡的block住當前THREAD, 直到收到伺服器連線中斷的通知
				* 若伺服器不通知, 將導致APP進入無窮等待的情況, 所以請設定下面socket的SoTimeout來防止這種狀況發生
				*/
				clientSocket = new Socket();
				clientSocket.setKeepAlive( true );
				clientSocket.setTcpNoDelay( true );
				// Reads block for at most 10 seconds. A timeout surfaces as an exception, and the
				// method returns false.
				clientSocket.setSoTimeout( 10 * 1000 );
				clientSocket.connect(new InetSocketAddress(ip, port), 3000); //timeout 3秒後還沒連上 就認定連線失敗

				Log.i("TAG", "port 02:" + clientSocket.getPort());

				if ( clientSocket.isConnected() )
				{
					is = clientSocket.getInputStream();
					os  = clientSocket.getOutputStream();

					if (isCheckConnection == true)
					{
						if (this.checkConnectionWork(sUID, rcvbyte) == false) {
							return bReturn;
						}
					}

					bReturn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bReturn;
		}

		//region --- Add Timeout For Online Device List Parsing ---
		/*
			//針對 PB_GET_SEGMENTS 的回應做 Timeout 檢查
		 */
		private boolean checkConnectionWork(String sUID, byte[] rcvbyte)  {
			boolean rtnValue = true;
			byte[] rsp = null;
			byte[] bReplyCode = new byte[4];

			//for P2P
			byte[] Msg2 = new byte[4];
			byte[] Msg3 = new byte[4];

			try
			{
				//Prepare the cmd which will be sent to device.
				cmd = PB_GET_SEGMENTS(sUID, 3);
				os.write(cmd);
				os.flush();

				rsp = new byte[32];
				len = Util.readInputDataWithTimeoutPlayBack(is, rsp, connectTimeOut);
				if (len == rsp.length)
				{
					System.arraycopy(rsp, 12, bReplyCode, 0, 4);  //Check ReplyCode
					if (Util.toInt2(bReplyCode) != 1) {
						Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
						rtnValue = false;
						return rtnValue;
					}
				}
				else {
					Log.i("TAG", "9071: len not match rtnValue.length");
					rtnValue = false;
					return rtnValue;
				}

				//Read The Next 32 Bytes Into The Same Buffer
				len = Util.readInputDataWithTimeoutPlayBack(is, rsp, connectTimeOut);
				if (len == rsp.length)
				{
					System.arraycopy(rsp, 0, rcvbyte, 0, 4);
					System.arraycopy(rsp, 4, Msg2, 0, 4);
					System.arraycopy(rsp, 8, Msg3, 0, 4);
					Log.i("TAG", "REPLY_CODE_OK");
					rtnValue = true;
				}
				else {
					//驗證失敗
					Log.i("TAG", "0071");
					rtnValue = false;
					return false;
				}
			} catch (Exception ex) {
				rtnValue = false;
				ex.printStackTrace();
			}

			return rtnValue;
		}
		//endregion ------- Finish Add Timeout For Online Device List Parsing ---

	}
	//endregion -- class QueryNVRVideoDocThread ---
}
