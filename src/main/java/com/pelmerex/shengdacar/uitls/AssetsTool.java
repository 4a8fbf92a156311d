/*
 * Reads one file from the app's assets into a String decoded as UTF-8.
 */
package com.pelmerex.shengdacar.uitls;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets下的文本文件
 */
public class AssetsTool {
	private Context context;
	private String fileName;

	public AssetsTool(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	/** 整个文件的内容，读取失败时为"" */
	public String readAssert() {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// The bytes are collected whole and decoded only once at the end, so a multi-byte
			// UTF-8 character split across two 4 KB reads still decodes correctly.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			L.d("AssetsTool", e.getMessage());
			return "";
		}
	}
}
