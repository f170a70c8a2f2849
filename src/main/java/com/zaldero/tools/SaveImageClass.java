/*
 * Returns an image cached in MyDownload on external storage, sized for screen density, or starts a
 * background download when it is missing. A missing file yields null at once; the download thread
 * saves to the same folder and name through HttpDownloader, so a later call with the same source
 * finds the file.
 */
package com.zaldero.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

public class SaveImageClass {
	String dirName = Environment.getExternalStorageDirectory()
			+ "/MyDownload/";

	public Drawable saveImage(final Context context, final String source,
			final Handler myHandler) {
		Drawable drawable = null;
		String fileString = dirName
				+ source.split("/")[source.split("/").length - 1];
		File file = new File(fileString);
		boolean existFlag = file.exists();
		if (existFlag) {
			Log.i("DEBUG", fileString + "  eixts");
			new DisplayMetrics();
			// createFromPath returns null when the file cannot be decoded, so bounds are set only
			// on success.
			drawable = Drawable.createFromPath(fileString);
			if (drawable != null) {
				float density  = context.getResources().getDisplayMetrics().density;  
				// Intrinsic size times density: at density 2.0 a 100x50 image gets bounds 200x100.
				int imgWidth=(int) (drawable.getIntrinsicWidth() * density);  
				int imgHeight=(int) (drawable.getIntrinsicHeight() * density);  
				drawable.setBounds(0, 0, imgWidth, imgHeight);  
			}
		} else {
			Log.i("DEBUG", fileString + " Do not eixts");
			System.out.println(source);
			System.out.println(dirName
					+ source.split("/")[source.split("/").length - 1]);
			//文件不存在时在后台线程下载
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpDownloader httpDownloader = new HttpDownloader();
					// "MyDownload/" relative to the storage root matches dirName, so the file
					// lands where the next call looks; myHandler receives message 4 when the write
					// completes.
					int resultFlag = httpDownloader.downFile(source,
							"MyDownload/",
							source.split("/")[source.split("/").length - 1],
							myHandler);
					System.out.println(resultFlag);
				}
			}).start();
		}

		// Null whenever the file was absent or could not be decoded.
		return drawable;

	}
}
