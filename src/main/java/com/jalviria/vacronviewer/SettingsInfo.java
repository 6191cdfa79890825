package com.jalviria.vacronviewer;

import com.jalviria.vacronviewer.util.Util;

import java.io.File;
import java.util.HashMap;

/**
 * One device's settings. Each field is kept in the app's files dir as the file Dev_<name>_<Field>
 * and is written by its setter at once (null removes it); a missing field reads as null. The
 * device list is found from the Dev_<name>_IP files. The static members keep the live screen's
 * state for the whole app.
 */
public class SettingsInfo
{
	// Every field file of a device, moved by setName
	private static final String[] FIELDS = { "Type", "IP", "Port", "CmdPort", "UserAccount", "UserPassword",
			"SelectChannel", "IsClickAudio", "Gcm", "DXGcm", "NVRMACAddress", "MainStream", "UseBaiduMap",
			"NVRUIDSelect", "UID", "VehicleID", "DeviceID", "ShowChannel", "ShowChannelWinNVR",
			"SelectDeviceChCountWinNVR" };

	private String mName;
	private HashMap<String, String> mValues = new HashMap<String, String>();

	// The current device (getCurrDeviceName)
	public SettingsInfo()
	{
		this(getCurrDeviceName());
	}

	// The device of that name; null or "" is a new entry, named later by setName
	public SettingsInfo(String name)
	{
		mName = (name == null) ? "" : name;
		for (String field : FIELDS)
			mValues.put(field, Util.ReadStringFromFile(fileName(mName, field)));
	}

	private static String fileName(String name, String field)
	{
		return "Dev_" + name + "_" + field;
	}

	private void set(String field, String value)
	{
		mValues.put(field, value);
		Util.WriteStringToFile(fileName(mName, field), value);
	}

	public String getName()
	{
		return mName;
	}

	// Names the device, moving the fields written under the old name to the new one
	public void setName(String name)
	{
		if (name.equals(mName))
			return;
		File dir = Util.getContext().getFilesDir();
		for (String field : FIELDS)
			new File(dir, fileName(mName, field)).renameTo(new File(dir, fileName(name, field)));
		mName = name;
	}

	// The IP file is written even when empty (UID devices): the device list is found by it
	public String getIP() { return mValues.get("IP"); }
	public void setIP(String value) { set("IP", value); }

	public String getType() { return mValues.get("Type"); }
	public void setType(String value) { set("Type", value); }
	public String getPort() { return mValues.get("Port"); }
	public void setPort(String value) { set("Port", value); }
	public String getCmdPort() { return mValues.get("CmdPort"); }
	public void setCmdPort(String value) { set("CmdPort", value); }
	public String getUserAccount() { return mValues.get("UserAccount"); }
	public void setUserAccount(String value) { set("UserAccount", value); }
	public String getUserPassword() { return mValues.get("UserPassword"); }
	public void setUserPassword(String value) { set("UserPassword", value); }
	public String getSelectChannel() { return mValues.get("SelectChannel"); }
	public void setSelectChannel(String value) { set("SelectChannel", value); }
	public String getIsClickAudio() { return mValues.get("IsClickAudio"); }
	public void setIsClickAudio(String value) { set("IsClickAudio", value); }
	public String getGcm() { return mValues.get("Gcm"); }
	public void setGcm(String value) { set("Gcm", value); }
	public String getDXGcm() { return mValues.get("DXGcm"); }
	public void setDXGcm(String value) { set("DXGcm", value); }
	public String getNVRMACAddress() { return mValues.get("NVRMACAddress"); }
	public void setNVRMACAddress(String value) { set("NVRMACAddress", value); }
	public String getMainStream() { return mValues.get("MainStream"); }
	public void setMainStream(String value) { set("MainStream", value); }
	public String getUseBaiduMap() { return mValues.get("UseBaiduMap"); }
	public void setUseBaiduMap(String value) { set("UseBaiduMap", value); }
	public String getNVRUIDSelect() { return mValues.get("NVRUIDSelect"); }
	public void setNVRUIDSelect(String value) { set("NVRUIDSelect", value); }
	public String getUID() { return mValues.get("UID"); }
	public void setUID(String value) { set("UID", value); }
	public String getVehicleID() { return mValues.get("VehicleID"); }
	public void setVehicleID(String value) { set("VehicleID", value); }
	public String getDeviceID() { return mValues.get("DeviceID"); }
	public void setDeviceID(String value) { set("DeviceID", value); }
	public String getShowChannel() { return mValues.get("ShowChannel"); }
	public void setShowChannel(String value) { set("ShowChannel", value); }
	public String getShowChannelWinNVR() { return mValues.get("ShowChannelWinNVR"); }
	public void setShowChannelWinNVR(String value) { set("ShowChannelWinNVR", value); }
	public String getSelectDeviceChCountWinNVR() { return mValues.get("SelectDeviceChCountWinNVR"); }
	public void setSelectDeviceChCountWinNVR(String value) { set("SelectDeviceChCountWinNVR", value); }

	// ---- the whole app's state, files Settings_<Field> ----

	public static String getCurrDeviceName() { return Util.ReadStringFromFile("Settings_CurrDeviceName"); }
	public static void setCurrDeviceName(String value) { Util.WriteStringToFile("Settings_CurrDeviceName", value); }
	public static String getViewFocus() { return Util.ReadStringFromFile("Settings_ViewFocus"); }
	public static void setViewFocus(String value) { Util.WriteStringToFile("Settings_ViewFocus", value); }
	public static void setChannelAmt(String value) { Util.WriteStringToFile("Settings_ChannelAmt", value); }

	// The live view's layout code (e.g. "99", "41".."49", "160"), saved on pause and read on start
	public static String getUserChannel() { return Util.ReadStringFromFile("Settings_Channel"); }
	public static void setChannel(String value) { Util.WriteStringToFile("Settings_Channel", value); }

	// The one-time device data conversion's marker, null until it has run
	public static String getIsInitChangData() { return Util.ReadStringFromFile("Settings_InitData"); }
	public static void IsInitData(String value) { Util.WriteStringToFile("Settings_InitData", value); }
}
