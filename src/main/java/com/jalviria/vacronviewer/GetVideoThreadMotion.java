package com.jalviria.vacronviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.TimerTask;

/**
 * TimerTask that, on each run, opens one TCP connection to the configured IP and port and sends a
 * request for channel mCH. It then feeds every frame it decodes to the live view slot mViewIdx
 * until the stream ends.
 */
public class GetVideoThreadMotion extends TimerTask{
	private boolean m_running = false;
	Bitmap m_Bitmap =  null;
	VacronViewerLive m_LiveActivity = null;
	
	SettingsInfo settingsInfo = null;

	int mViewIdx = 0;
	int mCH = 0;
	
	
	public GetVideoThreadMotion(VacronViewerLive LiveActivity, int nViewIdx, int nCurrChannel, SettingsInfo settingsInfo) {
		m_LiveActivity = LiveActivity;
		this.settingsInfo=settingsInfo;
		m_running = true;
		mViewIdx = nViewIdx;
		mCH = nCurrChannel;
		
	}
	
	public void SetParams(Activity activity){

	}
	
	public void SetRunning(boolean running)
	{
		m_running = running;
	}
	
	// Returns the index of schar in data, or -1; order 0 searches forward, otherwise backward
	private int findfrombuffer(byte [] data, int data_len, byte[] schar, int schar_len, int order)
	{
		int seek = 0;
		
		if (order == 0)    //down find
		{
			// If schar_len exceeds data_len neither loop runs and -1 is returned.
			for(int i=0; i<=data_len-schar_len; i++)
			{
				seek = 0;
				for(int j=0; j<schar_len; j++)
				{
					if(data[i+j] != schar[j]){
						break;
					}
					else{
						seek++;
					}
					
					if (seek == schar_len){
						return i;
					}
				}
			}
		}
		else   //up find     
		{
			for(int i=data_len-schar_len; i>=0; i--)
			{
				seek = 0;
				for(int j=0; j<schar_len; j++)
				{
					if(data[i+j] != schar[j]){
						break;
					}
					else{
						seek++;
					}
					
					if (seek == schar_len){
						return i;
					}
						
				}
			}
		}
		return -1;
	}
	
	@Override
	public void run() {
		// Once m_running is false, later timer runs return at once and a running stream ends at
		// its next read; SetRunning(false) or frame mode stops the stream this way.
		if (m_running)
		{
			int buf_len = 1024 * 8; //8KB
			byte buf [] = new byte[buf_len];
			byte header[] = null;
		
        	OutputStream client_os = null;
        	InputStream client_is = null;
			
			Socket client = null;
			try {
				// 서버에 접속합니다.
				client = new Socket();
				int nPort = Integer.valueOf(settingsInfo.getPort());
				SocketAddress socketAddress = new InetSocketAddress(settingsInfo.getIP(), nPort);
				client.connect(socketAddress, 1500);
				
				// 서버에서 보낸 데이터 읽기
				client_is = client.getInputStream();	
				client_os = client.getOutputStream();	
									
				// Fields are joined by '^' and end with the same "$$boundary\r\n" marker the reply
				// loop searches for.
				String strHeader = "101^" + settingsInfo.getUserAccount()+"^"+settingsInfo.getUserPassword()+"^"+mCH+"$$boundary\r\n";
				client_os.write(strHeader.getBytes());
				
				int len = 0;
				int offset = 0;
				int find_idx = 0;

				len = client_is.read(buf, 0, 1024); // 최대 1024 바이트 받기			
				while(len != -1 && m_running)
				{
					offset = offset + len;
					
					// Each read takes at most 1024 bytes; a frame larger than the buffer doubles it,
					// keeping the bytes gathered so far.
					if(offset>buf.length-1024)
						buf = Arrays.copyOf(buf, buf.length * 2);
					
					header = "$$boundary\r\n".getBytes();
					// Searching backward finds the last boundary in the bytes read so far.
					find_idx = findfrombuffer(buf, offset, header, header.length, 1);
					
					if( find_idx >= 4 ) //한프레임을 찾았으면
					{
						// The image is taken to start at byte 4 and end where the marker starts; a
						// marker at 1004 decodes 1000 bytes from index 4.
						int nImageLength = find_idx - 4;
					
						m_Bitmap = BitmapFactory.decodeByteArray(buf, 4, nImageLength);	
						
						m_LiveActivity.refreshImage(mViewIdx, m_Bitmap);
					
						// The bytes after the marker start the next frame: they move to the start
						// of the buffer.
						int nNext = find_idx + header.length;
						System.arraycopy(buf, nNext, buf, 0, offset - nNext);
						offset = offset - nNext;

						// Frame mode shows a single frame and stops further runs.
						if (m_LiveActivity.m_bFrameMode){
							m_running = false;
							break;
						}
					}
				
					len = client_is.read(buf, offset, 1024); // 최대 1024 바이트 받기						
				}

				client_is.close();
				client.close();
				
			} 
			catch(Exception e) {
				Log.d("MobileView", "Exception_GetVideo : "+ e.getMessage());
				e.printStackTrace();
				// After a failure the socket is closed and the timer thread waits one second
				// before this run returns.
				try{
					if (client != null)
						client.close();
		            Thread.sleep(1000);
				} catch(Exception e2) {
					
				}
			}
			
			
		}
		
	}

}
