package com.jalviria.vacronviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;
import com.jalviria.vacronviewer.util.deviceSearchClient;
import com.jalviria.vacronviewer.util.uploadDeviceListDataThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The Device list tab: the stored devices (found by their Dev_<name>_IP files). Add and a tap open
 * DeviceInfo (a tap with the device's "Name"); a long press chooses the device for the live view
 * (one channel, all its channels or the whole device) or deletes it. After a change the list is
 * uploaded to the maker's server (ACTION 005). Search lists the devices that answer the network
 * search; a tap opens DeviceInfo with the found device.
 */
public class DeviceList extends Activity
{
	ListView listView;
	ArrayList<String> deviceNames = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	// Set when DeviceInfo is opened or a device deleted; the next onResume uploads the list
	boolean bChanged = false;
	// The devices that answered the search, each once (DEVICENAME, DEVICETYPE, DEVICEIP, STREAMPORT)
	ArrayList<HashMap<String, String>> foundDevices = new ArrayList<HashMap<String, String>>();
	ProgressDialog searchDialog;

	Handler searchHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == deviceSearchClient.MSG_FOUND)
			{
				if (!foundDevices.contains(msg.obj))
					foundDevices.add((HashMap<String, String>) msg.obj);
			}
			else
			{
				searchDialog.dismiss();
				showFoundDevices();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button btnAdd = new Button(this);
		btnAdd.setText(R.string.add);
		layout.addView(btnAdd);
		Button btnSearch = new Button(this);
		btnSearch.setText(R.string.search_devices);
		layout.addView(btnSearch);
		listView = new ListView(this);
		layout.addView(listView);
		setContentView(layout);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, deviceNames);
		listView.setAdapter(adapter);

		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				bChanged = true;
				startActivity(new Intent(DeviceList.this, DeviceInfo.class));
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				foundDevices.clear();
				searchDialog = ProgressDialog.show(DeviceList.this, null, getString(R.string.search_devices_progress));
				new deviceSearchClient(getString(R.string.search_broadcast), searchHandler).start();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				bChanged = true;
				Intent intent = new Intent(DeviceList.this, DeviceInfo.class);
				intent.putExtra("Name", deviceNames.get(position));
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				showDeviceDialog(deviceNames.get(position));
				return true;
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		loadDeviceList();
		if (bChanged)
		{
			bChanged = false;
			uploadDeviceList();
		}
	}

	// The devices stored as Dev_<name>_IP files in the files dir, by name
	private void loadDeviceList()
	{
		deviceNames.clear();
		File[] subFile = getApplicationContext().getFilesDir().listFiles();
		if (subFile != null)
		{
			for (File f : subFile)
			{
				String sFileName = f.getName();
				if (f.isFile() && sFileName.startsWith("Dev_") && sFileName.endsWith("_IP"))
					deviceNames.add(sFileName.substring(4, sFileName.length() - 3));
			}
		}
		Collections.sort(deviceNames);
		adapter.notifyDataSetChanged();
	}

	// The found devices by name and address; a tap opens DeviceInfo with the device as its extras
	private void showFoundDevices()
	{
		String[] items = new String[foundDevices.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = foundDevices.get(i).get("DEVICENAME") + "  " + foundDevices.get(i).get("DEVICEIP") + ":"
					+ foundDevices.get(i).get("STREAMPORT");

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.search_devices_found, items.length))
				.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						bChanged = true;
						Intent intent = new Intent(DeviceList.this, DeviceInfo.class);
						for (String key : foundDevices.get(which).keySet())
							intent.putExtra(key, foundDevices.get(which).get(key));
						startActivity(intent);
					}
				}).show();
	}

	// CH 1..n (ShowChannel n-1), all channels (-1), the whole device (-2), delete
	private void showDeviceDialog(final String name)
	{
		String channels = new SettingsInfo(name).getSelectChannel();
		final int count = (channels == null || channels.equals("")) ? 0 : Integer.valueOf(channels);
		String[] items = new String[count + 3];
		for (int i = 0; i < count; i++)
			items[i] = "CH " + (i + 1);
		items[count] = getString(R.string.all_channels);
		items[count + 1] = getString(R.string.whole_device);
		items[count + 2] = getString(R.string.delete);

		new AlertDialog.Builder(this)
				.setTitle(name)
				.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (which < count)
							showOnLive(name, String.valueOf(which));
						else if (which == count)
							showOnLive(name, "-1");
						else if (which == count + 1)
							showOnLive(name, "-2");
						else
							deleteDevice(name);
					}
				}).show();
	}

	// Makes the device current with the channel choice and switches to the Live tab, whose onResume places it
	private void showOnLive(String name, String showChannel)
	{
		SettingsInfo.setCurrDeviceName(name);
		SettingsInfo info = new SettingsInfo(name);
		info.setShowChannel(showChannel);
		// the live view reads a WinNVR's choice and channel count under their own names
		if ("11".equals(info.getType()))
		{
			info.setShowChannelWinNVR(showChannel);
			info.setSelectDeviceChCountWinNVR(info.getSelectChannel());
		}
		VacronViewerLive.bLongClick = true;
		((VacronViewerActivity) VacronViewerActivity.mainActivity).switchTab(VacronViewerActivity.TabIdx.LIVE);
	}

	// Removes the device's Dev_<name>_<Field> files
	private void deleteDevice(String name)
	{
		String prefix = "Dev_" + name + "_";
		for (File f : getApplicationContext().getFilesDir().listFiles())
		{
			if (f.getName().startsWith(prefix) && f.getName().indexOf('_', prefix.length()) < 0)
				f.delete();
		}
		loadDeviceList();
		uploadDeviceList();
	}

	// Sends the whole list to the maker's server (ACTION 005) with this phone's id
	private void uploadDeviceList()
	{
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (String name : deviceNames)
		{
			SettingsInfo info = new SettingsInfo(name);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DEVICE_NAME", name);
			map.put("DEVICE_ADDRESS", info.getIP());
			map.put("STREAM_PORT", info.getPort());
			map.put("DEVICE_TYPE", info.getType());
			map.put("COM_PORT", info.getCmdPort());
			map.put("ACCOUNT", info.getUserAccount());
			map.put("PASSWORD", info.getUserPassword());
			map.put("CHANNEL", info.getSelectChannel());
			// push on: DX DVR keeps it in DXGcm, the others in Gcm
			map.put("ENABLE", "5".equals(info.getType()) ? info.getDXGcm() : info.getGcm());
			map.put("MAC_ADDRESS", info.getNVRMACAddress());
			map.put("NVRCONNECTTYPE", info.getNVRUIDSelect());
			list.add(map);
		}
		new uploadDeviceListDataThread(Util.getIMEI(this), list, getString(R.string.server_url)).start();
	}
}
