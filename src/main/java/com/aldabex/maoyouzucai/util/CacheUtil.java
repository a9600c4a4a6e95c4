/*
 * Measures and clears the app's cache and private data folders. getTotalCacheSize adds up
 * getFolderSize over the internal cache dir, and also over the external cache dir when external
 * storage is mounted, then turns the byte count into text with formatSize. The clear methods empty
 * folders in two ways. deleteRecursively walks a tree and removes files and then the emptied
 * subfolders, but keeps the root. deleteContents deletes only the direct children of a folder.
 * clearAppData runs every clear step in a fixed order and then empties each extra directory passed
 * to it.
 */
package com.aldabex.maoyouzucai.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * app缓存清理
 */

public class CacheUtil {
	/**
	 * 获取应用内部缓存与外部缓存的总大小
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = 0;
		String cacheSizeStr = null;
		// 获取应用的内部缓存文件
		File cacheDir = context.getCacheDir();
		// 获取外存(SD卡)中应用的缓存文件
		File externalCacheDir = null;
		// 读取SD卡的状态
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 得到外部缓存
			externalCacheDir = context.getExternalCacheDir();
			// 计算内部缓存与SD卡中缓存文件大小
			cacheSize = getFolderSize(cacheDir) + getFolderSize(externalCacheDir);
			// The two dirs are summed only here; when storage is not mounted the external dir is
			// never fetched or counted.
			cacheSizeStr = formatSize(cacheSize);
		} else {
			// 计算内部存储中缓存文件大小
			cacheSize = getFolderSize(cacheDir);
			cacheSizeStr = formatSize(cacheSize);
		}
		return cacheSizeStr;
	}

	public static void clearInternalCache(Context context) {
		// Passing false keeps the cache folder itself, so only what is inside it is removed.
		deleteRecursively(context.getCacheDir().getAbsolutePath(), false);
	}

	public static void clearExternalCache(Context context) {
		String sdState = Environment.getExternalStorageState();
		// "mounted"：表示外部存储介质被挂载到主机，可进行读/写操作
		if (sdState.equals(Environment.MEDIA_MOUNTED) == false) {
			// Without a mounted medium the external cache dir is not touched at all.
			return;
		}
		deleteRecursively(context.getExternalCacheDir().getAbsolutePath(), false);
	}
    public static void clearDatabases(Context context) {
        // The path is built from the package name under /data/data; deleteContents ignores it when
        // the folder does not exist.
        deleteContents(new File("/data/data/"
                + context.getPackageName()
                + "/databases"));
    }
    // 清除/data/data/packge_name/shared_prefs目录下的所有文件
    public static void clearSharedPrefs(Context context) {
        deleteContents(new File("/data/data/"
                + context.getPackageName()
                + "/shared_prefs"));
    }
    /**
     * Goes through Context.deleteDatabase by name instead of deleting files in the databases
     * folder directly.
     */
    public static void deleteDatabase(Context context, String name) {
        context.deleteDatabase(name);
    }
    // 清除/data/data/packge_name/files目录下的所有文件
    public static void clearFilesDir(Context context) {
        // Uses the Context's files dir rather than a built path, unlike the databases and
        // shared_prefs methods.
        deleteContents(context.getFilesDir());
    }
    /**
     * 清除指定目录下的文件
     */
    public static void clearDirectory(String dirName) {
        // dirName is taken as a path; anything that is not an existing directory is ignored.
        deleteContents(new File(dirName));
    }
	/**
	 * 先对各缓存文件夹清空,再将databases、shared_prefs与files文件夹清空。 最后清空指定的目录。
	 *
	 * @param context
	 * @param specifiedDirArray
	 *            指定的目录,参数是目录的绝对路径,需要谨慎操作,如果传入/data/data/包名,可能会误删数据
	 */
	 public static void clearAppData(Context context,
	 String... specifiedDirArray) {
	 // Order of clearing: internal cache, external cache, databases, shared_prefs, files, then
	 // each extra path.
	 clearInternalCache(context);
	 clearExternalCache(context);
	 clearDatabases(context);
	 clearSharedPrefs(context);
	 clearFilesDir(context);

	 // A null array is skipped; with no extra arguments the loop runs zero times.
	 if (specifiedDirArray != null) {
	 for (String dirName : specifiedDirArray) {
	 clearDirectory(dirName);
	 }
	 }
	 }
	
	/**
	 * Deletes only the direct children of dir. File.delete removes a directory only when it is
	 * empty, so subfolders that still hold files remain. A null dir, a missing path or a plain
	 * file is passed over by the guard.
	 */
	private static void deleteContents(File dir){
		if(dir != null && dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for(File file: files){
				file.delete();
			}
		}
	}
	// 获取目录大小
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		// Recurses into subfolders and adds up file lengths. Any exception is printed and the
		// total gathered so far is returned.
		try {

			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size += getFolderSize(fileList[i]);
				} else {
					size += fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 递归删除文件和文件夹
	 *
	 * @param filePath
	 *            要删除的根目录
	 */
	public static void deleteRecursively(String filePath, boolean includeFile) {
		if (TextUtils.isEmpty(filePath)) {
			return;

		}

		try {
			File file = new File(filePath);

			// Children are deleted first, each with includeFile true, so a directory may already
			// be empty when the check below runs.
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i].getAbsolutePath(), true);
				}
			}

			// The root goes only when includeFile is true: a plain file always, a directory only
			// if nothing is left inside it.
			if (includeFile) {
				if (!file.isDirectory()) {
					file.delete();
				} else if (file.listFiles().length == 0) {
					file.delete();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Divides by 1024 at each step and stops at the first unit where the value is below 1024. For
	 * example, 500 gives "500Byte", 1536 gives 1.5 KB shown as "1.50KB", and 3145728 gives
	 * "3.00MB".
	 */
	public static String formatSize(long size) {
		double kiloByte = size / 1024.0;
		if (kiloByte < 1) {
			return size + "Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Building the BigDecimal from Double.toString rounds the printed decimal;
			// ROUND_HALF_UP then keeps two places.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		// This step builds the BigDecimal from the double itself, so its exact binary value is
		// what gets rounded to two places.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * Same as getFolderSize followed by formatSize.
	 */
	public static String getFormattedFolderSize(File file) throws Exception {
		long folerSize = getFolderSize(file);
		return formatSize(folerSize);
	}
}
