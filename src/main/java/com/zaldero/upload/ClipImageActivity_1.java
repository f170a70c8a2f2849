/*
 * The caller reads the crop_image extra from the result. Any click other than confirm finishes
 * without setting a result, so the caller sees RESULT_CANCELED, and a failed write leaves the
 * screen open.
 */
package com.zaldero.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaldero.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片页面: 显示 path 的图片, 确定时裁出居中的正方形, 存成文件后以 crop_image 返回其路径
 */
public class ClipImageActivity_1 extends Activity implements View.OnClickListener {

	Bitmap bitmap;// 要裁剪的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_layout);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		((ImageView) findViewById(R.id.clipImageLayout)).setImageBitmap(bitmap);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancleBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn) {
			// The side is the shorter edge, and the offsets center the square. For example, an
			// 800×600 image gives size 600 at x 100, y 0.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
			// The file name is the same each time, so each new crop overwrites the last one.
			File file = new File(getCacheDir(), "clip_image.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 is ignored.
				clip.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Returning before finish means that on a failed write the screen stays open and
				// no result is set.
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("crop_image", file.getPath()));
		}
		finish();
	}
}
