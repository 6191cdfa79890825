/*
 * run reads the whole image into memory and decodes it to check that it is an image. Only after
 * that does it cache the image, on the first pass, and then post it. saveToCache rewrites
 * AD_Data.txt under a lock on the class, so threads running for several rows at once don't lose
 * each other's lines.
 */
package com.jalviria.vacronviewer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Downloads one ad row's banner (row: BANNER_URL, PAGE_LINK, PLAY_TIME, PLAY_COUNT), shows it in
 * the view through the handler (what 0, obj {ImageView, Bitmap}) and, on the first pass (isFirst),
 * caches the image and the row under .../DTCViewer/advertising/<language>/ (AD_Data.txt, read back
 * by Util.ReadToFile_AD).
 */
public class AdvertisingThread extends Thread
{
	String[] row;
	ImageView view;
	Handler Hand;
	int index;
	String languages;
	boolean isFirst;

	public AdvertisingThread(String[] row, ImageView view, Handler UI_Handler, int index, String languages, boolean isFirst)
	{
		this.row = row;
		this.view = view;
		this.Hand = UI_Handler;
		this.index = index;
		this.languages = languages;
		this.isFirst = isFirst;
	}

	@Override
	public void run()
	{
		try
		{
			InputStream in = new URL(row[0]).openStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// Reads until read returns 0 or -1 at the end of the stream.
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			in.close();
			byte[] data = buf.toByteArray();

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Data that isn't an image is neither cached nor shown.
			if (bitmap == null)
			{
				Log.e("TAG", "AdvertisingThread: no image at " + row[0]);
				return;
			}

			// Caching comes before the message, so a cache failure jumps to the catch and the
			// banner is not shown.
			if (isFirst)
				saveToCache(data);

			Message message = new Message();
			message.what = 0;
			message.obj = new Object[] { view, bitmap };
			Hand.sendMessage(message);
		}
		catch (Exception e)
		{
			Log.e("TAG", "AdvertisingThread:" + e.getMessage());
		}
	}

	// Writes the image as AD_<index>.png and adds its row to AD_Data.txt, rows kept in index order
	private void saveToCache(byte[] data) throws Exception
	{
		String FilePath;
		// Above API 29 the cache goes under the public DCIM folder. Otherwise it goes under the
		// external storage root.
		if (Build.VERSION.SDK_INT > 29) {
			FilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/DTCViewer/advertising/"+languages;
		} else {
			FilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DTCViewer/advertising/"+languages;
		}
		File dir = new File(FilePath);
		dir.mkdirs();
		// The index is padded to two digits, e.g. 3 gives AD_03.png, so sorting by path follows
		// index order for 0 to 99.
		File image = new File(dir, String.format("AD_%02d.png", index));
		FileOutputStream out = new FileOutputStream(image);
		out.write(data);
		out.close();

		// The class object is shared by every instance, so each read-modify-write of AD_Data.txt
		// runs alone.
		synchronized (AdvertisingThread.class)
		{
			ArrayList<String> lines = new ArrayList<String>();
			if (new File(dir, "AD_Data.txt").exists())
			{
				for (String[] r : Util.ReadToFile_AD(FilePath))
				{
					// The old line for this image path is dropped, so a new download replaces its
					// row instead of adding a second one.
					if (!r[0].equals(image.getAbsolutePath()))
						lines.add(r[0] + "\t" + r[1] + "\t" + r[2] + "\t" + r[3]);
				}
			}
			lines.add(image.getAbsolutePath() + "\t" + row[1] + "\t" + row[2] + "\t" + row[3]);
			// Every line starts with the same folder path, so this string sort orders the rows by
			// their AD_NN file name.
			Collections.sort(lines);

			out = new FileOutputStream(new File(dir, "AD_Data.txt"));
			for (String line : lines)
				out.write((line + "\n").getBytes("UTF-8"));
			out.close();
		}
	}
}
