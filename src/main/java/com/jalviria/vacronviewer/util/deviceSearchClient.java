/*
 * Finds recorders and cameras on the local network by UDP broadcast: run does one search and then
 * the other on the calling thread, each with its own socket and its own receiver thread that turns
 * answers into device maps for the handler. Each search sends its probe nine times, 300 ms apart,
 * then closes the socket, and closing ends that socket's receiver, so answers are only taken for
 * about 2.4 s per search. MSG_DONE follows both searches even if either one failed.
 */
package com.jalviria.vacronviewer.util;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the search probes to broadcastAddress (the search_broadcast setting) and hands each answer
 * to the handler as MSG_FOUND with a HashMap of DEVICENAME, DEVICETYPE, DEVICEIP and STREAMPORT
 * (DeviceInfo's extras); MSG_DONE when both searches are over.
 */
public class deviceSearchClient extends Thread
{
	public static final int MSG_FOUND = 1;
	public static final int MSG_DONE = 2;
	/**
	 * Resolved with InetAddress.getByName on each search, so either a literal address or a host
	 * name works.
	 */
	String broadcastAddress;
	Handler handler;

	/**
	 * Leaves both fields null; run needs handler set before it starts.
	 */
	public deviceSearchClient()
	{

	}

	public deviceSearchClient(String broadcastAddress, Handler handler)
	{
		this.broadcastAddress = broadcastAddress;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		// The NVR/IP-camera search returns only after its socket is closed, so the two listening
		// windows never overlap.
		NVR_IPCAM_IP_Search();
		DVR_IP_Search();
		// Each search catches its own exceptions, so this is reached after failures too.
		handler.sendEmptyMessage(MSG_DONE);
	}

	// Hands each answer that comes to the socket to the handler until the socket is closed. An NVR or
	// IP camera answers "FSRC", 4 bytes 2 and the text "ip,port,type,name\n"; a DX DVR answers the
	// 20-byte header (message 0x05fb) and the JSON {"HostIP","TCPPort","DeviceType","HostName"}.
	private void receive(final DatagramSocket socket, final boolean bDX)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// One buffer serves every packet, which is safe because each answer is copied into
				// Strings before the next receive; anything past 1024 bytes is cut off.
				byte[] buf = new byte[1024];
				try
				{
					while(true)
					{
						// A new packet each time restores the full length, since receive shrinks a
						// packet's length to the size of the last answer.
						DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
						socket.receive(receivePacket);

						HashMap<String, String> device = new HashMap<String, String>();
						if(bDX)
						{
							// Skips the 20-byte header: a 120-byte answer gives 100 bytes of JSON
							// text. A missing key throws and ends this loop.
							JSONObject json = new JSONObject(new String(buf, 20, receivePacket.getLength() - 20, "UTF-8"));
							device.put("DEVICEIP", json.getString("HostIP"));
							device.put("STREAMPORT", json.getString("TCPPort"));
							device.put("DEVICETYPE", json.getString("DeviceType"));
							device.put("DEVICENAME", json.getString("HostName"));
						}
						else
						{
							// Starts after the 8-byte prefix and drops the last byte, the newline:
							// a 40-byte answer gives 31 characters. The limit of 4 keeps commas
							// inside the name.
							String[] f = new String(buf, 8, receivePacket.getLength() - 9, "UTF-8").split(",", 4);
							device.put("DEVICEIP", f[0]);
							device.put("STREAMPORT", f[1]);
							device.put("DEVICETYPE", f[2]);
							device.put("DEVICENAME", f[3]);
						}
						// The map travels as the message's obj and is read on the handler's
						// thread.
						handler.obtainMessage(MSG_FOUND, device).sendToTarget();
					}
				}
				catch(Exception e)
				{
				}
			}
		}.start();
	}

	private void NVR_IPCAM_IP_Search()
	{
	  DatagramSocket clientSocket = null;
	  try
	  {
			// Unbound socket on an ephemeral port; answers come back to this port.
			clientSocket = new DatagramSocket();
			// Without this flag, sending to a broadcast address fails.
			clientSocket.setBroadcast(true);
			// The receiver starts before the first probe, so an early answer is not lost.
			receive(clientSocket, false);

			// Sent unchanged as one datagram.
			byte[] Devices_Search_Header = {70, 83, 82, 67, 2, 0, 0, 0, 50, 49, 53, 97, 56, 48, 49, 52, 10,
					70, 83, 82, 67, 3, 0, 0, 0, 10};

			DatagramPacket sendPacket = new DatagramPacket(Devices_Search_Header,
					Devices_Search_Header.length,
					InetAddress.getByName(broadcastAddress), 55487);

			// Nine sends with eight 300 ms pauses; the repeats cover lost datagrams and the pauses
			// are the listening time.
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			// The socket closes right after this send, so answers to the last probe count only if
			// they arrive before the close.
			clientSocket.send(sendPacket);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing makes the pending receive throw, which ends the receiver thread quietly.
			if (clientSocket != null)
				clientSocket.close();
		}
	}

	private void DVR_IP_Search()
	{
	  DatagramSocket clientSocket = null;
	  try
	  {
			clientSocket = new DatagramSocket();
			clientSocket.setBroadcast(true);
			// The receiver starts before the first probe, so an early answer is not lost.
			receive(clientSocket, true);


			byte[] DX_IP_SEARCH_Header = DX_IP_Search_Request();

			DatagramPacket sendPacket = new DatagramPacket(DX_IP_SEARCH_Header,
					DX_IP_SEARCH_Header.length,
					InetAddress.getByName(broadcastAddress), 34569);

			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
			sleep(300);
			clientSocket.send(sendPacket);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (clientSocket != null)
				clientSocket.close();
		}
	}

	/**
	 * Builds a 20-byte request: byte 0 is 0xFF, bytes 14 and 15 hold 0x05fa low byte first, and
	 * every other byte is zero.
	 */
	private byte[] DX_IP_Search_Request()
	{
		byte[] return_data = new byte[20];

		for(int i=0;i<20;i++)
		{
			return_data[i] = 0x00;
		}

		byte nchar1 = (byte)0xFF, nchar2 = 0x00;


		// The put writes at index 0 of the 4-byte buffer, and only that byte is copied.
		System.arraycopy((ByteBuffer.allocate(4).put(nchar1)).array(), 0, return_data, 0, 1);
		System.arraycopy((ByteBuffer.allocate(4).put(nchar2)).array(), 0, return_data, 1, 1);



		System.arraycopy(toByteArray2(0), 0, return_data, 8, 4);
		// toByteArray2(0x05fa) gives {0xFA, 0x05, 0x00, 0x00}; the first two go to bytes 14 and
		// 15.
		System.arraycopy(toByteArray2(0x05fa), 0, return_data, 14, 2);

		return return_data;
	}

	// Returns the value's bytes in little-endian order
	private byte[] toByteArray2 (int value )
	{
		byte[] bytes = new byte[4];

		// Each pass stores the top byte and shifts left, filling from index 3 down: for 0x05fa,
		// index 3 and 2 get 0x00, index 1 gets 0x05 and index 0 gets 0xFA.
		for(int idx = 3; idx >= 0; --idx) {
			bytes[idx] = Integer.valueOf(value >>> 24 ).byteValue();
			value <<= 8;
		}

		return bytes;
	}
}
