/*
 * Lists the device's image buckets from the media store and opens a grid picker for the one the
 * user taps. getInstance stores the host activity and the arguments; onCreateView then inflates
 * the layout, reads the arguments, queries all external images newest first, collapses them to one
 * entry per bucket id and installs the adapter. Tapping a row loads that bucket's image paths,
 * starts SelectImgGridViewActivity2 for a result with request code 36 through the host activity,
 * and then finishes the host activity.
 */
package com.miretor.eim.chat.selectphoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.miretor.eim.R;

import java.util.ArrayList;

public class BucketImageFragment extends Fragment {
	final String TAG = BucketImageFragment.class.getSimpleName();

	/**
	 * Positions of the columns in the projection built by buildCursor; they must match that
	 * array's order.
	 */
	private final int INDEX_BUCKET_ID = 0;
	private final int INDEX_BUCKET_NAME = 1;
	private final int INDEX_BUCKET_URL = 2;
	private String targetid;
	private ListView mListView;

	private ArrayList<BucketEntry> data;
	private BucketEntry entry;
	private SelectImgListViewAdapter mAdapter;

	private int selectType;

	/**
	 * Set only by getInstance and used as the adapter's context; because it is static, each
	 * getInstance call replaces it for every instance.
	 */
	private static Activity myActivity;

	public BucketImageFragment() {
		super();
		// Retain this fragment across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.select_img_fragment_layout,
				container, false);
		// setupViews must run first, because configureAdapter and setupListeners both use
		// mListView.
		setupViews(rootView);
		initData();
		setupListeners();

		return rootView;
	}

	private void setupViews(View rootView) {
		mListView = (ListView) rootView
				.findViewById(R.id.select_img_fragment_listview);
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, false);
		mListView.setOnScrollListener(listener);
	}

	private void setupListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				viewImages(position);
				getActivity().finish();
			}

		});
	}

	private void viewImages(int position) {
		// The tapped entry is kept in a field because buildIntent reads its bucket name for the
		// filename extra.
		entry = data.get(position);
		ArrayList<String> imgPaths = getImgsList(entry.getBucketName());
		Intent mIntent = buildIntent(imgPaths);
		getActivity().startActivityForResult(mIntent, 36);
	}

	private void viewCameraImages() {
		ArrayList<String> imgPaths = getImgsList("Camera");
		Intent mIntent = buildIntent(imgPaths);
		getActivity().startActivityForResult(mIntent, 36);
	}

	private Intent buildIntent(ArrayList<String> imgPaths) {
		Intent mIntent = new Intent(getActivity(),
				SelectImgGridViewActivity2.class);
		mIntent.putStringArrayListExtra("img_list", imgPaths);
		mIntent.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
		mIntent.putExtra("uid", targetid);
		mIntent.putExtra("filename", entry.getBucketName());
		return mIntent;
	}

	/**
	 * Walks the cursor one row at a time and collects each row's DATA column as a file path. A
	 * bucket with no images yields an empty list. The finally block closes the cursor even if
	 * reading a row throws.
	 */
	protected ArrayList<String> getImgsList(String bucketName) {
		Cursor mImageCursor = MediaChooserUtil.createImgsCursor(getActivity(),
				bucketName);
		ArrayList<String> imgPaths = new ArrayList<String>();
		try {
			for (int i = 0; i < mImageCursor.getCount(); i++) {
				mImageCursor.moveToPosition(i);
				int dataColumnIndex = mImageCursor
						.getColumnIndex(MediaStore.MediaColumns.DATA);
				String imgPath = mImageCursor.getString(dataColumnIndex).toString();
				imgPaths.add(imgPath);
			}
		} finally {
			mImageCursor.close();
		}
		return imgPaths;
	}

	/**
	 * Collects the DATA path of every row of the all-images cursor, in the cursor's order.
	 */
	protected ArrayList<String> getImgsListAll() {
		Cursor mImageCursor = MediaChooserUtil.createImgsAllCursor(getActivity());
		ArrayList<String> imgPaths = new ArrayList<String>();
		for (int i = 0; i < mImageCursor.getCount(); i++) {
			mImageCursor.moveToPosition(i);
			int dataColumnIndex = mImageCursor
					.getColumnIndex(MediaStore.MediaColumns.DATA);
			String imgPath = mImageCursor.getString(dataColumnIndex).toString();
			imgPaths.add(imgPath);
		}
		return imgPaths;
	}
	public void initData() {
		data = new ArrayList<BucketEntry>();
		Bundle mBundle = getArguments();
		// selectType and targetid come from the arguments that getInstance set, and buildIntent
		// passes both on unchanged.
		selectType = mBundle.getInt(MediaChooserUtil.SELECT_TYPE);
		targetid=mBundle.getString("uid");
		Cursor mCursor = buildCursor();
		configureAdapter(mCursor);
	}

	private Cursor buildCursor() {
		// DATE_TAKEN DESC puts the newest images first. Since only the first row seen for each
		// bucket is kept, each entry's path is that bucket's newest image.
		final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
		final String[] PROJECTION_BUCKET = { MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA };

		return getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PROJECTION_BUCKET, null, null, orderBy + " DESC");
	}

	private void configureAdapter(Cursor mCursor) {
		try {
			while (mCursor.moveToNext()) {
				BucketEntry entry = new BucketEntry(
						mCursor.getInt(INDEX_BUCKET_ID),
						mCursor.getString(INDEX_BUCKET_NAME),
						mCursor.getString(INDEX_BUCKET_URL));
				// contains relies on BucketEntry.equals, which compares ids only. For example,
				// three photos in bucket 5 produce a single entry that holds the first photo's
				// path.
				if (!data.contains(entry))
					data.add(entry);
			}
			// The adapter is set only when the query returned rows; with no images the list is
			// left without an adapter.
			if (mCursor.getCount() > 0) {
				mAdapter = new SelectImgListViewAdapter(myActivity, data);
				mListView.setAdapter(mAdapter);
			}
		} finally {
			mCursor.close();
		}
	}

	public static BucketImageFragment getInstance(int selectType,
			String targetid, Activity activity) {
		// The activity is stored before the fragment is created, and any instance that already
		// exists shares it.
		myActivity = activity;
		BucketImageFragment mBucketImageFragment = new BucketImageFragment();
		Bundle mBundle = new Bundle();
		mBundle.putInt(MediaChooserUtil.SELECT_TYPE, selectType);
		mBundle.putString("uid", targetid);
		mBucketImageFragment.setArguments(mBundle);
		return mBucketImageFragment;
	}
}
