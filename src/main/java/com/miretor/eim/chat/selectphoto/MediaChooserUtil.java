package com.miretor.eim.chat.selectphoto;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 相册查询：按相册名（bucket）或全部查出图片路径（DATA 列），新拍的在前。
 */
public class MediaChooserUtil {
	/** Intent/Bundle 中选择类型的键 */
	public static final String SELECT_TYPE = "select_type";

	private static final String[] PROJECTION = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
	private static final String ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC";

	public static Cursor createImgsCursor(Context context, String bucketName) {
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { bucketName }, ORDER);
	}

	public static Cursor createImgsAllCursor(Context context) {
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null,
				null, ORDER);
	}

	public static int getImagesCount(Context context, String bucketName) {
		Cursor c = createImgsCursor(context, bucketName);
		if (c == null)
			return 0;
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
