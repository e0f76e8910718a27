/*
 * Lets the user pick up to five images from a grid and send their paths to ChatSkyActivity.
 * onCreate finds the views, then initData fills the grid from the "img_list" extra. When
 * "isToChatSky" is set, viewCameraImages replaces that list with paths queried from the "Camera"
 * bucket. Grid cell 0 is a camera tile that starts a capture, and every other cell shows an
 * mImageList entry shifted by one. Checkboxes, the capture result and ImageBrowser results
 * (request 36) all edit the shared choosedList, which the send button passes on.
 */
package com.miretor.eim.chat.selectphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.newbean.LookSelectPicBean;
import com.miretor.eim.chat.newbean.SerializableMap;
import com.miretor.eim.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectImgGridViewActivity2 extends Activity {
	
	private MyAdapter adapter;
	private GridView gridviwe;
	/**
	 * Grid entries in display order. list2MyList swaps in a new list on each call, so the adapter
	 * only sees it after setAdapterData is called again.
	 */
	private List<ImageVO> mImageList = new ArrayList<ImageVO>();
	private String TAG = "SelectImgGridViewActivity2";
	private int selectType;
	private ImageView backIv;
	private TextView tv_checkAll;
	private TextView tv_preview;
	private TextView rightIv;
	/**
	 * Picked image paths in pick order. The checkbox handler and the camera result stop adding at
	 * five picks; the request-36 result rebuilds the list from the returned map.
	 */
	private ArrayList<String> choosedList = new ArrayList<String>();
	private TextView filename;
	private String filenames;
	private ArrayList<String> imgPaths;
	private SerializableMap sm;
	private String imgurl = "";
	private TextView titleTv;
	private RelativeLayout bottomGallary;
	private boolean isToChatSky;
	/**
	 * Set by toImageFromCamera before the capture starts and read back in the 10087 result to find
	 * the new photo.
	 */
	private String localCameraPath;
	private View topLeftView;
	private View topRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_img_gridview_layout);
		initview();
		initData();
		// This must run after initData, which reads the flag. viewCameraImages replaces the
		// adapter and list initData may have set, and the flag is cleared afterwards.
		if (isToChatSky) {// 直接显示相机中的图片
			viewCameraImages();
			isToChatSky = false;
		}
		// Listeners are attached last because initview is where these views are looked up.
		addListtner();
	}

	private void addListtner() {
		topLeftView.setOnClickListener(mClickListener);
		topRightView.setOnClickListener(mClickListener);
		tv_checkAll.setOnClickListener(mClickListener);
		tv_preview.setOnClickListener(mClickListener);
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_layout_left_view:
				finish();
				break;
			case R.id.top_layout_right_view:
				// With no picks, a toast asks the user to choose images and the screen stays open.
				if (choosedList == null || choosedList.size() == 0) {
					Toast.makeText(
							SelectImgGridViewActivity2.this.getApplicationContext(),
							"您没有选择图片，请选择图片发送", Toast.LENGTH_SHORT).show();

				} else {
					Intent intent = new Intent(
							SelectImgGridViewActivity2.this.getApplicationContext(),
							ChatSkyActivity.class);
					intent.putStringArrayListExtra("choosedList", choosedList);
					intent.putExtra("uid", getIntent().getStringExtra("uid"));
					// CLEAR_TOP together with SINGLE_TOP lets an existing ChatSkyActivity on the
					// stack receive this intent, instead of stacking a new instance.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();

				}

				break;
			case R.id.tv_checkAll:
				// Opens SelectImgActivity with the same uid and select type, then closes this
				// grid.
				Intent intentcheckAll = new Intent(
						SelectImgGridViewActivity2.this.getApplicationContext(),
						SelectImgActivity.class);
				intentcheckAll.putExtra("uid", getIntent().getStringExtra("uid"));
				intentcheckAll.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
				intentcheckAll.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentcheckAll);
				finish();
				break;
			case R.id.tv_preview:
				getChoosePic();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and returns false, so the key is reported as not consumed even
		// though finish has already run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		
		// The type is -1 when the extra is absent. Any value other than 18, including -1, makes
		// the bottom bar visible.
		selectType = getIntent().getIntExtra(MediaChooserUtil.SELECT_TYPE, -1);
		filenames = getIntent().getStringExtra("filename");// 文件夹名字（文件夹参数专用）
		isToChatSky = getIntent().getBooleanExtra("isToChatSky", false);
		if (selectType != 18)
			bottomGallary.setVisibility(View.VISIBLE);

		adapter = new MyAdapter();
		List<String> list = getIntent().getStringArrayListExtra("img_list");
	
		// With a missing or empty list, the adapter is still created but never attached. It stays
		// usable for the notifyDataSetChanged call in onActivityResult.
		if (list != null && list.size() != 0) {
			list2MyList(list);
			adapter.setAdapterData(mImageList);
			gridviwe.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	private void initview() {
		topLeftView = findViewById(R.id.top_layout_left_view);
		topRightView = findViewById(R.id.top_layout_right_view);
		bottomGallary = (RelativeLayout) findViewById(R.id.bottomgallary);
		gridviwe = (GridView) findViewById(R.id.select_img_gridview);
		titleTv = (TextView) findViewById(R.id.whisper_mainactivity_top_center_tv);
		titleTv.setText("最新照片");
		rightIv = (TextView) findViewById(R.id.whisper_mainactivity_top_right_tv);
		rightIv.setText("发送");
		backIv = (ImageView) findViewById(R.id.whisper_mainactivity_top_left_iv);
		backIv.setImageResource(R.drawable.selectback);
		filename = (TextView) findViewById(R.id.whisper_mainactivity_top_left_filename);
		tv_checkAll = (TextView) findViewById(R.id.tv_checkAll);
		tv_preview = (TextView) findViewById(R.id.tv_preview);

		final boolean pauseOnScroll = false;
		final boolean pauseOnFling = false;
		new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);

	}

	/**
	 * Wraps each path in an ImageVO that records its position in the input list. For example,
	 * ["a.jpg","b.jpg"] gives indexes 0 and 1. The result is both stored in mImageList and
	 * returned, and callers read the field. Null or empty input leaves a fresh empty list.
	 */
	private List<ImageVO> list2MyList(List<String> images) {

		mImageList = new ArrayList<ImageVO>();
		if (images == null || images.size() == 0)
			return mImageList;
		ImageVO uri;
		for (int i = 0; i < images.size(); i++) {
			uri = new ImageVO();
			uri.uri = images.get(i);
			uri.index = i;
			mImageList.add(uri);
		}
		return mImageList;
	}

	// 从相机中获取图片
	private void viewCameraImages() {
		imgPaths = getImgsList("Camera");
		adapter = new MyAdapter();
		List<String> list = imgPaths;
		list2MyList(list);
		adapter.setAdapterData(mImageList);
		gridviwe.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	// 获得所有文件路径
	protected ArrayList<String> getImgsList(String bucketName) {
		// Walks the cursor row by row and reads the MediaStore DATA column, which holds the file
		// path. The cursor is closed after the loop, and an empty cursor yields an empty list.
		Cursor mImageCursor = MediaChooserUtil.createImgsCursor(
				EimApplication.getInstance(), bucketName);
		String imgPath;
		ArrayList<String> imgPaths = new ArrayList<String>();
		for (int i = 0; i < mImageCursor.getCount(); i++) {
			// 将游标移至此位置
			mImageCursor.moveToPosition(i);
			// 取得图片地址位于游标中的下标
			int dataColumnIndex = mImageCursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// 根据以上下标值获取图片完整地址
			imgPath = mImageCursor.getString(dataColumnIndex).toString();
			imgPaths.add(imgPath);
		}
		mImageCursor.close();
		return imgPaths;
	}

	/**
	 * The file name comes from the current time in milliseconds plus ".jpg". The path is stored
	 * before the camera starts so the 10087 result can check whether the capture wrote the file.
	 * The directory is created first if it does not exist.
	 */
	public void toImageFromCamera() {
		// 启动相机
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 保存图片位置
		File tempDir = new File(EimApplication.getInstance().getUserPath(EimApplication.IMGPATH));
		if (!tempDir.exists())
			tempDir.mkdirs();
		
		File imageFile = new File(tempDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		localCameraPath = imageFile.getPath();
		Uri imageUri = Uri.fromFile(imageFile);

		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 10087);
	}

	/**
	 * With no picks, every grid path goes to ImageBrowser and "ischoose" is false. Otherwise only
	 * the picks are sent, as both "img_list" and "choosedList", with "isPicSelect" true. Both
	 * cases use request 36 and pass the grid size as a string.
	 */
	private void getChoosePic() {
		Intent intent = new Intent(this, ImageBrowser.class);
		ArrayList<String> list = new ArrayList<String>();
		if (choosedList.size() <= 0) {
			for (ImageVO uri : mImageList) {
				list.add(uri.uri);
			}
			intent.putExtra("img_list", list);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
			intent.putExtra("imageVoSize", mImageList.size() + "");
			intent.putExtra("ischoose", false);// 传值判断来自多选栏
			startActivityForResult(intent, 36);
		} else {

			intent.putExtra("img_list", choosedList);
			intent.putExtra("choosedList", choosedList);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
			intent.putExtra("imageVoSize", mImageList.size() + "");
			intent.putExtra("isPicSelect", true);
			startActivityForResult(intent, 36);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 36:
			if (data != null) {
				// The returned map is keyed by image path. Each entry's getImgurl is compared with
				// its own key to decide whether that path counts as picked.
				sm = (SerializableMap) data.getSerializableExtra("backMap");
				HashMap<String, LookSelectPicBean> backMap = sm.getBackMap();

				// With existing picks, only those the map still confirms are kept; with none,
				// every confirmed grid path is added. Both helpers call backMap.get for each path
				// they check, so the map needs an entry for each of those paths.
				if (choosedList != null && choosedList.size() != 0) {
					removeUrlToChoosedList(backMap);
				} else {
					addUrlToChoosedList(backMap);
				}
				// Both counters show picks over grid size. For example, 2 picks out of 30 grid
				// images reads "发送2/30".
				rightIv.setText("发送" + choosedList.size() + "/" + mImageList.size());
				tv_preview.setText("预览" + choosedList.size() + "/"
						+ mImageList.size());
				adapter.notifyDataSetChanged();
			}
			break;
		case 10087:
			// Request 10087 is the camera capture. It counts only if the file now exists, because
			// a cancelled capture leaves no file. The new photo is added to the picks while
			// fewer than 5 are picked, then the picks are previewed.
			if(new FileUtils().isFileExists(localCameraPath)){
				if (choosedList.size() < 5)
					choosedList.add(localCameraPath);
				else
					Toast.makeText(SelectImgGridViewActivity2.this,
							"最多只能选择5张图片", Toast.LENGTH_SHORT).show();
			// The preview opens whenever any picks exist, including when the cap toast was just
			// shown and the photo was not added.
			if (choosedList.size() > 0) {

				Intent intent = new Intent(this, ImageBrowser.class);

				intent.putExtra("img_list", choosedList);
				intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
				intent.putExtra("imageVoSize", mImageList.size() + "");
				startActivityForResult(intent, 36);
			}}

			break;

		default:
			break;
		}

	}

	/**
	 * Builds a new list of the picks whose map entry returns the same path. For example, picks [a,
	 * b] with a→a and b→x become [a]. Pick order is kept.
	 */
	private void removeUrlToChoosedList(HashMap<String, LookSelectPicBean> backMap) {
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 0; i < choosedList.size(); i++) {
			String ksyUrl = choosedList.get(i);
			imgurl = backMap.get(ksyUrl).getImgurl();

			if (ksyUrl.equals(imgurl)) {
				al.add(imgurl);
			}
		}
		choosedList = al;
	}

	/**
	 * Appends confirmed paths to the current choosedList in grid order.
	 */
	private void addUrlToChoosedList(HashMap<String, LookSelectPicBean> backMap) {

		for (int i = 0; i < mImageList.size(); i++) {
			String ksyUrl = mImageList.get(i).uri;
			imgurl = backMap.get(ksyUrl).getImgurl();
			if (ksyUrl.equals(imgurl)) {
				choosedList.add(imgurl);
			}
		}
	}

	/**
	 * One grid image. The index is the entry's position in the list that list2MyList received.
	 */
	public class ImageVO {
		String uri;
		int index;

		ImageVO() {
			this.index = 0;
		}

	}

	/**
	 * Lays out cell 0 as the camera tile and cell n as imageVos.get(n - 1). getCount adds one for
	 * the camera tile, so an empty list still shows it.
	 */
	public class MyAdapter extends BaseAdapter {
		ContentResolver resolver;
		LayoutInflater mInflater;
		List<ImageVO> imageVos;

		public MyAdapter() {
			resolver = getContentResolver();
			imageVos = new ArrayList<ImageVO>();
		}

		/**
		 * Stores the given list itself rather than a copy, so changes made to it through
		 * mImageList show up here.
		 */
		public void setAdapterData(List<ImageVO> lists) {
			imageVos = lists;
		}

		@Override
		public int getCount() {
			return imageVos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// getItem indexes imageVos without the camera offset used by getView.
			return imageVos.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position; // position 0 is the camera tile: an empty album has no imageVos.get(0)
		}

		class ViewHolder {
			private ImageView imageView;
			private ImageView selectorImage;
			private CheckBox checkedyes;// 选中判断
			private RelativeLayout frameLayout;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			// holder as a cache to store view
			final ViewHolder viewHolder;
			// mInflater is only assigned when a view is inflated here. The position-0 branch below
			// reuses it.
			if (converView == null) {
				mInflater = LayoutInflater.from(getApplicationContext());
				viewHolder = new ViewHolder();
				converView = mInflater.inflate(R.layout.select_img_gv_item_layout,
						null);
				viewHolder.imageView = (ImageView) converView
						.findViewById(R.id.imageViewviewview);
				viewHolder.selectorImage = (ImageView) converView
						.findViewById(R.id.selector);

				viewHolder.checkedyes = (CheckBox) converView
						.findViewById(R.id.checkedyes);
				viewHolder.frameLayout = (RelativeLayout) converView
						.findViewById(R.id.FrameLayout);
				converView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) converView.getTag();
			}

			// The camera tile always gets a newly inflated view and its own holder, so a recycled
			// photo cell's listeners and state are not carried into it. The tile's view is tagged
			// too, so when it is later recycled for a photo cell, that cell reuses its holder.
			if (position == 0) {
				final ViewHolder viewHolder_1 = new ViewHolder();
				converView = mInflater.inflate(R.layout.select_img_gv_item_layout,
						null);
				viewHolder_1.imageView = (ImageView) converView
						.findViewById(R.id.imageViewviewview);
				viewHolder_1.selectorImage = (ImageView) converView
						.findViewById(R.id.selector);

				viewHolder_1.checkedyes = (CheckBox) converView
						.findViewById(R.id.checkedyes);
				viewHolder_1.frameLayout = (RelativeLayout) converView
						.findViewById(R.id.FrameLayout);
				converView.setTag(viewHolder_1);
				viewHolder_1.imageView.setImageResource(R.drawable.camera);

				viewHolder_1.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toImageFromCamera();
					}
				});

				viewHolder_1.checkedyes.setVisibility(View.GONE);

			}
			else {
				// Shown again because the recycled view may be a camera tile whose checkbox was
				// set to GONE.
				viewHolder.checkedyes.setVisibility(View.VISIBLE);
				ImageVO mImageVO = imageVos.get(position - 1);
				String mImagePath = mImageVO.uri;
				// The tag records which path this cell currently shows, and the load callbacks in
				// setImageView read it back.
				viewHolder.imageView.setTag(mImagePath);// 加载对应tag
				setImageView(viewHolder, mImagePath, position);
				final ImageVO mImageVO1 = imageVos.get(position - 1);
				String mImagePath1 = mImageVO1.uri;

				if (choosedList != null) {
					// The checkbox is cleared first, then set if the path appears anywhere in
					// choosedList, so a recycled cell does not keep the previous image's check
					// state.
					viewHolder.checkedyes.setChecked(false);
					for (int i = 0; i < choosedList.size(); i++) {
						if (mImagePath1.equals(choosedList.get(i))) {
							viewHolder.checkedyes.setChecked(true);
						}
					}
				}
				// Listeners are rebound on every getView so they capture this cell's current
				// position.
				setAdapterListener(viewHolder, position);
			}

			return converView;
		}

		private void setAdapterListener(final ViewHolder viewHolder, final int position) {
			viewHolder.checkedyes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the checkbox when onClick runs, so isChecked
					// is the new state. A sixth check at five picks is undone and a toast is
					// shown.
					if (viewHolder.checkedyes.isChecked()) {
						if (choosedList.size() >= 5) {
							viewHolder.checkedyes.setFocusable(false);
							viewHolder.checkedyes.setFocusableInTouchMode(false);
							viewHolder.checkedyes.setChecked(false);
							Toast.makeText(SelectImgGridViewActivity2.this,
									"最多只能选择5张图片", Toast.LENGTH_SHORT).show();
						} else {
							choosedList.add(imageVos.get(position - 1).uri);
							// These counters divide by the adapter's list size, while
							// onActivityResult uses mImageList.size(). The two are the same list
							// once setAdapterData has been called.
							rightIv.setText("发送" + choosedList.size() + "/"
									+ imageVos.size());
							tv_preview.setText("预览" + choosedList.size() + "/" + imageVos.size());
							viewHolder.checkedyes.setChecked(true);
						}
					} else {
						// Removes the first matching path, and the counters are updated to match.
						choosedList.remove(imageVos.get(position - 1).uri);
						rightIv.setText("发送" + choosedList.size() + "/"
								+ imageVos.size());
						tv_preview.setText("预览" + choosedList.size() + "/"
								+ imageVos.size());
						viewHolder.checkedyes.setChecked(false);
					}
				}
			});

			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAllPic(position);

				}

			});

		}

		// 跳转并将数据传给ImageBrowser
		private void getAllPic(final int position) {
			ImageVO mImageVO = imageVos.get(position - 1);
			String uri = mImageVO.uri;
			Intent intent = new Intent(
					SelectImgGridViewActivity2.this, ImageBrowser.class);
			ArrayList<String> list = new ArrayList<String>();
			int indexOf = 0;
			if (choosedList.size() <= 0) {
				for (ImageVO uri_li : mImageList) {
					list.add(uri_li.uri);
				}
				indexOf = list.indexOf(uri);
				intent.putExtra("img_list", list);
				intent.putExtra(MediaChooserUtil.SELECT_TYPE,
						selectType);

				intent.putExtra("imageVoSize", mImageList.size() + "");
				intent.putExtra("ischoose", false);// 传值判断来自多选栏
				intent.putExtra("clickPosition", indexOf);
				startActivityForResult(intent, 36);
			} else {

				getChoosePic();

			}
		}

		/**
		 * Appends every grid path to the caller's list and sends it with the current picks. It
		 * sets "clickPosition" to the index of the given uri, with "ischoose" and "isPicSelect"
		 * both true.
		 */
		private void showAllPic(String uri, Intent intent,
				ArrayList<String> list) {
			for (ImageVO uri_li : mImageList) {
				list.add(uri_li.uri);
			}
			int indexOf = list.indexOf(uri);
			intent.putStringArrayListExtra("choosedList", choosedList);
			intent.putExtra("img_list", list);
			intent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
			intent.putExtra("imageVoSize", mImageList.size() + "");
			intent.putExtra("ischoose", true);// 传值判断来自多选栏
			intent.putExtra("isPicSelect", true);// 传值判断来自多选栏
			intent.putExtra("clickPosition", indexOf);

			startActivityForResult(intent, 36);
		}

		private void setImageView(final ViewHolder viewHolder, String mImagePath,
				int position) {

			// The loader is given a file URI built from the path, while the view's tag holds the
			// path exactly as stored.
			String uri = UriUtil.CheckUri(mImagePath);

			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
			// considerExifParams makes the loader apply the photo's EXIF orientation.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.resetViewBeforeLoading(false).considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(uri, viewHolder.imageView,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							String string = viewHolder.imageView.getTag()
									.toString();
							// When the loader's URI differs from the view's tag, a placeholder
							// image is set at load start.
							if (!imageUri.equals(string)) {
								viewHolder.imageView.setImageResource(R.drawable.uuuuuu);
								return;
							}

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@SuppressWarnings("deprecation")
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							String string = viewHolder.imageView.getTag()
									.toString();
							// The bitmap is only wrapped and set by hand when the loader's URI
							// equals the view's tag.
							if (imageUri.equals(string)) {
								Drawable drawable = new BitmapDrawable(
										loadedImage);
								viewHolder.imageView.setImageDrawable(drawable);
								System.gc();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}

	}

}
