/*
 * Builds paths for recorded videos under a "txrtmp" folder on external storage and deletes
 * leftover temporary videos from that folder. Both directory getters create their folder when it
 * is missing, so generateVideoPath and clearTempVideo create it as well.
 */
package com.calbedor.mainlib.littleVideo.utils.net.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditorUtil{

	public static String generateVideoPath() {
		// Only whole seconds are kept and "000" is appended, so milliseconds are dropped: 1234567
		// ms becomes 1234 s and then 1234000 ms. Names take the form AHVideo_yyyyMMdd_HHmmss.mp4,
		// so two calls within the same second return the same path.
		long enterTime = System.currentTimeMillis() / 1000;
		String tempVideoName = String.valueOf(enterTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date(Long.valueOf(tempVideoName + "000"));
		tempVideoName = String.format("AHVideo_%s.mp4",sdf.format(date));
		return generateVideoDir() + "/" + tempVideoName;
	}

	public static String generateVideoDir() {
		String videoDir = Environment.getExternalStorageDirectory() + File.separator + "txrtmp";
		File fileDirs = new File(videoDir);
		if (!fileDirs.exists()) {
			fileDirs.mkdirs();
		}
		return fileDirs.getAbsolutePath();
	}

	public static String generateVideoUploadDir() {
		String videoDir = Environment.getExternalStorageDirectory() + File.separator + "txrtmp"
				+ File.separator + "uploadrecorder";
		File fileDirs = new File(videoDir);
		if (!fileDirs.exists()) {
			fileDirs.mkdirs();
		}
		return fileDirs.getAbsolutePath();
	}

	// 清理缓存视频
	public static void clearTempVideo() {
		try {
			File file = new File(generateVideoDir());
			if (file.exists() && file.isDirectory()) {
				// Only entries whose names start with "TXVideo" are deleted; the uploadrecorder
				// subfolder does not match and is kept. Any exception, including one from delete,
				// is printed and swallowed.
				String[] children = file.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if ( !TextUtils.isEmpty(filename) && filename.startsWith("TXVideo") ) {
							return true;
						}
						return false;
					}
				});
				if ( children != null && children.length > 0 ) {
					for (String filepath : children) {
						if( filepath != null ) {
							File temp = new File(file, filepath);
							temp.delete();
						}
					}
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

}
