/*
 * Lets the user edit the device IP, display port, command port, account and password. onResume
 * fills the fields from a new SettingsInfo, and onPause writes every field's text back through
 * that same object, so the values stored there follow whatever the screen last showed.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.brucelo543.dtcviewer.R;

public class VacronViewerSettings extends Activity
{
	EditText editTextIP;
	EditText editTextDisplayPort, editTextCmdPort;
	EditText editTextAcc;
	EditText editTextPwd;
	Spinner spinnerChannel;
	SettingsInfo settingsInfo;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);

		editTextIP = (EditText) findViewById(R.id.editTextIP);
		editTextDisplayPort = (EditText) findViewById(R.id.editTextDisplayPort);
		editTextCmdPort = (EditText) findViewById(R.id.editTextCmdPort);
		editTextAcc = (EditText) findViewById(R.id.editTextAcc);
		editTextPwd = (EditText) findViewById(R.id.editTextPwd);

	}
	
	public void onResume() 
	{
		super.onResume();
		try 
		{	
			// A new SettingsInfo is made on each resume; onPause relies on it having been set
			// here.
			settingsInfo = new SettingsInfo();

			String ipAddress = settingsInfo.getIP();  
			// A null stored value leaves that field with its current text.
			if(ipAddress != null)
			{
				editTextIP.setText(ipAddress);
			}
			String displayPort = settingsInfo.getPort();  
			if(displayPort != null)
			{
				editTextDisplayPort.setText(displayPort);
			}
			String cmdPort = settingsInfo.getCmdPort();  
			if(cmdPort != null)
			{
				editTextCmdPort.setText(cmdPort);  
			}										        

			String account = settingsInfo.getUserAccount();   
			if(account != null)
			{
				editTextAcc.setText(account); 
			}
			String pwd = settingsInfo.getUserPassword();   
			if(pwd != null)
			{
				editTextPwd.setText(pwd);   
			}
		} 
		catch (Exception e)
		{
			e.getStackTrace();
		}    	
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		try 
		{
			// Each field is saved as text, unchecked, empty strings included; any exception is
			// swallowed.
			settingsInfo.setIP(editTextIP.getText().toString()); 
			settingsInfo.setPort(editTextDisplayPort.getText().toString()); 
			settingsInfo.setCmdPort(editTextCmdPort.getText().toString()); 
			settingsInfo.setUserAccount(editTextAcc.getText().toString());
			settingsInfo.setUserPassword(editTextPwd.getText().toString());		
		}
		catch (Exception e) 
		{
			e.getStackTrace();
		}
	}
}
