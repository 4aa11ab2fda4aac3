/*
 * Static file helpers built on java.io. They create files and directories, copy files, and write
 * streams or strings to paths. They also read local files, app-private files, assets and HTTP
 * responses into bytes or text, and delete or check paths. Most methods catch their own
 * exceptions, print the stack trace, and report failure by returning null, false, zero or an empty
 * value. copyFile and getFileContent instead let IOException reach the caller. The cache-directory
 * helpers build a path from the Context; the other methods take full paths.
 */
package com.calbedor.commonlib.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 文件的读取、保存、删除
 */
@Deprecated
public class FileUtil {
	/**
	 * Buffer size in bytes used by writeFileFromInput.
	 */
	private final static int FILESIZE = 2048;
	/**
	 * Evaluated once when the class loads: the external storage root plus a trailing slash. Only
	 * getSDPATH reads it; the SD-named create methods take full paths and do not prefix it.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Written only by checkOutDate: it holds the URL timestamp when that method finds the local
	 * copy out of date, and 0 otherwise.
	 */
	private static long urlTimestamp = 0;
	public FileUtil() {

	}

	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 在SD卡上创建文件
	 *
	 * @param filePath
	 *            文件所在路径名称
	 * @return 创建后的文件信息
	 * @throws IOException
	 */
	public static File createSDFile(String filePath) throws IOException {
		File file = null;
		try{
			// A failed createNewFile is only printed, and the File object is returned either way,
			// so callers must check exists() themselves. Missing parent directories are not
			// created here, which is why write2SDFromString calls createSDDir first.
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 *
	 * @param dirPath
	 *            目录所在路径名称
	 * @return 创建后的文件目录信息
	 */
	public static File createSDDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			try {
				// mkdirs also creates missing parents. Its false result is ignored, so the
				// returned directory may not exist.
				dir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dir;
	}

	/**
	 * 把文件从copywhat路径copy到copyto
	 *
	 * @param copywhat源文件地址
	 * @param copyto对方文件地址
	 * @throws Exception
	 */
	public static void copyFile(String copywhat, String copyto) throws Exception {
		InputStream input = null;
		FileOutputStream output = null;
		try {
			File file = new File(copywhat);
			// A missing source returns silently, with no exception and no target file created.
			if (!file.exists()) {
				return;
			}
			input = new FileInputStream(copywhat);
			output = new FileOutputStream(copyto);
			byte[] temp_getdate = new byte[1444];
			int temp_write = 0;
			int temp_length = 0;
			while ((temp_write = input.read(temp_getdate)) != -1) {
				temp_length += temp_write;
				// Prints the running byte count to standard output after each chunk.
				System.out.println(temp_length);
				output.write(temp_getdate, 0, temp_write);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after printing, so callers see read and write failures; the finally block
			// still closes both streams.
			throw e;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Takes a full path, unlike the helpers that build one from a Context.
	 */
	public static boolean isFileExistNOSDCardPath(String filePath) {
		boolean isExist = false;
		File f = new File(filePath);
		try {
			isExist = f.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * 删除文件
	 *
	 * @return 成功则返回true
	 */
	public static boolean removeFileNoSDCardPath(String filePath) {
		boolean isExist = false;
		File f = new File(filePath);
		try {
			// Despite the local name, this holds whether delete succeeded. It is false for a
			// missing file or a non-empty directory.
			isExist = f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * 在sd卡上生成一个文件
	 *
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static File createFile(String fileName) throws IOException {
		File file = null;
		try{
			file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 写入文件
	 *
	 * @param fileName
	 *            保存文件时文件名
	 * @param in
	 *            输入流
	 * @return 保存的文件位置
	 */
	public static File writeFileFromInput(String fileName,InputStream in){
		File file = null;
		OutputStream output = null;
		try {
			// FileOutputStream truncates an existing file, so its old content is replaced, not
			// appended to.
			file = createFile(fileName);

			output = new FileOutputStream(file);
			byte buffer[] = new byte[FILESIZE];
			int temp = 0;
			// Loops while read returns more than zero bytes. The stream in is not closed here, so
			// closing it stays with the caller.
			while ((temp = in.read(buffer)) > 0)
				output.write(buffer, 0, temp);
			output.flush();
		} catch (Exception e) {
			// On any failure the partly written file is deleted and null is returned, so a
			// non-null result means the whole stream was written and flushed.
			if(file != null && file.exists()){
				file.delete();
			}
			file = null;
			e.printStackTrace();
		}finally{
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获取fileName对应的inputstream
	 *
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static InputStream getFileInputStream(Context context,String fileName) {
		InputStream input = null;
		try {
			// The context is not used; fileName is treated as a path. Returns null when the file
			// cannot be opened, and the caller must close the stream.
			File f = new File(fileName);
			input = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return input;
	}

	public static InputStream getFileInputStreamFromSD(Context context,String fileName) {
		InputStream input = null;
		try {
			// Opens a file by name in the app's private files directory, not on external storage.
			// Returns null when the file is absent.
			input = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * 将String内容写入SD卡
	 *
	 * @param filepath
	 *            文件路径
	 * @param filename
	 *            文件名
	 * @param txt
	 *            内容
	 */
	public static void write2SDFromString(String filepath, String filename,
			String txt) {
		FileOutputStream fos = null;
		try {
			// The directories are created first. filepath and filename are joined with no
			// separator, so filepath must end with a slash: logs/ and a.txt give logs/a.txt.
			createSDDir(filepath);
			File file2 = createSDFile(filepath + filename);

			fos = new FileOutputStream(file2, true);// true表示不覆盖原来的内容，而是加到文件的后面。
			// getBytes encodes with the platform default charset.
			fos.write(txt.getBytes());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取assets下面的文件内容
	 *
	 * @param context
	 * @param pathname
	 * @return byte[]
	 */
	public static byte[] readFileFromAssets(Context context, String pathname) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			// Reads one byte per call into memory. On an error the bytes read so far are returned,
			// possibly as an empty array but never null.
			AssetManager assetManager = context.getAssets();
			is = assetManager.open(pathname);
			int read = 0;
			while ((read = is.read()) != -1) {
				baos.write(read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (is != null) {
				try {
					is.close();
					baos.close();
				} catch (IOException e) {
				}

			}
		}

		return baos.toByteArray();
	}

	/**
	 * 判断cacheDir下是否存在fileName的文件
	 *
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean isCssOrJsFileExist(Context context, String fileName) {
		boolean isExist = false;
		// Resolves fileName inside the app's cache directory.
		String filePath = context.getCacheDir().getAbsolutePath()
				+ File.separator + fileName;
		try {
			isExist = FileUtil.isFileExistNOSDCardPath(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	public static boolean removeCssOrJs(Context context, String fileName) {
		String filePath = context.getCacheDir().getAbsolutePath()
				+ File.separator + fileName;
		return FileUtil.removeFileNoSDCardPath(filePath);
	}

	public static File createFile(String content, String fileName) {
		// Encodes content with the platform default charset, and fileName is a full path. Like
		// writeFileFromInput, returns null on failure.
		InputStream in = new ByteArrayInputStream(content.getBytes());
		return FileUtil.writeFileFromInput(fileName, in);
	}

	public static boolean isFileExist(Context context, String fileName) {
		boolean isExist = false;
		try {
			// The context is not used; fileName is a full path.
			File f = new File(fileName);
			isExist = f.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	public static boolean deleteFile(String fileName) {
		boolean deleted = false;
		try {
			File f = new File(fileName);
			deleted = f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}

	/**
	 * A missing file throws FileNotFoundException.
	 */
	public static String getFileContent(String fileName) throws IOException {
		String result = null;
		// A null context works here because getFileInputStream ignores it.
		InputStream is = getFileInputStream(null, fileName);
		try {
			if (is == null) {
				throw new FileNotFoundException(fileName);
			}
			result = inputStream2String(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return result;
	}

	/**
	 * Reads to the end one byte at a time and decodes with the platform default charset. A read
	 * error is printed and the bytes read so far are returned. The stream is not closed here.
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int ch;
		try {
			while ((ch = in.read()) != -1) {
				out.write(ch);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * Each line ends with a newline. An error returns whatever was read before it, or an
	 * empty string.
	 */
	public static String download(String urlstr) {
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.getContentLength();
			InputStream is = con.getInputStream();
			in = new BufferedReader(new UnicodeReader(is, Charset.defaultCharset().name()));
			String line = null;
			while ((line = in.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * urlTimestamp 表示时间戳
	 * @param url          url可能会携带时间戳
	 * @param currentValue 可能是本地的缓存,也可能服务器的返回
	 * @param localTimestamp      本地的时间戳
	 */
	private static boolean checkOutDate(String url, String currentValue, long localTimestamp) {
		// Takes the text after the first '?', up to any next '?', as a decimal timestamp:
		// a.js?1500 gives 1500. The file counts as out of date when localTimestamp is 0 or smaller
		// than that value, and then the value is stored in urlTimestamp; otherwise the field is
		// reset to 0. A URL with no text after a '?' returns false and leaves the field as it is.
		// Text that is not a number makes parseLong throw.
		boolean isOutDate = false;
		String[] arr = url.split("\\?");
		int length = arr.length;
		if (length > 1) {
			String timestamp = arr[1];
			if (!TextUtils.isEmpty(timestamp)) {
				long urlTimestamp = Long.parseLong(timestamp);
				if (localTimestamp == 0 || localTimestamp < urlTimestamp) {
					isOutDate = true;
					FileUtil.urlTimestamp = urlTimestamp;
				} else {
					isOutDate = false;
					FileUtil.urlTimestamp = 0;
				}
			}
		}
		return isOutDate;
	}

	/**
	 * 取得文件大小
	 *
	 * @param f
	 * @return
	 */
	public static long getFileSizes(File f) {
		long size = 0;
		FileInputStream fis = null;
		// A missing file gives 0.
		if (f.exists()) {
			try {
				fis = new FileInputStream(f);
				// The size comes from available() on a freshly opened stream.
				size = fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}
}
