/*
 * Downloads a URL into path/fileName and reports 0 for success or -1 for failure.
 * downFileForStream first deletes any existing file, opens the stream with getInputStreamFormUrl,
 * copies it through writeFileFromInput and closes the input stream. The size check at the end
 * decides the result. The static helpers print and swallow their own errors, so failures show up
 * as null or empty results instead of exceptions.
 */
package com.miravex.autohome.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloadUtil {

	// 0 表示成功，!0 表示失败
	public int downFileForStream(String urlstr, String path, String fileName) {
		// 安全起见，删除已下载文件
		int downStatus = -1;

		// The target is deleted up front so that a failed download cannot leave an older file that
		// passes the size check.
		String filePath = path + File.separator + fileName;
		if (HttpDownloadUtil.isFileExist(filePath)) {
			HttpDownloadUtil.deleteFile(filePath);
		}

		// 获取输入流
		InputStream in = getInputStreamFormUrl(urlstr);

		// A null stream means the connection failed, and the status stays -1.
		if (in != null) {
			// 保存文件
			File downloadFile = writeFileFromInput(filePath, in);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (downloadFile != null) {
				// A zero-length file counts as failed. This also covers a copy that failed midway,
				// because writeFileFromInput deletes that file but still returns it, and a deleted
				// file reports length 0.
				if (downloadFile.length() == 0) {
					// 判断文件大小，若为0，则删除文件
					downloadFile.delete();
					downStatus = -1;
				} else {
					downStatus = 0;
				}

			}

		}

		return downStatus;
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExist(String filePath) {
		boolean fileExists = false;
		File f = new File(filePath);
		fileExists = f == null ? false : f.exists();
		return fileExists;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String filePath) {
		boolean deleted = false;
		File f = new File(filePath);
		deleted = f.delete();
		return deleted;
	}

	/**
	 * 保存文件到本地
	 */
	public static File writeFileFromInput(String fileName, InputStream in) {
		// Returns the File even when the copy threw, after deleting it, so callers must check its
		// length and not just compare it with null.
		File file = null;
		if (in == null) {
			return null;
		}
		OutputStream os = null;
		try {
			file = createFile(fileName);
			os = new FileOutputStream(file);
			byte[] buf = new byte[2048];
			int len;
			// Copies in 2048-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			os.flush();
		} catch (Exception e) {

			// Removes a partly written file so that a truncated image is not left on disk.
			if (file != null && file.exists()) {
				file.delete();
			}
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 创建文件
	 * 
	 * @throws java.io.IOException
	 */
	public static File createFile(String fileName) throws IOException {
		File file = null;
		file = new File(fileName);
		// Errors from createNewFile are only printed; the FileOutputStream opened next creates the
		// file or throws.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Returns null on a malformed URL or on any connection or response error.
	 */
	public InputStream getInputStreamFormUrl(String urlstr) {
		InputStream is = null;
		URL mURL;
		HttpURLConnection mURLConnection = null;
		try {
			mURL = new URL(urlstr);
			mURLConnection = (HttpURLConnection) mURL.openConnection();
			is = mURLConnection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;

	}
}
