/*
 * Shows one image full screen. It loads the file named by the "imagePath" extra through
 * Iutils.getimage into a ZoomImageView, falls back to default_image when that returns null, and
 * closes when the image is touched. onCreate calls initView before initData because initData uses
 * iv_image, and onDestroy recycles the loaded bitmap.
 */
package com.miretor.eim.chat.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.miretor.eim.R;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.utils.EimLoger;

public class ImageShow extends Activity {

	private String imagePath;
	private ZoomImageView iv_image;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		imagePath = getIntent().getStringExtra("imagePath");
		EimLoger.i("imagePath", "00000000000000000000000000" + imagePath);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	private void initData() {
		bitmap = Iutils.getimage(imagePath);
		if(bitmap == null){
			// The fallback is a local that shadows the field, so onDestroy recycles only a bitmap
			// loaded from the path, never the default one.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
			iv_image.setImageBitmap(bitmap);
		}else{
			iv_image.setImageBitmap(bitmap);
		}

		iv_image.setOnImageTouchedListener(new ZoomImageView.onImageTouchedListener() {
			@Override
			public void onImageTouched() {
				finish();
				
			}
		});
	}

	private void initView() {
		iv_image = (ZoomImageView) findViewById(R.id.iv_image);
	}

}
