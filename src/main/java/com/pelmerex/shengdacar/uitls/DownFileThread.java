/*
 * Background thread that downloads a file over HttpURLConnection into the external storage root,
 * named as the app's package name plus ".apk", and reports to the caller's Handler. Before reading
 * it checks that the card is mounted and that the content length fits the free space; during the
 * copy it sends a progress message only when the whole percentage changes, and after the copy it
 * sends a download-end message carrying the file, or null after an IOException.
 */
package com.pelmerex.shengdacar.uitls;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把安装包下载到外部存储。发给handler：9 进度(arg1 百分比)，10 结束(obj 文件，失败时为null)，
 * 7 存储卡未挂载，6 空间不足
 */
public class DownFileThread extends Thread {
	private Handler handler;
	private String url;
	private String fileName;

	public DownFileThread(Activity activity, Handler handler, String url) {
		this.fileName = activity.getPackageName() + ".apk";
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			handler.sendEmptyMessage(DataBuffer.MSG_SDCARD_NOTMOUNT);
			return;
		}
		File file = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			long length = conn.getContentLength();
			File dir = Environment.getExternalStorageDirectory();
			// getContentLength is -1 when the server sends no length, so this check passes and the
			// reported progress then stays at 0.
			if (length > new StatFs(dir.getPath()).getAvailableBytes()) {
				conn.disconnect();
				handler.sendEmptyMessage(DataBuffer.MSG_SD_MEMORY_NOTENOUGH);
				return;
			}
			InputStream is = conn.getInputStream();
			file = new File(dir, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long count = 0;
			int len, last = -1;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				count += len;
				// For example 500,000 of 2,000,000 bytes gives 25; because count and length are
				// long, the product does not overflow on large files.
				int percent = length > 0 ? (int) (count * 100 / length) : 0;
				if (percent != last) {
					last = percent;
					handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_UPDATE_PROGRESS_BAR, percent, 0));
				}
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			L.d("DownFileThread", e.getMessage());
			file = null;
		}
		handler.sendMessage(handler.obtainMessage(DataBuffer.MESSAGE_DOWNLOAD_END, file));
	}
}
