package com.jalviria.vacronviewer.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class deviceSearchClient extends Thread
{
	public deviceSearchClient()
	{

	}

	@Override
	public void run()
	{
		NVR_IPCAM_IP_Search();
		DVR_IP_Search();
	}

	private void NVR_IPCAM_IP_Search()
	{
	  try
	  {
			DatagramSocket clientSocket = new DatagramSocket();
			clientSocket.setBroadcast(true);

			byte[] Devices_Search_Header = {70, 83, 82, 67, 2, 0, 0, 0, 50, 49, 53, 97, 56, 48, 49, 52, 10,
					70, 83, 82, 67, 3, 0, 0, 0, 10};

			DatagramPacket sendPacket_8 = new DatagramPacket(Devices_Search_Header,
					Devices_Search_Header.length,
					InetAddress.getByName("255.255.255.255"), 55487);

			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);

			clientSocket.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void DVR_IP_Search()
	{
	  try
	  {
			DatagramSocket clientSocket = new DatagramSocket();
			clientSocket.setBroadcast(true);


			byte[] DX_IP_SEARCH_Header = DX_IP_Search_Request();

			DatagramPacket sendPacket_8 = new DatagramPacket(DX_IP_SEARCH_Header,
					DX_IP_SEARCH_Header.length,
					InetAddress.getByName("255.255.255.255"), 34569);

			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);
			sleep(300);
			clientSocket.send(sendPacket_8);

			clientSocket.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private byte[] DX_IP_Search_Request()
	{
		byte[] return_data = new byte[20];

		for(int i=0;i<20;i++)
		{
			return_data[i] = 0x00;
		}

		byte nchar1 = (byte)0xFF, nchar2 = 0x00;


		System.arraycopy((ByteBuffer.allocate(4).put(nchar1)).array(), 0, return_data, 0, 1);
		System.arraycopy((ByteBuffer.allocate(4).put(nchar2)).array(), 0, return_data, 1, 1);



		System.arraycopy(toByteArray2(0), 0, return_data, 8, 4);
		System.arraycopy(toByteArray2(0x05fa), 0, return_data, 14, 2);

		return return_data;
	}

	// Returns the value's bytes in little-endian order
	private byte[] toByteArray2 (int value )
	{
		byte[] bytes = new byte[4];

		for(int idx = 3; idx >= 0; --idx) {
			bytes[idx] = Integer.valueOf(value >>> 24 ).byteValue();
			value <<= 8;
		}

		return bytes;
	}
}
