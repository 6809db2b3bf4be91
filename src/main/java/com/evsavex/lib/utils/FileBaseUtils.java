/*
 * File helpers built around a shared root path. initRootPath resolves that root once from storage
 * state and API level into static RootPath; until then getRootPath returns a fixed default per API
 * level. createDir, createFolder and createFile resolve their paths against this root. The
 * remaining helpers copy, count, delete, read and write files at the given paths. Most helpers
 * print and swallow exceptions, while the stream readers, readFileByte, readFileString and
 * writeFileByte throw IOException.
 */
package com.evsavex.lib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileBaseUtils{
	/**
	 * getRootPath's fallback for API levels below N; DEFAULT_PATH_7_1 serves N and later.
	 */
	public static final String DEFAULT_PATH_5_1 = "/storage/sdcard0";
    public static final String DEFAULT_PATH_7_1 = "/storage/emulated/0";
	/**
	 * Set only by initRootPath; null or empty means getRootPath falls back to the defaults.
	 */
	private static String RootPath;
	public FileBaseUtils() {
	}
	/**
	 * Copies in 1 KB chunks and overwrites any existing target. A missing source does nothing, and
	 * failures are only printed, so the caller gets no signal.
	 */
	public static void copyFile(String oldPath, String newPath) {
        try {
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时 
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件 
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }

    }
	/**
	 * Counts regular files at every depth but not directories. A path that cannot be listed gives
	 * 0.
	 */
	public static int countFiles(File paramFile) {
		File[] files = paramFile.listFiles();
		if (files == null) return 0;
		int result = 0;
		for (File file : files) {
			if (!file.isDirectory()) {
				result++;
				continue;
			}
			result += countFiles(file);
		}
		return result;
	}
	
	public static void createDir(String rootPath) {
		if (rootPath == null) return;
		String homePath = getRootPath();
		// A path beginning with the root has that prefix cut off by length. Any other absolute
		// path is created as it is; a relative path is taken as relative to the root.
		if (rootPath.indexOf(homePath) == 0)
			rootPath = GcFuncUtils.subString(rootPath, homePath.length());
		else if (new File(rootPath).isAbsolute())
			homePath = File.separator;
		File rootFile = new File(homePath, rootPath);
		if (rootFile.exists()) return;
		// Creates each prefix in turn, such as a, a/b, then a/b/c, under homePath; the results of
		// mkdirs are ignored.
		String[] dirs = rootPath.split("/");
		if (dirs.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (String dir : dirs) {
				sb.append(dir);
				rootFile = new File(homePath, sb.toString());
				if (!rootFile.exists())
					rootFile.mkdirs();
				sb.append("/");
			}
		}
	}
	/**
	 * Creates the parent folders, then an empty file. An existing file is left untouched.
	 */
	public static void createFile(File paramFile) {
		if (paramFile == null) return;
		if (!paramFile.exists()) {
			FileBaseUtils.createFolder(paramFile.getParentFile());
			try {
				paramFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A path that already exists as a regular file reaches createDir, which sees it exists and
	 * returns without change.
	 */
	public static void createFolder(File paramFile) {
		if (paramFile == null) return;
		if (!paramFile.exists()||!paramFile.isDirectory()) {
			FileBaseUtils.createDir(paramFile.getPath());
		}
	}
	public static boolean delete(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) return false;
		if (file.isFile())
			return deleteFile(filePath);
		else
			return deleteDirectory(filePath);
	}
	/**
	 * Deletes files and subfolder contents depth-first and stops at the first failure. Only the
	 * contents are removed and dirPath itself is left in place, so an empty folder returns true.
	 */
	public static boolean deleteDirectory(String dirPath) {
		if (!dirPath.endsWith(File.separator)) dirPath += File.separator;
		File dirFile = new File(dirPath);
		if (!dirFile.exists() || !dirFile.isDirectory()) return false;
		boolean isDelete = true;
		File[]  listFiles = dirFile.listFiles();
		if (listFiles != null) {
			for (File file : listFiles) {
				if (file.isFile()) {
					isDelete = deleteFile(file.getAbsolutePath());
					if (!isDelete) break;
				} else if (file.isDirectory()) {
					isDelete = deleteDirectory(file.getAbsolutePath());
					if (!isDelete) break;
				}
			}
		}
		return isDelete;
	}
	/**
	 * False for a missing path or a directory.
	 */
	public static boolean deleteFile(String filePathName) {
		File file = new File(filePathName);
		if (file.exists() && file.isFile()) {
			return file.delete();
		} else {
			return false;
		}
	}
	@SuppressWarnings("deprecation")
	public static File getExternalRootPath() {
		return Environment.getExternalStorageDirectory();
	}
	/**
	 * Reads the stream to its end, closes it and decodes with the platform default charset.
	 */
	public static String getFileString(InputStream is) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len=0;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		byte[] data = baos.toByteArray();
		baos.close();
		is.close();
		return new String(data);
	}
	/**
	 * Same as getFileString but returns the raw bytes.
	 */
	public static byte[] getFileStringBytes(InputStream is) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len=0;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		byte[] data = baos.toByteArray();
		baos.close();
		is.close();
		return data;
	}

	/**
	 * 拼接完整的文件路径
	 * @param fileName (可含子路径)
	 */
	public static String getRootFilePath(String fileName) {
		// Before initRootPath runs, this resolves under the fixed default path.
		return getRootPath() + File.separator + fileName;
	}
	/**
	 * The default is not cached, so later calls still prefer whatever initRootPath sets.
	 */
	public static String getRootPath() {
		if (RootPath != null && RootPath.length() > 0) return RootPath;
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			return FileBaseUtils.DEFAULT_PATH_7_1;
		}else{
			return FileBaseUtils.DEFAULT_PATH_5_1;
		}
	}
	/**
	 * Resolves the root only once. On R and later it uses the app-specific external files folder
	 * whatever the mount state. Earlier versions use the external storage root when mounted,
	 * otherwise the internal files folder. A null external folder returns early and leaves
	 * RootPath unset, so a later call tries again.
	 */
	public static void initRootPath(Context paramContext) {
        if (RootPath == null || RootPath.length() < 1) {
            File rootFolder;
            String diskState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(diskState)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    rootFolder = paramContext.getExternalFilesDir(null);
                    if (rootFolder == null) return;
                } else {
                    rootFolder = FileBaseUtils.getExternalRootPath();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    rootFolder = paramContext.getExternalFilesDir(null);
                    if (rootFolder == null) return;
                } else {
                    rootFolder = paramContext.getFilesDir();
                }
            }
            RootPath = rootFolder.getPath();
        }
	}
	/**
	 * Reads at most paramMaxLen bytes from the offset, capping each read at the remaining count.
	 * With a maximum of 2500 the reads are 1024, 1024, then 452. Returns fewer bytes at end of
	 * file, and null if the file is missing.
	 */
	public static byte[] readFileByte(File paramFile, long paramStartSeek, long paramMaxLen) throws IOException {
		byte[] buffer = new byte[1024];
		if (!paramFile.exists()) return null;
		RandomAccessFile raf = new RandomAccessFile(paramFile, "r");
		raf.seek(paramStartSeek);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		int total = 0;
		while(total < paramMaxLen && (len = raf.read(buffer, 0, (int) Math.min(buffer.length, paramMaxLen - total))) != -1) {
			baos.write(buffer, 0, len);
			total += len;
			if (total >= paramMaxLen) break;
		}
		raf.close();
		byte[] data = baos.toByteArray();
		baos.close();
		return data;
	}
	/**
	 * Returns null when the file is missing; otherwise converts the bytes read through
	 * GcFuncUtils.ByteToChar.
	 */
	public static String readFileString(File paramFile, long paramFileSeek, int paramBlockSize) throws IOException {
		char[] chars;
		byte[] data = readFileByte(paramFile, paramFileSeek, paramBlockSize);
		if (data != null) {
			chars = GcFuncUtils.ByteToChar(data, 0, data.length);
		} else {
			chars = null;
		}
		if ( chars != null ) {
			return String.valueOf(chars);
		} else {
			return null;
		}
	}
	/**
	 * Replaces the whole content with the UTF-8 bytes of the string, creating folders and the file
	 * if needed. Errors are only printed.
	 */
	public static void saveFile(File paramFile, String paramString) {
		try {
			if (!paramFile.exists()) {
				FileBaseUtils.createFolder(paramFile.getParentFile());
				paramFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(paramFile);
			fos.write(paramString.getBytes(StandardCharsets.UTF_8));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends at the current end. A missing file is skipped instead of created, unlike
	 * writerMessage.
	 */
	public static void writeFileByte(File paramFile, byte[] paramFileData) throws IOException {
		if (!paramFile.exists()) return;
		RandomAccessFile raf = new RandomAccessFile(paramFile, "rw");
		raf.seek(raf.length());
		raf.write(paramFileData, 0, paramFileData.length);
		raf.close();
	}
	/**
	 * Creates the parent folders and the file, then appends or truncates according to append. Null
	 * content does nothing, and errors are printed while the stream is still closed.
	 */
	public static void writerMessage(String filePathName, byte[] content, boolean append) {
		if (content == null) return;
		File file = new File(filePathName);
		FileBaseUtils.createFolder(file.getParentFile());
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, append);
			fos.write(content, 0, content.length);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

	}
	
	
	
}
