package com.jalviria.vacronviewer.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperator
{
	// Moves a file or a folder with all it holds to the new path (copy, then delete); a missing source does nothing
	public static void moveFile(String from, String to)
	{
		File src = new File(from);
		File dst = new File(to);
		if (src.isDirectory())
		{
			dst.mkdirs();
			for (File f : src.listFiles())
				moveFile(f.getPath(), new File(dst, f.getName()).getPath());
			src.delete();
		}
		else if (src.isFile())
		{
			try
			{
				FileInputStream in = new FileInputStream(src);
				FileOutputStream out = new FileOutputStream(dst);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);
				in.close();
				out.close();
				src.delete();
			}
			catch (IOException e)
			{
				Log.e("FileOperator", "moveFile " + from + ": " + e.getMessage());
			}
		}
	}
}
