/*
 * Downloads one file on a new thread into the external storage root, naming it after the last
 * segment of the URL path, and posts progress to the listener on the main thread. installAPK opens
 * that file with the system package installer, so a download must have run first. The file field
 * is shared by both and names the latest download's target.
 */
package com.lannoza.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载安装包：后台线程下载到外部存储，进度在主线程回报，最后一次offset等于total
 */
public class DownUtil {

	public interface DownloadListener {
		void onDownloadStep(int offset, int total);

		void onDownloadComplete();
	}

	private final DownloadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private File file;

	public DownUtil(DownloadListener listener) {
		this.listener = listener;
	}

	public void download(String url) throws MalformedURLException {
		final URL target = new URL(url);
		String path = target.getPath();
		file = new File(Environment.getExternalStorageDirectory(), path.substring(path.lastIndexOf('/') + 1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection conn = target.openConnection();
					// Can be -1 when the server sends no length; then no intermediate steps are
					// posted, only the final one.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int offset = 0;
					int count;
					while ((count = in.read(buffer)) > 0) {
						out.write(buffer, 0, count);
						offset += count;
						// Steps go out per 4096-byte chunk only while short of total: with total
						// 10000, at 4096 and 8192; the final call below then reports 10000 of
						// 10000.
						if (offset < total) {
							step(offset, total);
						}
					}
					out.close();
					in.close();
					step(offset, offset);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void step(final int offset, final int total) {
		// Posted to the main looper, so listener code may touch views.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownloadStep(offset, total);
			}
		});
	}

	/** 打开系统安装界面安装已下载的文件 */
	public void installAPK(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
