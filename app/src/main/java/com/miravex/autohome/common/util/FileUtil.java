/*
 * Static helpers for local file work (creating, copying, reading, writing, sizing and deleting
 * files and folders), plus a refresh path for cached style and script files. Each check method
 * reads a stored numeric tag from SpHelper and passes it to checkOutDate, which reads the number
 * after the '?' in the server URL and compares the two. When the server number is newer, saveFiles
 * downloads the text, and saveCssOrJsFile swaps some remote image references for asset URLs and
 * writes the result into the app cache directory. checkOutDate leaves the accepted number in the
 * shared static urlTimestamp, and the caller stores it only after saving returned a file, so
 * another check run in between would change the stored value. Most methods catch their exceptions
 * and report failure as null, false or 0.
 */
package com.miravex.autohome.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.view.image.core.ImageLoader;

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

public class FileUtil {

	/**
	 * Computed once, when the class loads, from the external storage root with a trailing "/";
	 * within this class only getSDPATH reads it.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory()+ "/";  
	
	/**
	 * Chunk size in bytes for writeFileFromInput: 2 * 1024 = 2048.
	 */
	private static final int FILESIZE = 2 * 1024;

	/**
	 * Set by checkOutDate to the server tag when that tag is newer, or to 0 when it is not. The
	 * check methods read it right after saveFiles succeeds.
	 */
	private static long urlTimestamp = 0;
	public String getSDPATH(){  
		return SDPATH;  
    }  
	
	  /**
	   * Returns a File for the path whether or not it could be created. If the parent folder is
	   * missing, createNewFile throws; the error is only logged, and the returned File then does
	   * not exist.
	   */
	  public static File createSDFile(String myfile) throws IOException{         
	        File file = new File(myfile);   
	        if(!file.exists())  {
		      try {  
		          file.createNewFile();  
		       }  catch (Exception e) {  
				   LogUtil.d("error", "error");
				   e.printStackTrace();
		       }   
	       }
	        return file;       
	    }  
	  
	    /**
	     * A mkdirs failure is ignored, so callers get the File back even when the folder was not
	     * made.
	     */
	    public static File createSDDir(String dirName)   {       
	           File dir = new File(dirName);       
	           if (!dir.exists()) {         
	              try{    
	               dir.mkdirs();    
	               } catch(Exception e ) {
	            	   
	               }    
	           }       
	           return dir;       
	    } 
	  
	    /**
	     * Does nothing when the source is missing and overwrites any existing target. After each
	     * chunk it prints the running byte count to standard output. If the target cannot be
	     * opened, the finally block still closes the source stream.
	     */
	    public static void copyFile(String oldPath, String newPath) throws Exception{ 
	         
	           int bytesum = 0;    
	           int byteread = 0;   
	           File oldfile = new File(oldPath);  
	           if (oldfile.exists()) { //文件存在时    
	              InputStream inStream = new FileInputStream(oldPath); //读入原文件    
	              FileOutputStream fs = null;
	              try {
	                fs = new FileOutputStream(newPath);    
	                byte[] buffer = new byte[1444];    
	                while ( (byteread = inStream.read(buffer)) != -1) {    
	                  bytesum += byteread; //字节数 文件大小    
	                  System.out.println(bytesum);    
	                  fs.write(buffer, 0, byteread);    
	                }    
	              } finally {
	                inStream.close();  
	                if (fs != null) {
	                  fs.close();  
	                }
	              }
	            }    
	    } 
	    
	    /**
	     * Plain existence check on the path exactly as given, with no storage root added.
	     */
	    public static boolean isFileExistNOSDCardPath(String fileName){
	    	File file = new File(fileName);
	    	return file.exists();
	    }
	    
	    /**
	     * File.delete returns false for a missing path or a non-empty folder.
	     */
	    public static boolean removeFileNoSDCardPath(String fileName){
	    	File file = new File(fileName);
	    	return file.delete();
	    }
	    
	  /**
	   * Same behaviour as createSDFile: creation errors are logged, and the File is returned
	   * anyway.
	   */
	  public static File createFile(String myfile) throws IOException{         
		 File file = new File(myfile);   
	     if(!file.exists())  {      
		 	try {  
		        file.createNewFile();  
		 	}  catch (Exception e) {  
				   LogUtil.d("error", "error");
				   e.printStackTrace();	  
		 	}
	     }	
	     return file;  
	 }
	
	/**
	 * Copies the stream into the file in 2 KB chunks and leaves the input stream open for the
	 * caller to close. On any exception it deletes the partial file and returns null. The loop
	 * stops on a read of 0 as well as on -1.
	 */
	public static File writeFileFromInput(String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			file = createFile(fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[FILESIZE];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (Exception e) {
			if (file != null && file.exists()) {
				file.delete();
			}
			file = null;
			e.printStackTrace();
		} finally {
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
	 * The context is not used. The result is null when the file cannot be opened, and the caller
	 * must close a non-null stream.
	 */
	public static InputStream getFileInputStream(Context context, String fileName) {
		InputStream is = null;
		try {
			File file = new File(fileName);
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * Reads through Context.openFileInput, which resolves the name in the app's private files
	 * folder, not external storage. The result is null when the file is absent.
	 */
	public static InputStream getFileInputStreamFromSD(Context context,String fileName){
		InputStream is = null;
		try {
			is = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 将String写入SD卡
	 */
	public static void write2SDFromString(String path, String fileName, String content) {
		// The path is joined to fileName with no separator, so it must end with one: "/a/b/" +
		// "x.txt". The stream is opened in append mode, so each call adds to the end of the file.
		// The content is encoded with the platform default charset.
		FileOutputStream fileOutput = null;
		try {
			createSDDir(path);
			File file = createSDFile(path + fileName);
			fileOutput = new FileOutputStream(file, true);
			fileOutput.write(content.getBytes());
			fileOutput.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutput != null) {
					fileOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 取图片图片，现检查缓存，再检查自定义目录
	 * @return : 文件对象，文件不存在则返回null
	 */
	public static File getBitmapFile(String url) {

		// Lookups run in order and the first existing file wins: the ImageLoader disk cache keyed
		// by the URL, then the URL appended to the image save folder, then a temp name built from
		// the last path segment.
		if(TextUtils.isEmpty(url)) { return null; }

		File file = null;
		file = ImageLoader.getInstance().getDiskCache().get(url);
		if(file != null && file.exists()) { return file; }

		file = new File(DiskUtil.SaveDir.getSDCARDVcloudImg().getPath()+"/"+url);
		if (file != null && file.exists()) { return file; }

		// Example: ".../pic/b.jpg" gives "b.jpg", which becomes "b.tmp"; "b.png" becomes
		// "b.pngtmp" and "b.gif" becomes "b.giftmp". replace changes every match in the name, not
		// only the suffix.
		String filename = url.substring(url.lastIndexOf('/') + 1);
		filename = filename.replace(".jpg", ".tmp");
		filename = filename.replace(".png", ".pngtmp");
		filename = filename.replace(".gif", ".giftmp");
		file = new File(DiskUtil.SaveDir.getSDCARDVcloudImg().getPath()+"/"+filename);
		// file is never null here, so this branch turns a non-existent file into null.
		if (file == null || !file.exists()) {
			file = null;
		}
		return file;

	}
	
	/**
	 * 读取assets数据
	 * @param context
	 * @param file
	 * @return
	 */
	public static byte[] readFileFromAssets(Context context, String file) {

		// Reads the asset one byte at a time. On failure it returns the bytes read so far,
		// possibly an empty array, never null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();;
		InputStream input = null;

		try {
			input = context.getAssets().open(file);
			int tempchar;
			while ((tempchar = input.read()) != -1) {
				out.write(tempchar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					// Closing happens only if the asset was opened. Closing a
					// ByteArrayOutputStream has no effect, so toByteArray still works afterward.
					out.close();
					input.close();
				}
			} catch (IOException e) {
			}
		}

		return out.toByteArray();
	}
	
	/**
	 * 判断 css 或者 js 是否存在
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean isCssOrJsFileExist(Context context, String fileName){
		// The name is resolved inside the app cache folder as cacheDir + separator + fileName.
		return isFileExistNOSDCardPath(context.getCacheDir().getAbsolutePath() + File.separator+fileName);
	}
	
	/**
	 * 移除 css 或者 js 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean removeCssOrJs(Context context, String fileName){
		return removeFileNoSDCardPath(context.getCacheDir().getAbsolutePath() + File.separator+fileName);
	}
	
	/**
	 * 保存 css 或者 js 
	 * @param context
	 * @param url
	 * @param fileName
	 * @return
	 */
	private static File saveFiles(Context context, String url, String fileName) {

		// nullOnError is true, so a failed download returns early and leaves the current cached
		// copy untouched. The old file is removed only once new content is in hand. If writing
		// then fails, the old file is already gone and null is returned.
		String content = FileUtil.download(url, true);
		if (content == null) {
			return null;
		}
		// 原来指定目录的文件移除
		if (FileUtil.isCssOrJsFileExist(context, fileName)) {
			FileUtil.removeCssOrJs(context, fileName);
		}
		// 保存最新的文件
		return FileUtil.saveCssOrJsFile(context, content, fileName);

	}
	
	/**
	 * 将String写入SD卡
	 * @param content
	 * @param filePath
	 */
	public static File createFile(String content, String filePath) {
		// Overload of createFile(String) that writes content, encoded with the default charset,
		// through writeFileFromInput. It returns null on failure.
		InputStream inputStream = new ByteArrayInputStream(content.getBytes());
		return writeFileFromInput(filePath, inputStream);
	}
	
	/**
	 * 检测S卡文件是否存在
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return (file.exists());
	}
	
	/**
	 * 删除SD卡文件夹
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		// File.delete removes only files or empty folders; delFile handles recursive removal.
		File file = new File(filePath);
		return file.delete();
	}
	
	/**
	 * 取文件内容
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static String getFileContent(String filePath)throws IOException {
		// A null stream from getFileInputStream is turned into a FileNotFoundException carrying
		// the path. The stream is closed in finally whether or not decoding succeeds.
		InputStream is = getFileInputStream(null, filePath);
		try {
			if (is == null) {
				throw new FileNotFoundException(filePath);
			}
			return inputStream2String(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * 流转换成字符串
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String inputStream2String(InputStream is)throws IOException {
		// Reads byte by byte, then decodes everything with the platform default charset. The
		// stream is left open for the caller to close.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i;
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}
	
	
	
	/**
	 * 写入css js文件
	 *
	 * @param context
	 * @param configFileString
	 *            : css js文件内容
	 * @param fileName
	 *            : css文件名称article.css vedio.css shuoke.css loadvideo.js common.js
	 */
	public static File saveCssOrJsFile(Context context,String configFileString,String fileName) {
		// Which replacement set applies depends on a substring test against the full path, tried
		// in this order: shuoke.css, then article.css or price.css, then vedio.css. Only the first
		// match runs. Any other name, such as the .js files, gets only the shared replacements
		// below.
		String path = context.getCacheDir()+ File.separator+fileName;
		if (path.contains("shuoke.css")) {
			configFileString = configFileString
					.replace("http://x.autoimg.cn/app/image/tmbg.png",
							"file:///android_asset/tmbg.png")
					.replace("http://x.autoimg.cn/app/image/bg_day.png",
							"file:///android_asset/bg_day.png")
					.replace("http://x.autoimg.cn/app/image/black_bg.png",
							"file:///android_asset/black_bg.png")
					.replace("http://x.autoimg.cn/app/image/shipindefaut.png",
							"file:///android_asset/shipindefaut.png")
					.replace("http://x.autoimg.cn/app/image/shuokeview.png",
							"file:///android_asset/shuokeview.png")
					.replace("http://x.autoimg.cn/app/image/viewpinglun.png",
							"file:///android_asset/viewpinglun.png")
					.replace("http://x.autoimg.cn/app/image/nightviewpinglun.png",
							"file:///android_asset/nightviewpinglun.png")
					.replace("http://x.autoimg.cn/app/image/load_day.png",
							"file:///android_asset/load_day.png")
					.replace("http://x.autoimg.cn/app/image/load_night.png",
							"file:///android_asset/load_night.png");
		} else if (path.contains("article.css") || path.contains("price.css")) {
			configFileString = configFileString
					.replace("http://x.autoimg.cn/app/image/tmbg.png",
							"file:///android_asset/tmbg.png")
					.replace("http://x.autoimg.cn/app/image/bg_day.png",
							"file:///android_asset/bg_day.png")
					.replace("http://x.autoimg.cn/app/image/black_bg.png",
							"file:///android_asset/black_bg.png");
		} else if (path.contains("vedio.css")) {
			configFileString = configFileString
					.replace("http://x.autoimg.cn/app/image/tmbg.png",
							"file:///android_asset/tmbg.png")
					.replace("http://x.autoimg.cn/app/image/bg_day.png",
							"file:///android_asset/bg_day.png")
					.replace("http://x.autoimg.cn/app/image/black_bg.png",
							"file:///android_asset/black_bg.png")
					.replace("http://x.autoimg.cn/app/image/shipindefaut.png",
							"file:///android_asset/shipindefaut.png")
					.replace("http://x.autoimg.cn/app/image/shipinbg.png",
							"file:///android_asset/shipinbg.png")
					.replace("http://x.autoimg.cn/app/image/shipinbg_night.png",
							"file:///android_asset/shipinbg_night.png")
					.replace("http://x.autoimg.cn/app/image/load_day.png",
							"file:///android_asset/load_day.png")
					.replace("http://x.autoimg.cn/app/image/load_night.png",
							"file:///android_asset/load_night.png")
					.replace("http://x.autoimg.cn/app/image/shipin_night.png",
							"file:///android_asset/shipin_night.png");
		}
		// 公共图片引用统一替换为本地资源
		configFileString = configFileString.replace(
				"http://x.autoimg.cn/app/image/but_assess@2x.png",
				"file:///android_asset/but_assess@2x.png")
				.replace("http://x.autoimg.cn/app/image/but_call@2x.png",
						"file:///android_asset/but_call@2x.png")
				.replace("http://x.autoimg.cn/app/image/but_call_gray@2x.png",
						"file:///android_asset/but_call_gray@2x.png")
				.replace(
						"http://x.autoimg.cn/app/image/but_call_gray_night@2x.png",
						"file:///android_asset/but_call_gray_night@2x.png")
				.replace("http://x.autoimg.cn/app/image/but_date@2x.png",
						"file:///android_asset/but_date@2x.png")
				.replace(
						"http://x.autoimg.cn/app/image/but_good_bigger@2x.png",
						"file:///android_asset/but_good_bigger@2x.png")
				.replace(
						"http://x.autoimg.cn/app/image/but_good_blue_p_smaller@2x.png",
						"file:///android_asset/but_good_blue_p_smaller@2x.png")
				.replace(
						"http://x.autoimg.cn/app/image/but_good_blue_smaller@2x.png",
						"file:///android_asset/but_good_blue_smaller@2x.png")
				.replace("http://x.autoimg.cn/app/image/but_good_p_bigger@2x.png",
						"file:///android_asset/but_good_p_bigger@2x.png")
				.replace("http://x.autoimg.cn/app/image/but_msg_bigger.png",
						"file:///android_asset/but_msg_bigger.png")
				.replace("http://x.autoimg.cn/app/image/icon_next_day.png",
						"file:///android_asset/icon_next_day.png")
				.replace("http://x.autoimg.cn/app/image/icon_next_night.png",
						"file:///android_asset/icon_next_night.png")
				.replace("http://x.autoimg.cn/app/image/icon_hand@2.png",
						"file:///android_asset/icon_hand@2.png")
				.replace("http://x.autoimg.cn/app/image/icon_hand_p@2.png",
						"file:///android_asset/icon_hand_p@2.png");
		// FileOutputStream without append truncates, so this replaces any earlier contents at the
		// cache path. It returns null if writing fails.
		InputStream inputStream = new ByteArrayInputStream(configFileString.getBytes());
		return writeFileFromInput(path, inputStream);
	}

	/**
	 * With nullOnError false, a failed fetch returns whatever text was read before the error,
	 * possibly an empty string, never null.
	 */
	public static String download(String value) {
		return download(value, false);
	}

	/**
	 * readLine strips each line ending and '\n' is appended after every line, so "a\r\nb" comes
	 * back as "a\nb\n". The stream is read through UnicodeReader, given the platform default
	 * charset name.
	 */
	private static String download(String value, boolean nullOnError) {
		StringBuffer sb = new StringBuffer();
		URL urlobj = null;
		BufferedReader buffer = null;
		try {
			urlobj = new URL(value);
			HttpURLConnection urlConn = (HttpURLConnection) urlobj
					.openConnection();
			urlConn.getContentLength();
			InputStream in = urlConn.getInputStream();
			buffer = new BufferedReader(new UnicodeReader(in, Charset
					.defaultCharset().name()));
			String s = "";
			while ((s = buffer.readLine()) != null) {
				sb.append(s).append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only this flag makes errors return null; otherwise control falls through and returns
			// the partial text.
			if (nullOnError) {
				return null;
			}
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
	 * 检查article css js是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkArticleCss(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getArticleCssTag();
		// article.css and price.css are checked against the same URL, each with its own stored
		// tag. Each checkOutDate overwrites urlTimestamp, so each tag is stored right after its
		// own check.
		if (checkOutDate(downloadUrlFromServer, "article.css", cssTagFromLocal)) { // css
																				// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "article.css");
			if (path != null) {
				// The tag is stored only when the save produced a file, so a failed download is
				// retried on the next call.
				SpHelper.setArticleCssTag(urlTimestamp);
			}
		}

		// The same URL and its tag are reused for price.css, matching checkPriceCss.
		long priceCssTagFromLocal = SpHelper.getPriceCssTag();
		if (checkOutDate(downloadUrlFromServer, "price.css", priceCssTagFromLocal)) { // css
			// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "price.css");
			if (path != null) {
				SpHelper.setPriceCssTag(urlTimestamp);
			}
		}

	}

	/**
	 * 检查shuoke css是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkPersuaderCss(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getPersuaderCssTag();
		// Same flow for shuoke.css. Its saved copy gets the largest image replacement set in
		// saveCssOrJsFile.
		if (checkOutDate(downloadUrlFromServer, "shuoke.css", cssTagFromLocal)) { // css
																					// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "shuoke.css");
			if (path != null) {
				SpHelper.setPersuaderCssTag(urlTimestamp);
			}
		}

	}

	/**
	 * 检查video css js是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkVideoCss(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getVideoCssTag();
		// Same flow for vedio.css, with its own tag.
		if (checkOutDate(downloadUrlFromServer, "vedio.css", cssTagFromLocal)) { // css
																					// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "vedio.css");
			if (path != null) {
				SpHelper.setVideoCssTag(urlTimestamp);
			}

		}
	}

	/**
	 * 检查price css js是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkPriceCss(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getPriceCssTag();
		// Same flow as the price.css part of checkArticleCss, run on its own.
		if (checkOutDate(downloadUrlFromServer, "price.css", cssTagFromLocal)) { // css
			// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "price.css");
			if (path != null) {
				SpHelper.setPriceCssTag(urlTimestamp);
			}

		}
	}

	/**
	 * 检查jquery js是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkJqueryJs(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getJqueryJsTag();
		// Script files take the same path. In saveCssOrJsFile they get only the shared image
		// replacements.
		if (checkOutDate(downloadUrlFromServer, "jquery.js", cssTagFromLocal)) { 
			File path = saveFiles(context, downloadUrlFromServer, "jquery.js");
			if (path != null) {
				SpHelper.setJqueryJsTag(urlTimestamp);
			}

		}
	}

	/**
	 * 检查jquerynew js是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkJquerynewJs(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getJquerynewJsTag();
		// Same flow for jquerynew.js, with its own tag.
		if (checkOutDate(downloadUrlFromServer, "jquerynew.js", cssTagFromLocal)) { // css
																					// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "jquerynew.js");
			if (path != null) {
				SpHelper.setJquerynewJsTag(urlTimestamp);
			}
		}
	}

	/**
	 * 检查loadvideo js是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkLoadVideoJs(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getLoadvideoJsTag();
		// Same flow for loadvideo.js, with its own tag.
		if (checkOutDate(downloadUrlFromServer, "loadvideo.js", cssTagFromLocal)) { // css
																					// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "loadvideo.js");
			if (path != null) {
				SpHelper.setLoadvideoJsTag(urlTimestamp);
			}

		}
	}

	/**
	 * 检查common js是否发生了改变
	 * 
	 * @param context
	 */
	public static void checkCommonJs(Context context, String downloadUrlFromServer) {
		// 获得上次的改动标识
		long cssTagFromLocal = SpHelper.getCommonJsTag();
		// Same flow for common.js, with its own tag.
		if (checkOutDate(downloadUrlFromServer, "common.js", cssTagFromLocal)) { // css
																					// 下载处理
			File path = saveFiles(context, downloadUrlFromServer, "common.js");
			if (path != null) {
				SpHelper.setCommonJsTag(urlTimestamp);
			}
		}
	}

	/**
	 * 核心算法，用于服务器时间戳和客户端时间戳的对比
	 * 
	 * @param downloadUrlFromServer
	 * @param cssUrl
	 * @param cssTagFromLocal
	 * @return
	 */
	private static boolean checkOutDate(String downloadUrlFromServer,
			String cssUrl, long cssTagFromLocal) {
		boolean isCheckOutDate = false;
		// The text after the first '?' must be a plain number, as in "name.css?1700". parseLong
		// throws NumberFormatException for text such as "v=3", and nothing here catches it. With a
		// second '?', only the part between the two is read. With no '?' or nothing after it, the
		// result is false and urlTimestamp is left unchanged.
		String[] urlarr = downloadUrlFromServer.split("\\?");
		if (urlarr.length > 1) {
			String changeTag = urlarr[1];
			// 判定外链有签名
			if (!TextUtils.isEmpty(changeTag)) {
				long cssChangeTag = Long.parseLong(changeTag);
				// 本地无标识或服务器端较新时启动下载流程，否则不做下载处理
				if ((cssTagFromLocal == 0) || !(cssTagFromLocal >= cssChangeTag)) {
					urlTimestamp = cssChangeTag;
					isCheckOutDate = true;
				} else {
					urlTimestamp = 0;
				}

			}
		}
		return isCheckOutDate;
	}
	
	 /**
     * 取得文件大小
     * @param f
     * @return
     */
    public static long getFileSizes(File f)   {  
        // Uses available() on a freshly opened stream, an int count, not File.length. It returns 0
        // for a missing file or on error and does not descend into folders; getFileSize does that.
        long s = 0;  
        if (f.exists()) {  
        	FileInputStream fis = null;  
            try {  
			       fis = new FileInputStream(f);  
			       s = fis.available();  
            } catch (Exception e) {  
			   e.printStackTrace();  
            } finally {  
            	try {
					if(fis != null){
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
            }  
        }   
        return s;  
    }  
    
    /**
	 * 显示 toast 短消息
	 * @param context: Context
	 * @param message: 要显示的消息
	 */
	public static void showToast(Context context, String message) {
		// Toast needs a thread with a Looper, usually the main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 判断是否有SD卡
	 */
	public static boolean hasSdcard() {
		// True only for the read-write mounted state; MEDIA_MOUNTED_READ_ONLY is a different value
		// and gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 创建文件夹 如果没有sd卡，就存放到手机内部存储中
	 * @param context:
	 * @param dirName: 文件夹名称
	 */
	public static File createFileDir(Context context, String dirName) {
		String filePath;
		// Uses the external storage root when mounted, otherwise the app cache folder. mkdirs
		// failure is not checked, so the returned folder may not exist.
		if (hasSdcard()) {
			filePath = Environment.getExternalStorageDirectory()+ File.separator + dirName;
			
		} else {
			filePath = context.getCacheDir().getPath() + File.separator	+ dirName;
		}
		File destDir = new File(filePath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return destDir;
	}
	
	/**
	 * 删除目录或者文件
	 * @param file: 文件路径
	 * @param delThisPath: 当删除文件夹时，是否删除文件夹自身
	 */
	public static void delFile(File file, boolean delThisPath) {
		// Children are always deleted, since the recursion passes true. The flag only decides
		// whether the top item goes too: delFile(dir, false) empties dir and keeps it. For a plain
		// file with false, nothing happens. If listFiles returns null, children are skipped.
		if (file.exists()) { 
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles(); 
				if (subFiles != null) {
					int num = subFiles.length;
					for (int i = 0; i < num; i++) {
						delFile(subFiles[i], true); 
					}
				}
			}
			if (delThisPath) {
				file.delete();
			}
		}
	}

	/**
	 * 取文件夹大小（递归）
	 * @param file
	 * @return 文件大小（B单位）
	 */
	public static long getFileSize(File file) {
		// Sums File.length over the tree. Example: files of 10 and 20 bytes plus a subfolder
		// holding 5 gives 35. A missing path, or a folder whose listing is null, gives 0.
		long size = 0; 
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles(); 
				if (subFiles != null) {
					int num = subFiles.length;
					for (int i = 0; i < num; i++) {
						size += getFileSize(subFiles[i]); 
					}
					return size;
				}
			} else {
				size += file.length();
			}
		}
		return size;
	}
	
	/**
	 * 绘画图片到文件夹
	 * @param dir: 文件夹
	 * @param fileName: 文件名
	 * @param bitmap: 图片
	 */
	public static void savaBitmap(File dir, String fileName, Bitmap bitmap) {
		// A null bitmap is ignored. dir must already exist. The createNewFile result is not
		// checked, and an existing file is overwritten because FileOutputStream truncates. The
		// image is written as JPEG at quality 100 whatever the file name says.
		if (bitmap == null) {
			return;
		}
		File file = new File(dir, fileName);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查文件夹下的文件是否存在
	 * @param dir:文件夹 
	 * @param fileName: 文件名
	 * @return
	 */
	public static boolean isFileExists(File dir, String fileName) {
		// Joins the folder and name with the File(File, String) constructor, so no separator
		// handling is needed.
		return new File(dir, fileName).exists();
	}

}
