/*
 * Copies every asset under smiley/automoj into an automoj folder in the app's internal files
 * directory, on a new background thread, and records in preferences whether the copy ran.
 * CopyItemFile lists the assets and hands each one to copyItemFileGetMessage. That method streams
 * the bytes and returns an error message instead of throwing, with an empty message meaning
 * success. If creating the folder or listing the assets throws, the target folder is deleted and
 * the flag is stored as false so that a later run copies again.
 */
package com.calbedor.emoj.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyUtil {
	private static final String TAG = "CopyUtil";
	public final static String KEY_COPY_EMOJI_FROM_ASSET = "keyCopyEmojiFromAsset";
	private static final String mEmoji = "smiley/automoj";

	public static void CopyItemFile(final Application application) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no application, the thread exits without writing the flag.
				if (application == null) {
					return;
				}
				// The path is declared before the try so that both catch blocks can pass it to
				// deleteDir. It is still empty if the failure happened before the path was built.
				String targetpath = "";
				try {
					LogUtils.d(TAG, "开始文件拷贝:");
					//1.拷贝表情文件系统路径不存在，则创建
					targetpath = getExpressionRootPath(application).getPath()
							+ "/automoj";
					if (!FileUtils.isFileExist(targetpath)) {
						FileUtils.createDir(targetpath);
					}
					//2.拷贝对应表情文件
					try {

						String emojiFileList[] = application.getAssets().list(mEmoji);
						//遍历对应表情，循环遍历拷贝
						if (emojiFileList != null && emojiFileList.length > 0) {
							// A failed file is only logged: the loop goes on and the true flag is
							// still written afterwards. An empty listing writes no flag at all.
							for (String fileName : emojiFileList) {
								if (!TextUtils.isEmpty(fileName)) {
									String message = copyItemFileGetMessage(application, "assets://"+mEmoji+"/" + fileName, targetpath + "/" + fileName);
									if(!TextUtils.isEmpty(message)){
										LogUtils.d(TAG , "文件拷贝失败:" +message + ",,fileName:" + fileName);
									}
								}
							}
							//拷贝完表情res资源，并设置标记；未找到对应表情，则重新拷贝
							EmojSpHelper.commitBoolean(KEY_COPY_EMOJI_FROM_ASSET, true);
						}
					}catch (Exception e){
						LogUtils.d(TAG ,"gain emojiFileList--exception:" + e.getMessage());
						//获得文件列表出现异常，删除掉此前拷贝的文件，便于下次重新拷贝
						FileUtils.deleteDir(targetpath);
						//获得文件列表出现异常，拷贝设置标记，便于下次重新拷贝
						EmojSpHelper.commitBoolean(KEY_COPY_EMOJI_FROM_ASSET, false);
					}
				} catch (Exception e) {
					LogUtils.d(TAG ,"copy--exception:" + e.getMessage());
					//根据参数强制删除文件或文件夹
					FileUtils.deleteDir(targetpath);
					//出现异常，拷贝设置标记，便于下次重新拷贝
					EmojSpHelper.commitBoolean(KEY_COPY_EMOJI_FROM_ASSET, false);
				}

			}
		}).start();
	}




	/**
	 * 根据filePath的类型，判断要删除文件或者文件夹
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFileOrDir(String filePath) {
		// Returns false when nothing exists at the path. Otherwise it returns the result of
		// FileUtils' file or folder delete, chosen by the path's type.
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}

		boolean isSuccess = true;
		if (file.isFile()) {
			isSuccess = FileUtils.deleteFile(filePath);
		} else {
			isSuccess = FileUtils.deleteDir(filePath);
		}
		return isSuccess;
	}


	/**
	 * 文件拷贝具体方法
	 * @param context
	 * @param fileFrom
	 * @param fileTo
	 * @return
	 */
	public static String copyItemFileGetMessage(Application context, String fileFrom, String fileTo){
		// The message stays empty on success. A close failure in finally overwrites any earlier
		// copy error, and an exception may carry a null message.
		String message = "";
		InputStream is = null;
		FileOutputStream fs = null;
		try{
			File toFile = new File(fileTo);
			//目标文件存在，则删除；
			if(toFile.exists()){
				// An existing file or folder at the target is removed first, so the output stream
				// starts a fresh file.
				deleteFileOrDir(fileTo);
			}
			//目标文件夹不存在，则创建文件件
			File toFileDir = toFile.getParentFile();
			// Missing parent folders are created so that FileOutputStream can open the target.
			if(!toFileDir.exists()){
				toFileDir.mkdirs();
			}

			//文件拷贝
			if(fileFrom.contains("assets://")){
				is = context.getAssets().open(fileFrom.replace("assets://", ""));
			}else{
				is = new FileInputStream(new File(fileFrom));
			}

			fs = new FileOutputStream(toFile);
			byte[] buffer = new byte[1024];
			int byteCount;
			// read returns -1 at end of stream. Only byteCount bytes are written because the last
			// 1024-byte chunk is usually partial.
			while ((byteCount = is.read(buffer)) != -1) {
				fs.write(buffer, 0, byteCount);
			}
		}catch(Exception e){
			message = e.getMessage();
			e.printStackTrace();
		}finally {
			try {
				if(is != null){
					is.close();
				}
				if(fs != null){
					fs.flush();
					fs.close();
				}
			} catch (IOException e) {
				message = e.getMessage();
				e.printStackTrace();
			}
		}
		return message;
	}


	/**
	 * 获取文件系统路径
	 *
	 * @param context
	 * @return 文件系统路径
	 */
	public static File getExpressionRootPath(Context context) {
		// The root is the app's private internal files directory.
		return context.getFilesDir();
	}

}
