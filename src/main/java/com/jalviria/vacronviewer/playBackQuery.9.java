package com.jalviria.vacronviewer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.jalviria.vacronviewer.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class playBackQuery extends Activity {

	public class QueryNVRVideoDocThread extends Thread {       
		// 資料格式產生器
		private byte[] PB_GET_SEGMENTS(String user, int SEQ_no) {
			// Layout: "STOR" in bytes 0-3, then the user, then the 4-byte sequence right after it.
			// A user longer than 24 bytes does not fit.
			byte[] cmd = new byte[32];

			// 清空
			for (int i = 0; i < cmd.length; i++) cmd[i] = 0x0;

			int ActionID = 0;
			int nID = 0;

			// 將 STOR 指令轉 byte 及複製到變數中
			System.arraycopy( "STOR".getBytes(), 0, cmd, ActionID, "STOR".getBytes().length );
			ActionID += "STOR".getBytes().length;
			nID += ActionID;

			// user
			System.arraycopy( user.getBytes(), 0, cmd, nID, user.getBytes().length );
			nID += user.getBytes().length;

			// 序號 00 00 00 XX (01、02、...)
			System.arraycopy( Util.toByteArray2( SEQ_no ), 0, cmd, nID, 4 ); 

			return cmd;
		}			
		// 資料格式產生器
		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] packet_head , int packet_body_length ,String audio_decode_type , String channel_type) {
			// Layout: head in 0-3, length in 4-7, audio type in 8-27, channel type from 28. The
			// audio type must be at most 20 characters.
			byte[] cmd = new byte[64];

			// 清空
			for (int i = 0; i < cmd.length; i++) cmd[i] = 0x0;

			int ActionID = 0;
			int nID = 0;

			// 將封包標頭複製到變數中
			System.arraycopy( packet_head, 0, cmd, ActionID, 4 );

			ActionID = 4;
			nID += ActionID;

			// 攔位長度 00 00 00 XX (01、02、...)
			System.arraycopy( Util.toByteArray2( packet_body_length ), 0, cmd, nID, 4 ); 
			nID += 4;

			// audio decode type，位於第 8 byte
			System.arraycopy( audio_decode_type.getBytes(), 0, cmd, nID, audio_decode_type.length() );
			nID += 20;

			// channel type，固定位於第 28 byte
			System.arraycopy( channel_type.getBytes(), 0, cmd, nID, channel_type.length() );

			return cmd;
		}		
	}
	public class QueryDXDVRVideoDocThread extends Thread {    

		// 使用者輸入參數
		String strStartDateTime = ""; // 開始時間
		String strEndDateTime   = ""; // 結束時間
		String strIPAddress     = ""; // IP位址
		String strStreamPort    = ""; // 連接埠
		String strChannel       = ""; // 頻道
		String strRecordType    = ""; // 錄影類型
		String strAccount       = ""; // 帳號
		String strPassword      = ""; // 密碼

		// 輸出結果，結果訊息
		Handler Hand                = null;     // 訊息傳遞
		// Socket 相關變數
		String XM_SessionID         = "";
		Socket clientSocket         = null; // socket
		InputStream is              = null; // Socket Receive Data
		OutputStream os             = null; // Socket Send Data
		byte[] cmd                  = null; // 送出去的資料
		int len                     = 0; // 回應的長度

		byte[] playBacktempData     = null; // 臨時緩衝區
		String data                 = ""; // 資料
		ArrayList <HashMap<String, String>> playbackdoc = new ArrayList <HashMap<String, String>> ();
		ArrayList <HashMap<String, String>> playbackdoc2 = new ArrayList <HashMap<String, String>> ();
		ArrayList <String> sortData = new ArrayList<String>();

		Message msg = new Message();

		boolean XM_isShowVideo        = false;

		/**
		 * The handler must not be null, because run() always posts its result to it.
		 */
		public QueryDXDVRVideoDocThread (	String strStartDateTime,
				String strEndDateTime,
				String strIPAddress,
				String strStreamPort,
				String strChannel, 
				String strRecordType, 
				String strAccount,
				String strPassword,

				Handler handler			            		            		
				) {
			this.strStartDateTime = strStartDateTime;
			this.strEndDateTime   = strEndDateTime;
			this.strIPAddress     = strIPAddress;
			this.strStreamPort    = strStreamPort;
			this.strChannel       = strChannel;
			this.strRecordType    = strRecordType;
			this.strAccount       = strAccount;
			this.strPassword      = strPassword;

			Hand                  = handler;								
		}

		/**
		 * Close errors are ignored, and fields are nulled so a repeated call skips them.
		 */
		public void closeConnect() {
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
			} catch (Exception e) {				
			}
		}

		public void run() {
			HashMap<String, Object> mapData = null;
			boolean login = false;

			playBacktempData = new byte[200*1024]; // 200KB
			login = XMLogin( strAccount , strPassword ); // 登入動作
			if (login) {
				// Makes at most 3 attempts on the session from XMLogin. Any exception ends the
				// loop at once.
				for (int k = 0; k < 3; k++)
					try {
					cmd = Util.InitRequestXM_GetPlayBackDoc( XM_SessionID, strStartDateTime, strEndDateTime, strChannel, strRecordType);
					os.write( cmd );

					len = Util.readInputDataWithTimeout( is, playBacktempData, 1000 );							 

					if (len > 0) {
						// The reply starts with a 20-byte header and the JSON body follows it; a
						// reply of 20 bytes or fewer makes the length negative or empty, and the
						// exception ends the retry loop.
						data = new String( playBacktempData, 20, (len - 20) );
						JSONObject jsonAllObject = new JSONObject(data);

						String Ret = jsonAllObject.getString("Ret");
						if (Ret.compareTo("100") == 0) {
							JSONArray jsonArray = jsonAllObject.getJSONArray("OPFileQuery");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									if( jsonArray.getJSONObject(i).getString("FileName").contains(".h264")) {
										HashMap<String, String> map = new HashMap<String, String>();
										// Add some data
										String BeginTime = jsonArray.getJSONObject(i).getString("BeginTime");
										String EndTime = jsonArray.getJSONObject(i).getString("EndTime");

										map.put( "BeginTime"  , BeginTime );
										map.put( "DiskNo"     , jsonArray.getJSONObject(i).getString("DiskNo") );
										map.put( "EndTime"    , EndTime );
										map.put( "FileLength" , jsonArray.getJSONObject(i).getString("FileLength") );
										map.put( "FileName"   , jsonArray.getJSONObject(i).getString("FileName") );
										
										// SORTID is HHmmss of BeginTime followed by HHmmss of
										// EndTime, so both times need the "yyyy-MM-dd HH:mm:ss"
										// layout. For example, 08:15:30 to 08:20:00 gives
										// "081530082000". Only the time of day is used.
										String SORTID = BeginTime.substring(11, 13) +
													    BeginTime.substring(14, 16) +
													    BeginTime.substring(17, 19) + 
													    EndTime.substring(11, 13) +
												        EndTime.substring(14, 16) + 
													    EndTime.substring(17, 19);												
										map.put( "SORTID"     , SORTID );
										
										playbackdoc.add(map);
										sortData.add(SORTID);
									}
								}

								if (playbackdoc.size() > 0) {
									Collections.sort(sortData);
									// This comparator decides the final order, replacing the
									// string sort above. It compares the values as numbers; twelve
									// digits fit exactly in a double.
									Collections.sort(sortData, new Comparator() 
									{
										public int compare(Object x, Object y) {             
											return new Double((String) x).compareTo(new Double((String) y));
										}
									});
									// Rebuilds the rows in SORTID order without the SORTID key.
									// When SORTIDs are equal, the first matching row is copied
									// each time.
									for (int i = 0; i < sortData.size(); i++) {
										for (int j = 0; j < playbackdoc.size(); j++) {
											HashMap<String, String> rowSet = playbackdoc.get(j);
											if (rowSet.get("SORTID").equals(sortData.get(i)))
											{
												HashMap<String, String> rowSet2 = new HashMap<String, String>();	
												rowSet2.put( "BeginTime"  , rowSet.get("BeginTime") );
												rowSet2.put( "DiskNo"     , rowSet.get("DiskNo") );
												rowSet2.put( "EndTime"    , rowSet.get("EndTime") );
												rowSet2.put( "FileLength" , rowSet.get("FileLength") );
												rowSet2.put( "FileName"   , rowSet.get("FileName") );
												playbackdoc2.add(rowSet2);
												break;
											}
										}
									}
									// Stops retrying only after at least one .h264 file was found.
									// An empty reply, a non-100 Ret or no .h264 files leads to
									// another attempt after 500 ms.
									break;
								}
							}
							else {
								Log.i("TAG", "No Play Back Video Data!!");
							}
						}
						else {
							Log.i("TAG", "001");
						}
					}
					else {
						Log.i("TAG", "002");
					}

					Thread.sleep(500);
				} 
				catch (Exception e) {Log.e("TAG", "QueryDXDVRVideoDocThread:" + e.getMessage());break;}			
			}

			// The message is always sent, even when login failed. In that case DATA holds an empty
			// list.
			mapData = new HashMap<String, Object>();
			mapData.put("LOGINFLAG", (login) ? "Y" : "N");
			mapData.put("DATA", playbackdoc2);

			msg = new Message();
			msg.what = 1;
			msg.obj  = mapData;
			Hand.sendMessage( msg );
		}
		/**
		 * <pre>
		 * XM 登入，成功時記錄 SessionID
		 * </pre>
		 * 
		 * @param strUsername 使用者帳號
		 * @param strPwd      使用者密碼
		 * 
		 * @return 是否登入成功
		 */	
		private boolean XMLogin( String strUsername, String strPwd) {
			boolean ValidatePassed  = false; // 是否登入成功
			byte cmd[]              = null; // 指令資料	
			byte[] tempData         = new byte[1024]; // 臨時緩衝區
			int nResult             = 0;
			String Ret              = "";

			for (int k = 0; k < 3; k++) {
				try {
					// 釋放連線
					if (clientSocket != null) { 
						clientSocket.close();
						clientSocket = null;
					}
					if (is != null) { 
						is.close();
						is = null;
					} 
					if (os != null) {
						os.close();
						os = null;
					}	

					clientSocket = new Socket();
					// An empty port falls back to 34567, and the connect times out after 5 s. A
					// non-numeric port throws and counts as a failed attempt.
					clientSocket.connect(new InetSocketAddress( strIPAddress, Integer.valueOf( (strStreamPort.equals("")) ? "34567" : strStreamPort ) ) ,5000);	
					
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					cmd = Util.InitRequestXM_Login( strUsername, strPwd);

					os.write( cmd );

					nResult  = is.read( tempData, 0, tempData.length);

					if (nResult > 0) {
						// Expects the whole login reply in a single read, with the same 20-byte
						// header before the JSON.
						String buf = new String( tempData, 20, (nResult - 20) );
						JSONObject jsonAllObject = new JSONObject(buf);
						Ret = jsonAllObject.getString("Ret");
						if (Ret.compareTo("100") == 0) {
							// The session ID is reused by the playback query in run().
							XM_SessionID = jsonAllObject.getString("SessionID");
							ValidatePassed = true;
							break;
						}
						else Thread.sleep(1000);
					}	
					else {
						Thread.sleep(1000);
					}
				} catch (Exception e) {Log.i("TAG", "AA01");Log.e("TAG", e.getMessage());try {Thread.sleep(1000);} catch (Exception ex) {}}
			}	

			return ValidatePassed;
		}	
		
		private boolean  isShowvideo( JSONObject carameJo , String username , int iCh ) {
			boolean reData = false;

			try {
				// 沒帳號就叫admin
				if (username.equals("")) username = "admin"; 

				if (carameJo.has("Users")) {
					JSONArray  usersJa = carameJo.getJSONArray("Users"); 
					for (int i = 0; i < usersJa.length(); i++) {
						JSONObject usersJo = usersJa.getJSONObject(i);					
						if ( usersJo.getString("Name").equals(username) ) {
							JSONArray AuthorityListJa = usersJo.getJSONArray("AuthorityList"); 

							String searchString =  AuthorityListJa.toString();
							int n = iCh + 1;
							// iCh is zero-based and padded to two digits, so iCh 0 gives
							// "Replay_01".
							String chStream = "Replay_" + ((n < 10) ? "0"+String.valueOf(n) : String.valueOf(n));					

							// The array's text starts with "[", so a real match is never at index
							// 0.
							if (searchString.indexOf(chStream) > 0) return true;
						}
					}
				}
			} catch (JSONException e) {			
				e.getLocalizedMessage();
			}

			return reData;
		}		
	}
}
