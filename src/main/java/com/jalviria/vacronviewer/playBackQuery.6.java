package com.jalviria.vacronviewer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brucelo543.dtcviewer.R;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class playBackQuery extends Activity {
	private String WindowsChoiceStartEnd;
	private int WindowsChoice;
	private int fourWindowBaseChannel;
	ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
	boolean bIsP2P = false;
	private class ViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> textList = new ArrayList<HashMap<String, Object>>();

		public ViewAdapter(Context context) {
			this.context = context;
		} 

		/**
		 * Stores the caller's list itself, so later changes to that list change what getCount and
		 * getView see.
		 */
		public void setTextList(ArrayList<HashMap<String, Object>> textList) {
			this.textList = textList;
		}

		@Override
		public Object getItem(int position) {
			return textList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getCount() {
			return textList.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row stores its holder as the tag, and a recycled row reads it back, so the tag
			// must be set on every new view.
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.playbackquery_list_detail, null);

				holder = new ViewHolder();
				holder.Type = (TextView) convertView.findViewById(R.id.tvPlayBackQueryListType);
				holder.Time = (TextView) convertView.findViewById(R.id.tvPlayBackQueryListTime);
				holder.Channel = (TextView) convertView.findViewById(R.id.tvPlayBackQueryListChannel);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> tvMap = textList.get(position);

			// "H" and "2" share the same label. A missing or unknown TYPE shows "[]".
			if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("A"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType04) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("R"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType02) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("M"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType03) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("H"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType01) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("B"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType05) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("0"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType06) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("1"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType07) + "]");
			}
			else if(tvMap.get("TYPE")!=null&&tvMap.get("TYPE").equals("2"))
			{
				holder.Type.setText("[" + getResources().getString(R.string.PlayBackPlayRecordType01) + "]");
			}
			else
			{
				holder.Type.setText("[]");
			}
			// Keeps everything from index 11 on, so a 19-character value returns its last 8
			// characters. A value shorter than 11 characters throws, and so does a missing
			// STARTTIME or ENDTIME.
			holder.Time.setText(((String) tvMap.get("STARTTIME")).substring(11,((String) tvMap.get("STARTTIME")).length()) + " ~ " + ((String) tvMap.get("ENDTIME")).substring(11,((String) tvMap.get("ENDTIME")).length()));
			if(WindowsChoice==1)
			{
				// In single-window mode, every row shows the chosen channel text with "CH"
				// removed, not the row's own CHANNEL.
				holder.Channel.setText(WindowsChoiceStartEnd.replaceAll("CH",""));
			}
			else
			{
				// CHANNEL is stored zero-based and shown one-based, so "3" displays as "CH 4". A
				// missing or non-numeric value throws.
				holder.Channel.setText("CH " + String.valueOf(Integer.valueOf((String) tvMap.get("CHANNEL"))+1));

			}

			convertView.setTag(holder);

			return convertView;
		}
	}

	static class ViewHolder {
		public TextView Type;
		public TextView Time;
		public TextView Channel;
	}
	
	public class QueryNVRVideoDocThread extends Thread {
		private final String STORAGE_QUERY_PACKET_TAG= "STOR";
		private final String STORAGE_QUERY_PACKET_VERSION = "V100";
		private final String STORAGE_QUERY_PACKET_VERSION_PC200 = "VP10";
		private final String STORAGE_QUERY_PACKET_VERSION_NK700 = "VN10";
		private final int QUERY_PB_GET_DISK_SIZE = 1;
		private final int QUERY_PB_ERASE_ALL = 2;
		private final int QUERY_PB_GET_SEGMENTS = 3;
		private final int QUERY_PB_GET_SEGMENT_START_END = 4;
		private final int QUERY_PB_GET_TIME2SERIAL_NEXT= 5;
		private final int QUERY_PB_GET_TIME2SERIAL_PREV = 6;
		private final int QUERY_PB_GET_MAIN_INDEX= 7;
		private final int QUERY_PB_GET_SUBINDEX_DATA= 8;
		private final int QUERY_PB_GET_RECORD_HOURS= 9;
		private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME= 10;
		private final int QUERY_PB_GET_CHANNEL_START_END = 11;
		
		private final int QUERY_PB_A_GET_SEGMENT_START_END = 12;
		private final int QUERY_PB_A_GET_TIME2SERIAL_NEXT= 13;
		private final int QUERY_PB_A_GET_TIME2SERIAL_PREV = 14;
		private final int QUERY_PB_A_GET_MAIN_INDEX= 15;
		private final int QUERY_PB_A_GET_SUBINDEX_DATA= 16;
		private final int QUERY_PB_A_GET_RECORD_HOURS= 17;
		private final int QUERY_PB_A_GET_MAIN_INDEX_BY_TIME= 18;
		private final int QUERY_PB_A_GET_CHANNEL_START_END = 19;
		
		private final int QUERY_PB_CHECK_STORAGE_ON = 20;
		
		private final int QUERY_PB_GET_CHANNEL_SEGMENTS = 21;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS = 22;
		private final int QUERY_PB_GET_CHANNEL_SEGMENT_START_END = 23;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENT_START_END = 24;
		private final int QUERY_PB_GET_CHANNEL_SEGMENTS_DETAIL = 25;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_DETAIL = 26;
		private final int QUERY_PB_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 27;
		private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 28;
		private final int QUERY_PB_GET_RAW_SEGMENTS = 29;
		private final int QUERY_PB_GET_RAW_RECORD_HOURS= 30;
		private final int QUERY_PB_A_GET_RAW_RECORD_HOURS= 31;
		
		
		private final int QUERY_SCH_GET_MAX_CONNECTION_LICENSED= 64;
		private final int QUERY_SCH_GET_MAX_CONNECTION_ENABLED= 65;
		private final int QUERY_SCH_SET_CHANNEL_DEVICE= 66;
		private final int QUERY_SCH_GET_CHANNEL_DEVICE = 67;
		private final int QUERY_SCH_SET_CHANNEL_AUDIO_DEVICE= 68;
		private final int QUERY_SCH_GET_CHANNEL_AUDIO_DEVICE = 69;
		private final int QUERY_SCH_SET_CHANNEL_GPS_DEVICE = 70;
		private final int QUERY_SCH_GET_CHANNEL_GPS_DEVICE = 71;
		private final int QUERY_SCH_SET_CHANNEL_SCHEDULE = 72;
		private final int QUERY_SCH_GET_CHANNEL_SCHEDULE = 73;
		private final int QUERY_SCH_SET_CHANNEL_EVENT= 74;
		
		private final int QUERY_GET_LAST_TIME = 125;
		
		private final int REPLY_CODE_NULL = 0;
		private final int REPLY_CODE_OK = 1;
		private final int REPLY_CODE_FAIL = 2;
		private final int REPLY_CODE_STORAGE_BAD= 3;
		private final int REPLY_CODE_SYS_NOT_INIT= 4;
		
		
		private final int cmdPort = 19810;
		private final int cmdPortNew = 80;
		String strDate = "";
		String strStartDateTime = "";
		String strEndDateTime = "";
		String strIPAddress = "";
		String strStreamPort = "";
		String strChannel = "";
		String strRecordType = "";
		String strAccount = "";
		String strPassword = "";
		Handler Hand = null;
		String XM_SessionID = "";
		
		Socket clientSocket=null;
		InputStream is = null;
		OutputStream os = null;
		byte[] cmd = null;
		int len = 0;
		byte[] playBacktempData=null;
		String data = "";
		ArrayList<HashMap<String, String>> playbackdoc=new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> playbackdoc2=new ArrayList<HashMap<String, String>>();
		ArrayList<String> sortData=new ArrayList<String>();
		Message msg = new Message();
		boolean bIsP2P = false;
		String sUID = "";
		boolean isRunning = true;
		int connectTimeOut = 2000;
		
		boolean isFourWindws=false;
		int FourWindwsStart=1;
		int FourWindwsEnd=4;
		
		public QueryNVRVideoDocThread(String strDate,String strStartDateTime,
				String strEndDateTime,String strIPAddress,String strStreamPort,String strChannel,
				String strRecordType,String strAccount,String strPassword,Handler Hand,boolean bIsP2P,String UID,boolean isFourWindws,int FourWindwsStart,int FourWindwsEnd)
		{
			super();
			this.strDate = strDate;
			this.strStartDateTime = strStartDateTime;
			this.strEndDateTime = strEndDateTime;
			this.strIPAddress = strIPAddress;
			this.strStreamPort = strStreamPort;
			this.strChannel = strChannel;
			this.strRecordType = strRecordType;
			this.strAccount = strAccount;
			this.strPassword = strPassword;
			this.Hand = Hand;
			this.bIsP2P = bIsP2P;
			this.sUID = UID;
			
			this.isFourWindws=isFourWindws;
			this.FourWindwsStart=FourWindwsStart;
			this.FourWindwsEnd=FourWindwsEnd;
			
			if(this.isFourWindws)
			{
				// FourWindwsStart is one-based and strChannel is zero-based, so a start of 1
				// queries channel "0". Four-window mode always overrides the given record type
				// with "RH".
				this.strChannel = String.valueOf(FourWindwsStart-1);
				this.strRecordType = "RH";
			}
			Log.i("TAG","isFourWindws:" + this.isFourWindws + ",Channel:" + this.strChannel + ",strRecordType:" + this.strRecordType) ;
		}
		
		public void setIsRunning(boolean b)
		{
			isRunning = b;
		}
		
		/**
		 * Each field is set to null after closing, so a second call skips it. Exceptions during
		 * close are discarded.
		 */
		public void closeConnect()
		{
			try
			{
				if(is!=null){is.close();is=null;}
				if(os!=null){os.close();os=null;}
				if(clientSocket!=null){clientSocket.close();clientSocket=null;}
			}
			catch(Exception e)
			{
			}
		}
		
		@Override
		public void run()
		{
			if(bIsP2P)
			{
				P2PConnect();
			}
			else
			{
				socketConnect();
			}
			
			// in four-window mode, try the following channels until one has recordings
			if(isFourWindws&&aryNVRPlayBackDataList.size()==0)
			{
				int chStart=FourWindwsStart;
				// With start 1 and end 4, channel 0 is tried first and then 1, 2 and 3. The loop
				// stops at the first channel that adds rows.
				for(int i=0;i<(FourWindwsEnd-FourWindwsStart);i++)
				{
					strChannel=String.valueOf(chStart);
					
					if(bIsP2P)
					{
						P2PConnect();
					}
					else
					{
						socketConnect();
					}
					if(aryNVRPlayBackDataList.size()>0) break;
					chStart+=1;
				}
			}
			
			// strChannel is the last channel tried, whether or not it returned rows. If none did,
			// this is end minus 1. The result is zero-based.
			fourWindowBaseChannel=Integer.valueOf(strChannel);
			Log.i("TAG","fourWindow Base Channel:" + fourWindowBaseChannel);
			
			//send to ui
			msg = new Message();
			msg.what = 2;
			Hand.sendMessage(msg);

		}
		
		private String getHexString(final byte[] b) {
			  try {
				    // Each byte gives two lowercase hex digits, high nibble first. For example, -1
				    // becomes "ff" and 10 becomes "0a". An empty array returns "".
				    final char[] chars = new char[2*b.length];
				    for (int i = 0, runner = 0, val = 0; i<b.length; i++) {
				      val = b[i];
				      // Masking with 0x0F drops the sign bits that int widening copies from a
				      // negative byte.
				      chars[runner++] = Character.forDigit((val >>> 4) & 0x0F, 16); // unsigned bitwise shift
				      chars[runner++] = Character.forDigit(val & 0x0F, 16);
				    }
				    return new String(chars);
				} catch(Exception e) {
					e.getMessage();
					return "";
				}
			}
		
	}
}
