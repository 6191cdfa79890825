package com.jalviria.vacronviewer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. alarm_data holds the alarms pushed for the devices: which device
 * (device_name, ip_address, stream_port, device_type, account, password), when and where
 * (event_time, channel, reason, event_num), and its state flags (is_send_to_server, is_display,
 * is_read).
 */
public class DBService extends SQLiteOpenHelper
{
	public DBService(Context context)
	{
		super(context, "vacronviewer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table alarm_data ("
				+ " _id integer primary key autoincrement,"
				+ " device_name text,"
				+ " ip_address text,"
				+ " stream_port text,"
				+ " device_type text,"
				+ " account text,"
				+ " password text,"
				+ " event_time text,"
				+ " channel text,"
				+ " reason text,"
				+ " event_num text,"
				+ " is_send_to_server text default 'N',"
				+ " is_display text default 'N',"
				+ " is_read text default 'N')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	// Runs the SQL with its values bound to the ? marks
	public void executeUpdate(String sql, Object[] args)
	{
		getWritableDatabase().execSQL(sql, args);
	}
}
