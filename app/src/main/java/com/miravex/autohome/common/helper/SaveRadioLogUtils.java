/*
 * Appends a line to a named file in an AUTOHOME_LOG folder under external storage. It writes only
 * when the client config is in debug mode, external storage is mounted, and the folder exists or
 * can be created.
 */
package com.miravex.autohome.common.helper;

import android.os.Environment;
import android.util.Log;

import com.miravex.autohome.common.constant.AHClientConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SaveRadioLogUtils
{
	/**
	 * 存储目录
	 */
	private static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/AUTOHOME_LOG";

	private static boolean isCanWriteContentTOSD()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}

	private static boolean isCreateDirs()
	{
		Log.d("JIMMY", "mSDPath : " + LOG_PATH);
		File mFile = new File(LOG_PATH);
		// Returns true at once if the folder exists; otherwise the result depends on mkdirs
		// succeeding.
		return mFile.exists() ? true : mFile.mkdirs();
	}

	/**
	 * 存日志操作
	 * 
	 * @param fileName
	 *            日志文件名
	 * @param logContent
	 *            需要写入SD的日志
	 */
	public static final void saveRadioLog(String fileName, String logContent)
	{
		if (AHClientConfig.getInstance().isDebug())
		{
			if (isCanWriteContentTOSD())
			{
				if (isCreateDirs())
				{
					File mFile = new File(LOG_PATH, fileName);

					try
					{
						// The true flag opens the file in append mode, so each call adds to the
						// end instead of overwriting; "\r\n" ends every entry.
						FileWriter mFileWriter = new FileWriter(mFile, true);
						mFileWriter.write(logContent);
						mFileWriter.write("\r\n");
						mFileWriter.close();
					}
					catch (IOException e)
					{
						// Write errors are only printed, so the caller is never told that a log
						// line was lost.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
