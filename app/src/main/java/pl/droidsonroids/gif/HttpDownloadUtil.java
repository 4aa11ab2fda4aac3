/*
 * Fetches content over HTTP with HttpURLConnection, either as text joined line by line or streamed
 * into a file. downFileForStream deletes any file already at the target path, opens the stream
 * with getInputStreamFormUrl, copies it through writeFileFromInput (which uses createFile), closes
 * the input, and keeps the file only if it is non-empty. Failures are caught and printed rather
 * than thrown, so callers see an empty string, a null stream or file, or -1.
 */
package pl.droidsonroids.gif;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloadUtil {

	public String downFileForText(String urlstr) {
		// Each line read gets a '\n' appended, so a body "a\r\nb" comes back as "a\nb\n"; on
		// failure whatever was read so far is returned, possibly "".
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			// 创建一个url对象
			URL url = new URL(urlstr);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));

			while ((line = buffer.readLine()) != null) {
				sb.append(line).append('\n');
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 下载链接内容并写入指定文件中
	 * 
	 * @param urlstr
	 * @param path
	 * @param fileName
	 * @return 0表示成功，-1表示失败
	 */
	public int downFileForStream(String urlstr, String path, String fileName) {
		// Stays -1 unless a non-empty file was written.
		int  flag = -1;

		String filePath = path + File.separator + fileName;
		// Removing the old file first means a failed download leaves no stale copy at filePath.
		if (isFileExist(filePath)) {
			deleteFile(filePath);
		}
		InputStream inputStream = getInputStreamFormUrl(urlstr);
		if (inputStream != null) {
			File resultFile = writeFileFromInput(filePath, inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (resultFile != null) {
				// A zero-length result is deleted and counts as failure.
				if (resultFile.length() == 0) {
					resultFile.delete();
				}else{
					flag = 0;
				}
			}
		}
		return flag;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		return file.delete();
	}

	public static File writeFileFromInput(String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		if (input == null) {
			return file;
		}
		try {
			file = createFile(fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[2048];
			int i;
			// Copies up to 2048 bytes per read; a read of 0 or -1 ends the loop.
			do {
				i = input.read(buffer);
				if (i <= 0){
					break;
				}
				output.write(buffer, 0, i);
			} while (true);
			output.flush(); // Don't forget to flush!
		} catch (Exception exception) {
			// The partial file is deleted but the File object is still returned, so
			// downFileForStream sees length 0 and returns -1.
			if (file != null && file.exists()) {
				file.delete();
			}
			exception.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 创建文件
	 * 
	 * @param myfile
	 * @return
	 * @throws IOException
	 */
	public static File createFile(String myfile) throws IOException {
		File file = new File(myfile);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获得输入流
	 * 
	 * @param urlstr
	 *            链接地址
	 * @return
	 */
	public InputStream getInputStreamFormUrl(String urlstr) {
		URL url;
		// Null on any failure; otherwise the caller owns the open stream and must close it, as
		// downFileForStream does.
		InputStream inputStream = null;
		try {
			// 创建一个url对象
			url = new URL(urlstr);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// 使用IO流读取数据
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
