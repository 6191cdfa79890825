package com.jalviria.vacronviewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Spinner;
import android.widget.TextView;
import com.jalviria.vacronviewer.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class playBackQuery extends Activity
{
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();

	private int time;
    int currDisplayPos=-1;

	ArrayList<HashMap<String, Object>> ary3GNVRPlayBackDataList=new ArrayList<HashMap<String, Object>>();

	public class VehiclePBItem extends Thread{
		private final String STORAGE_QUERY_PACKET_TAG = "STOR";
		private final String STORAGE_QUERY_PACKET_VERSION = "V100";
		private final int QUERY_PB_GET_SEGMENTS = 3;
		private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 10;
		private final int REPLY_CODE_OK = 1;

		private String IP="";
		private String Port="";
		private String Acc="";
		private String Pwd="";
		private String CH="";
		private String Start="";
		private String End="";
		private String vehicleID = "";

		private Socket clientSocket = null;

		private InputStream is = null;
		private OutputStream os = null;

		private Handler Hand = null;

		private boolean isRunning = true;
		private int connectTimeOut = 3000;
		int len = 0;
		byte[] cmd = null;
		Message msg = new Message();
		private int Type=-1;

		public VehiclePBItem(String ip, String port, String acc, String pwd,
				Handler hand, String id, String ch, String start, String end, int type) {
			super();
			this.IP = ip;
			this.Port = port;
			this.Acc = acc;
			this.Pwd = pwd;
			this.Hand = hand;
			this.vehicleID = id;
			this.CH = ch;
			this.Start = start;
			this.End = end;
			this.Type = type;
		}

		public void run() {
			VEHICLE_Srv vehicle = new VEHICLE_Srv(IP, Port, Acc, Pwd, Start, End, Integer.valueOf(CH).intValue(), vehicleID);

			if(Type == 0) {
				String result = vehicle.runVDVR_GetPlaybackItems();
				Message msg = new Message();
				msg.what = 4;
				msg.obj = result;
				Hand.sendMessage(msg);
			} else {
				HashMap<String, String> recordingInfo = vehicle.Get3GNVRRecInfoItems();
				if(recordingInfo != null) {
					String deviceId = recordingInfo.get("deviceid");
					int recIndex = Integer.valueOf(recordingInfo.get("recindex")).intValue();
					Log.i("TAG", "deviceid:" + deviceId + ",recIndex:" + recIndex);
					if(!deviceId.equals("") && recIndex > 0) {
						CH = String.valueOf(recIndex - 1);
						Log.i("TAG", "CH:" + CH);
						socketConnect();
					}
				} else {
					Log.i("TAG", "PBRecIndexList is null");
				}
			}
		}

		public void setIsRunning(boolean isRun) {
			isRunning = isRun;
		}

		public void closeConnect() {
			try {
				if(is != null) {
					is.close();
					is = null;
				}
				if(os != null) {
					os.close();
					os = null;
				}
				if(clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}
			} catch (Exception e) {

			}
		}


		private void socketConnect() {
			byte[] bReplyCode = new byte[4];
			byte[] bSegmentNumberCount = new byte[] {0,0,0,-1};
			byte[] rtnType = new byte[4];

			byte[] bPlaybackStart = new byte[4];
			byte[] bPlaybackEnd = new byte[4];
			byte[] bStartIndex_1 = new byte[56];

			byte[] bIndexCount= new byte[4];
			byte[] bChannel= new byte[4];
			byte[] bParaA= new byte[4];
			int intSart = 0;
			int intEnd = 0;
			int intindexEnd = 0;
			int intindexStart = 0;
			byte[] start_index =null;
			byte[] end_index =null;

			SimpleDateFormat formatter = new SimpleDateFormat();
			formatter.applyPattern("yyyy-MM-dd HH:mm:ss");

			SimpleDateFormat formatter2 = new SimpleDateFormat();
			formatter2.applyPattern("yyyy-MM-dd HH:mm");
			ary3GNVRPlayBackDataList=new ArrayList<HashMap<String, Object>>();
			playBackDataList3GNVR =new ArrayList<byte[]>();

			try {

				if(connectNew(IP,bSegmentNumberCount,19810,STORAGE_QUERY_PACKET_VERSION,true)){
					Log.i("TAG", "bSegmentNumberCount:" + Util.bytesToHexString(bSegmentNumberCount));


					intSart = (int)(formatter.parse(Start).getTime()/1000);
					intEnd = (int)(formatter.parse(End).getTime()/1000);

					if(connectNew(IP,bSegmentNumberCount,19810,STORAGE_QUERY_PACKET_VERSION,false) && clientSocket.isConnected()){
						Log.i("TAG", "Start:" + Start + ", End:" + End + ",Channel:" + CH);
						Log.i("TAG", "intSart:" + intSart + ", intEnd:" + intEnd);

						cmd = PB_GET_SEGMENTS(STORAGE_QUERY_PACKET_VERSION, QUERY_PB_GET_MAIN_INDEX_BY_TIME);
						os.write(cmd);
						os.flush();

						cmd = PB_GET_MAIN_INDEX_BODY(bSegmentNumberCount, Integer.parseInt(CH), intSart, intEnd);
						os.write(cmd);
						os.flush();

						byte[] rtnValueX = new byte[32];
						len = 0;

						len=Util.readInputDataWithTimeoutPlayBack(is,rtnValueX,connectTimeOut);
						if(len <= 0){
							len=Util.readInputDataWithTimeoutPlayBack(is,rtnValueX,connectTimeOut);
						}

						if( len == rtnValueX.length){
							System.arraycopy(rtnValueX, 12, bReplyCode, 0, 4);
							System.arraycopy(rtnValueX, 28, rtnType, 0, 4);

							if(Util.toInt2(bReplyCode) == REPLY_CODE_OK){

								rtnValueX = new byte[32];
								len = 0;
								len = Util.readInputDataWithTimeoutPlayBack(is, rtnValueX, connectTimeOut);

								for(int i=0;i<4;i++){
									bIndexCount[i]=rtnValueX[i];
								}
								int IndexCount=Util.byteArrayToInt_little_endian(bIndexCount);
								Log.i("TAG", "025 IndexCount:" + IndexCount);
								for(int i =0 ;i<IndexCount;i++){
									len = 0;
									len = Util.readInputDataWithTimeoutPlayBack(is, bStartIndex_1, connectTimeOut);
									if(len <= 0){
										Log.i("TAG", "025 index read end at:" + i);
										break;
									}

									bChannel[0]=bStartIndex_1[6];
									bChannel[1]=bStartIndex_1[7];
									bChannel[2]=0;
									bChannel[3]=0;

									bPlaybackStart[0]=bStartIndex_1[8];
									bPlaybackStart[1]=bStartIndex_1[9];
									bPlaybackStart[2]=bStartIndex_1[10];
									bPlaybackStart[3]=bStartIndex_1[11];

									bPlaybackEnd[0]=bStartIndex_1[28];
									bPlaybackEnd[1]=bStartIndex_1[29];
									bPlaybackEnd[2]=bStartIndex_1[30];
									bPlaybackEnd[3]=bStartIndex_1[31];

									bParaA[0]=bStartIndex_1[43];
									bParaA[1]=0;
									bParaA[2]=0;
									bParaA[3]=0;

									intEnd=Util.byteArrayToInt_little_endian(bPlaybackEnd);

									playBackDataList3GNVR.add(bStartIndex_1.clone());

									if(i==0)
									{
										start_index=bStartIndex_1.clone();
										intindexStart=intEnd;
									}

									// a gap of more than 60 seconds closes the current segment
									if(i!=0 && (intEnd-60)> intindexEnd){
										HashMap<String, Object> map1 = new HashMap<String, Object>();

										map1.put("STIME", formatter.format(new Date((long)intindexStart*1000)));
										map1.put("ETIME", formatter.format(new Date((long)intindexEnd*1000)));
										map1.put("S_MAIN_INDEX_T",start_index.clone());
										map1.put("E_MAIN_INDEX_T",end_index.clone());
										map1.put("TYPE","R");
										map1.put("CHANNEL",String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
										ary3GNVRPlayBackDataList.add(map1);

										start_index=bStartIndex_1.clone();
										intindexStart=intEnd;
									}
									end_index=bStartIndex_1.clone();
									intindexEnd=intEnd;

								}
								if(IndexCount>0 && start_index!=null){
									HashMap<String, Object> map1 = new HashMap<String, Object>();

									map1.put("STIME", formatter.format(new Date((long)intindexStart*1000)));
									map1.put("ETIME", formatter.format(new Date((long)intindexEnd*1000)));
									map1.put("S_MAIN_INDEX_T",start_index.clone());
									map1.put("E_MAIN_INDEX_T",end_index.clone());
									map1.put("TYPE","R");
									map1.put("CHANNEL",String.valueOf(spnDeviceChannel.getSelectedItemPosition()));

									ary3GNVRPlayBackDataList.add(map1);
								}

							}else{
								Log.i("TAG", "0282");
							}
						}else{
							Log.i("TAG", "029 Len:" + len);
						}
					}else{
						Log.i("TAG", "0291: connect Fail!");
					}
				}

			} catch (Exception e){
				e.printStackTrace();
				try {
					if (os != null) {
						os.close();
						os = null;
					}
					if(is != null) {
						is.close();
						is = null;
					}
					if(clientSocket != null) {
						clientSocket.close();
						clientSocket = null;
					}
				} catch (Exception e1) {
				}
			}

			try {
				if (os != null) {
					os.close();
					os = null;
				}
				if(is != null) {
					is.close();
					is = null;
				}
				if(clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}
			} catch (Exception e) {
			}

			msg = new Message();
			msg.what = 6;
			Hand.sendMessage(msg);
		}

		private byte[] PB_GET_SEGMENTS(String version, int cmd){
			int bufLen = 32;
			byte[] ba = new byte[bufLen];

			for(int i=0;i<ba.length;i++){
				ba[i] = 0;
			}

			System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, ba, 0, STORAGE_QUERY_PACKET_TAG.getBytes().length);

			int index = STORAGE_QUERY_PACKET_TAG.getBytes().length;

			System.arraycopy(version.getBytes(), 0, ba, index, version.getBytes().length);
			index += version.getBytes().length;

			System.arraycopy(Util.toByteArray2(cmd), 0, ba, index, 4);

			return ba;
		}

		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] recId, int finalpos, int timeStart, int timeEnd){
			byte[] body = new byte[32];

			for(int i=0;i<body.length;i++){
				body[i] = 0;
			}

			System.arraycopy(recId, 0, body, 0, 4);

			int index = 4;
			System.arraycopy(Util.toByteArray2(finalpos), 0, body, index, 4);
			index += 4;

			System.arraycopy(Util.toByteArray2(timeStart), 0, body, index, 4);
			index += 4;

			System.arraycopy(Util.toByteArray2(timeEnd), 0, body, index, 4);
			return body;
		}

		private byte[] PB_GET_CHANNEL_START_END_TIME_BODY(byte[] recId, int finalpos){
			byte[] body = new byte[32];

			for(int i=0;i<body.length;i++){
				body[i] = 0;
			}
			System.arraycopy(recId, 0, body, 0, 4);

			int index = 4;
			System.arraycopy(Util.toByteArray2(finalpos), 0, body, index, 4);
			return body;
		}

		private boolean connectNew(String ip, byte[] recId, int port, String version,boolean checkWork){

			boolean rtn=false;
			try{
				if(is != null){
					is.close();
					is = null;
				}
				if(os != null){
					os.close();
					os = null;
				}
				if(clientSocket != null){
					clientSocket.close();
					clientSocket = null;
				}

				clientSocket = new Socket();
				clientSocket.setKeepAlive(true);
				clientSocket.setTcpNoDelay(true);
				clientSocket.setSoTimeout(10000);
				clientSocket.connect(new InetSocketAddress(ip, port), 3000);

				if(clientSocket.isConnected()){
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					if(checkWork)
					{
						rtn=checkConnectionWork(version,recId);
						if (!rtn) return rtn;
					}
					rtn= true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return rtn;
		}

		private boolean checkConnectionWork(String version,byte[]recId) {
			byte[] rtnValue = new byte[32];
			byte[] bReplyCode = new byte[4];
			byte[] bSegmentNumberCount = new byte[4];
			byte[] rtnType = new byte[4];
			boolean rtn=true;

			try {

				cmd = PB_GET_SEGMENTS(version, QUERY_PB_GET_SEGMENTS);
				os.write(cmd);
				os.flush();

				len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
				if( len == rtnValue.length){
					System.arraycopy(rtnValue, 12, bReplyCode, 0, 4);
					if(Util.toInt2(bReplyCode) != REPLY_CODE_OK){
						Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
						return false;
					}
				}else{
					Log.i("TAG", "9071: len not match rtnValue.length");
					return false;
				}

				len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
				if( len == rtnValue.length){
					System.arraycopy(rtnValue, 0, recId, 0, 4);
					System.arraycopy(rtnValue, 4, bSegmentNumberCount, 0, 4);
					System.arraycopy(rtnValue, 8, rtnType, 0, 4);
				}else{
					Log.i("TAG", "0071");
					return false;
				}

				Log.i("TAG", "REPLY_CODE_OK");
			}catch(Exception e){
				rtn=false;
				e.printStackTrace();
			}
			return rtn;
		}
	}

	Spinner spnDeviceChannel = null;

	private TextView tip;
	private int currStatus = 0;


	private void updateCurrStatus() {
		if (currStatus < 3) {
			currStatus++;
		} else {
			currStatus = 1;
		}
	}

	boolean pushMsgIsRunning=false;
	ArrayList<HashMap<String, String>> alarmDatas=new ArrayList<HashMap<String, String>>();


	private void moveTip(int fx, int fy, int tx, int ty) {
		final TranslateAnimation animation = new TranslateAnimation(fx, tx, fy, ty);

		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				playBackQuery.this.tip.setBackgroundColor(Color.RED);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				playBackQuery.this.updateCurrStatus();

				switch(playBackQuery.this.currStatus){
				case 1:
					time = 3000;
					moveTip(0,0,0,0);
					break;

				case 2:
					// 進入停留階段
					time = 1000;
					moveTip(0,0,0,68);

                    if(alarmDatas.size()>0){
                        HashMap<String,String>tempalarmMap= alarmDatas.get(currDisplayPos);
                        Util.updateIsDisplayField(playBackQuery.this, tempalarmMap.get("ADDRESS"), tempalarmMap.get("TIME"),
                                tempalarmMap.get("CHANNEL"), tempalarmMap.get("STREAMPORT"));
                    }
					break;
					
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					pushMsgIsRunning=false;
					break;

				default:
					break;
				}
			}
		});
		animation.setDuration(time);
		tip.startAnimation(animation);
	}
	
	

}
