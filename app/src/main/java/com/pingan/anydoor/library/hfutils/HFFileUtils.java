/*
 * Wraps java.io file work: reading and writing whole files as bytes or text in a named charset,
 * copying single files and directory trees, creating the parent folders for a path, and recursive
 * deletion. Stream reading, writing, copying and closing are handed to HFIOUtils. There are two
 * deletion paths. deleteFile(File) recurses and returns nothing, while delete, deleteFile(String)
 * and deleteDirectory report success and stop at the first failure. replaceFolder builds on
 * deleteDirectory and File.renameTo to move one folder into another's place.
 */
package com.pingan.anydoor.library.hfutils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * <pre>
 *     desc   : 文件的工具类
 * </pre>
 */
public class HFFileUtils {
    /**
     * The constructor throws, so even a reflective instantiation fails and the class is used only
     * through its static methods.
     */
    private HFFileUtils() {
        // to prevent instantiating this utility class
        throw new AssertionError();
    }

    // Files to bytes
    //

    /**
     * 文件读入byte集合
     */
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            // The finally block closes input whether or not the read succeeded. Any error from
            // that close is swallowed so it cannot replace the read's own result or exception.
            return HFIOUtils.readAllBytesAndClose(input);
        } finally {
            if (input != null) {
                try { input.close(); } catch (Exception ignore) {}
            }
        }
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        // The stream is opened before the try, so if opening fails there is nothing to close and
        // the exception reaches the caller.
        OutputStream output = new FileOutputStream(file);
        try {
            output.write(bytes);
        } finally {
            HFIOUtils.safeClose(output);
        }
    }

    // Files to strings
    //

    /**
     * 读成Utf8编码的字符串
     */
    public static String readUtf8(File file) throws IOException {
        return readChars(file, "UTF-8");
    }

    public static void writeUtf8(File file, CharSequence string) throws IOException {
        writeChars(file, "UTF-8", string);
    }

    public static String readChars(File file, String charsetName) throws IOException {
        return HFIOUtils.readAllCharsAndClose(new InputStreamReader(new FileInputStream(file), charsetName));
    }

    public static void writeChars(File file, String charsetName, CharSequence string) throws IOException {
        HFIOUtils.writeAllCharsAndClose(new OutputStreamWriter(new FileOutputStream(file), charsetName), string);
    }

	/**
	 * 文件复制
	 */
	public static void copyFile(File from, File to) throws IOException {
		// The nested try blocks close the output before the input. The input is still closed if
		// opening the output throws.
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(from));
		try {
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(to));
			try {
				HFIOUtils.copyAllBytes(is, os);
			}
			finally {
				HFIOUtils.safeClose(os);
			}
		}
		finally {
			HFIOUtils.safeClose(is);
		}
	}

	public static void copyFile(String srFile, String dtFile) throws IOException {
		File from = new File(srFile);
		File to = new File(dtFile);
		copyFile(from, to);
	}

	//递归删除文件夹
	public static void deleteFile(File target){

		// Null is ignored. A path that is neither a file nor a listable directory makes listFiles
		// return null, so it is left as is.
		if(target == null){
			return;
		}

		if(target.isFile()){
			target.delete();
		}else{
			File[] children = target.listFiles();
			if(children == null){
				return;
			}
			int count = children.length;
			for(int index = 0; index < count; ++index){
				File child = children[index];
				// Sub-directories are handled by recursion so they are emptied before their own
				// delete, since File.delete fails on a non-empty directory.
				if(child.isDirectory()){
					deleteFile(child);
				}else{
					child.delete();
				}
			}
			target.delete();
		}
	}

	/**
	 * 文件夹复制,不是目录时按单个文件复制
	 */
	public static void copyFolder(File from, File to) throws IOException {
		// A non-directory is copied through a 1 KB buffer. read returns -1 at end of stream, which
		// ends the loop.
		if (!from.isDirectory()) {
			InputStream in = new FileInputStream(from);
			OutputStream out = null;
			try {
			out = new FileOutputStream(to);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			} finally {
				HFIOUtils.safeClose(in);
				HFIOUtils.safeClose(out);
			}
			return;
		}

		// mkdir creates only the last path element, so the parent of to must already exist.
		if (!to.exists()) {
			to.mkdir();
		}

		String[] list = from.list();
		if (list != null) {
			for (String file : list) {
				if (file == null) {
					continue;
				}
				// Each entry recurses: files take the single-file branch and folders take the
				// directory branch, which mirrors the whole tree under to.
				copyFolder(new File(from, file), new File(to, file));
			}
		}
	}


	public static File newFileWithPath(String path) {
        // An empty path yields null. A null path throws NullPointerException here.
        if (path.isEmpty()) return null;

        // Only the text before the last separator is treated as the folder. For "a/b/c.txt" the
        // folders "a/b" are created, while a bare "c.txt" creates none. The returned File itself
        // is not created on disk.
        int index = path.lastIndexOf(File.separator);
        if (index != -1) {
            String dirPath = path.substring(0, index);
            if (!dirPath.isEmpty()) {
                File dir = new File(dirPath);
                if (!dir.exists() && !dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
        }

        return new File(path);
    }

	/**
	 * 删除文件或者文件夹
	 */
	public static boolean delete(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		if (file.isFile()) {
			return deleteFile(fileName);
		} else {
			return deleteDirectory(fileName);
		}
	}

	/**
	 * 删除单个文件
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		// Returns false for a directory or a missing path instead of deleting it.
		return file.isFile() && file.exists() && file.delete();
	}


	/**
	 * 删除目录和目录下的文件
	 */
	public static boolean deleteDirectory(String dir) {
		if (dir == null) {
			return false;
		}
		// A trailing separator is appended, and File normalizes it away, so "dir" and "dir/" name
		// the same folder.
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// flag records the first failed child deletion. The loop breaks there, leaving the
		// remaining entries and the folder itself in place.
		boolean flag = true;
		File[] files = dirFile.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file == null){
					continue;
				}
				//删除单个子文件
				if (file.isFile()) {
					flag = deleteFile(file.getAbsolutePath());
					if (!flag) {
						break;
					}
				} else {
					//递归删除目录
					flag = deleteDirectory(file.getAbsolutePath());
					if (!flag) {
						break;
					}
				}
			}
		}
		if (!flag) {
			return false;
		}

		// Reached only when every child was deleted. The result is that of this final delete.
		return dirFile.delete();
	}


	/**
	 * 用from目录替换to目录,原to目录先重命名为"_ofd"后缀再删除
	 */
	public static boolean replaceFolder(File from, File to) throws IOException {

		// Order: clear any leftover backup, move to aside, move from into place, and only then
		// delete the backup, so to is never removed before a replacement exists.
		// This runs before to is touched, so when from is missing the old content stays in place.
		if (!from.exists()) {
			throw new IOException("Folder " + from.getAbsolutePath() + " not exists!");
		}
		// The backup sits beside to, so "cache/pages" is moved aside as "cache/pages_ofd".
		String oldToPath = to.getAbsolutePath() + "_ofd";
		File oldTo = new File(oldToPath);
		// A leftover backup from an earlier run is removed first so that the rename below has a
		// free target.
		if (oldTo.exists() && !deleteDirectory(oldToPath)) {
			return false;
		}
		if (to.exists() && !to.renameTo(oldTo)) {
			return false;
		}
		// If this fails after to was moved aside, false is returned and the old content remains
		// only in the _ofd backup.
		if (!from.renameTo(to)) {
			return false;
		}

		// A false result here means from is already in place but the backup could not be fully
		// removed.
		if (oldTo.exists()) {
			return deleteDirectory(oldToPath);
		}

		return true;
	}

}
