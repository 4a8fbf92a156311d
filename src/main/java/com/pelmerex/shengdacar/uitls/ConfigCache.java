/*
 * Stores and reads text responses as files in the application's cache directory, one file per URL,
 * named by the 32-character MD5 hex of the URL so that any URL gives a valid file name.
 */
package com.pelmerex.shengdacar.uitls;

import com.pelmerex.shengdacar.PelmerexCarAplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 以URL为键的文件缓存，文件在应用的缓存目录下
 */
public class ConfigCache {

	private static File getCacheFile(String url) {
		return new File(PelmerexCarAplication.getInstance().getCacheDir(), MD5.encodeString(url, "UTF-8"));
	}

	/** 没有缓存时为null */
	public static String getUrlCache(String url) {
		File file = getCacheFile(url);
		if (!file.exists()) {
			return null;
		}
		try {
			// The buffer is sized from the file length and filled by a single readFully; a read
			// failure returns null, the same result as a missing entry.
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			L.d("ConfigCache", e.getMessage());
			return null;
		}
	}

	public static void setUrlCache(String data, String url) {
		try {
			// Overwrites any earlier entry for the same URL; a write failure is only logged.
			FileOutputStream out = new FileOutputStream(getCacheFile(url));
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			L.d("ConfigCache", e.getMessage());
		}
	}
}
