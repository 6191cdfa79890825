package com.jalviria.vacronviewer.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * What each live view slot 1..36 shows: device name, channel, vehicle and device id, kept per slot
 * in the app's files dir as ViewSlot_<slot>. getFile(slot) loads a slot into this record (the
 * getters), getFileName() tells whether it was saved; the setters fill the record and saveFile()
 * writes it to slot getImageMsg().
 */
public class SaveSetData
{
	private Context mContext;
	private boolean mIsFile = false;
	private String mNameMsg = null;
	private int mImageMsg = 0;
	private int mShowChannel = 0;
	private String mVehicle = null;
	private String mDevice = null;
	private int mChCountWinNVR = 0;

	public SaveSetData(Context context)
	{
		mContext = context;
	}

	private File slotFile(int slot)
	{
		return new File(mContext.getFilesDir(), "ViewSlot_" + slot);
	}

	// Loads the slot; a slot never saved leaves the record as it was and getFileName() false
	public void getFile(int slot)
	{
		Properties p = new Properties();
		mIsFile = false;
		try
		{
			FileInputStream in = new FileInputStream(slotFile(slot));
			p.load(in);
			in.close();
		}
		catch (IOException e)
		{
			return;
		}
		mImageMsg = slot;
		mNameMsg = p.getProperty("Name");
		mShowChannel = Integer.parseInt(p.getProperty("ShowChannel"));
		mVehicle = p.getProperty("Vehicle");
		mDevice = p.getProperty("Device", "");
		mChCountWinNVR = Integer.parseInt(p.getProperty("ChCountWinNVR"));
		mIsFile = true;
	}

	public boolean getFileName()
	{
		return mIsFile;
	}

	// Writes the record to slot getImageMsg()
	public void saveFile()
	{
		Properties p = new Properties();
		if (mNameMsg != null)
			p.setProperty("Name", mNameMsg);
		p.setProperty("ShowChannel", String.valueOf(mShowChannel));
		if (mVehicle != null)
			p.setProperty("Vehicle", mVehicle);
		// No device, or an empty one, is left out: getFile reads it as the "" the live view compares by reference
		if (mDevice != null && mDevice.length() > 0)
			p.setProperty("Device", mDevice);
		p.setProperty("ChCountWinNVR", String.valueOf(mChCountWinNVR));
		try
		{
			FileOutputStream out = new FileOutputStream(slotFile(mImageMsg));
			p.store(out, null);
			out.close();
		}
		catch (IOException e)
		{
			Log.e("SaveSetData", "saveFile " + mImageMsg + ": " + e.getMessage());
		}
	}

	// Clears slot n and every slot after it
	public void removeFile(int n)
	{
		for (int slot = n; slot <= 36; slot++)
			slotFile(slot).delete();
	}

	public String getNameMsg() { return mNameMsg; }
	public void setNameMsg(String name) { mNameMsg = name; }
	public int getImageMsg() { return mImageMsg; }
	public void setImageMsg(int slot) { mImageMsg = slot; }
	public int getShowChannel() { return mShowChannel; }
	public void setShowChannel(int channel) { mShowChannel = channel; }
	public String getVehicle() { return mVehicle; }
	public void setVehicle(String vehicle) { mVehicle = vehicle; }
	public String getDevice() { return mDevice; }
	public void setDevice(String device) { mDevice = device; }
	public void setChCountWinNVR(int count) { mChCountWinNVR = count; }
}
