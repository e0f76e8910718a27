/*
 * Builds a seven-column grid of face images for one page of the face picker and wires taps to edit
 * a given EditText. getKeys copies the face map keys from InitPush into faceKeys, and each tap
 * turns page and position into an index used for both that key list and the map's resource values.
 * A face tap appends an image span over the key text, or inserts the plain key at the cursor when
 * the resource does not decode. The delete cell removes the face or character before the cursor,
 * and move events are swallowed so the page does not scroll.
 */
package com.miretor.eim.eimview.facegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.miretor.eim.utils.InitPush;

import java.util.ArrayList;
import java.util.Set;

public class ShowFaceGridView extends CusGridView{
	private Context mContext;
	/**
	 * Replaced by every onCreate call; getGridView configures and returns this shared instance
	 * rather than the object it is called on.
	 */
	private static ShowFaceGridView instance = null;
	private ArrayList<String> faceKeys = getKeys();
	public ShowFaceGridView(Context context) {
		super(context);
		mContext = context;
	}
	public static ShowFaceGridView onCreate(Context context) {
		 instance = new ShowFaceGridView(context);
		return instance;
	}
	
	/**
	 * Rebuilds faceKeys from the face map's key set, replacing the field as well as returning the
	 * new list.
	 */
	public ArrayList<String> getKeys(){
		faceKeys = new ArrayList<String>();
		Set<String> trainInfoKey = InitPush.getInstance(mContext).getFaceMap().keySet();
		faceKeys.addAll(trainInfoKey);
		return faceKeys;
		
	}

	/**
	 * Sets layout, adapter and listeners on the shared instance; currPage picks which slice of
	 * faces the adapter and click handler address.
	 */
	public ShowFaceGridView getGridView(final int currPage, final EditText editor, final StringBuffer sbPro){
		instance.setNumColumns(7);
		instance.setSelector(new ColorDrawable(0));// 屏蔽GridView默认点击效果
		instance.setBackgroundColor(0);
		instance.setCacheColorHint(0);
		instance.setHorizontalSpacing(8);
		instance.setScrollBarStyle(-1);// 让gridview没有滚动条更好看一些
		instance.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		instance.setGravity(Gravity.CENTER);
		// 定位每一个选项
		instance.setAdapter(new FaceAdapter(mContext, currPage));
		instance.setOnTouchListener(forbidenScroll());
		instance.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { // 参数position为当前点击的位置，0开始
				// Position InitPush.NUM, and position 6 on page 4, are the delete cell; every
				// other position is a face.
				if (position != InitPush.NUM && (currPage != 4 || position != 6)) {
					// Faces are numbered page by page, so page 2, position 3 gives index 2 * NUM +
					// 3.
					int count = currPage * InitPush.NUM + position;// 计算当前表情的位置
			
					// The same index is used for the map's values here and for faceKeys below, so
					// both must list the faces in the same order.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 
							(Integer)InitPush.getInstance(mContext).getFaceMap().values().toArray()[count]);		
					if(bitmap !=null){
						int rawHeigh = bitmap.getHeight();		
						int rawWidth = bitmap.getWidth();
						// Scales any decoded face to 50 by 50 pixels; a 100 by 80 bitmap gets
						// widthScale 0.5 and heightScale 0.625.
						int newHeight = 50;		
						int newWidth = 50;
						// 计算缩放因子		
						float heightScale = ((float) newHeight) / rawHeigh;		
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵		
						Matrix matrix = new Matrix();		
						matrix.postScale(widthScale, heightScale);
						// 按矩阵生成缩放后的图片		
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
						// 插入图片		
						ImageSpan imageSpan = new ImageSpan(mContext, newBitmap);
						// The image span covers the key from its first '[' through its first ']',
						// so a key "[ab]" is spanned from 0 to 4.
						String emojiStr = faceKeys.get(count);		
						SpannableString spannableString = new SpannableString(emojiStr);		
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,		
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						editor.append(spannableString);
						
						/**
						 * 添加的文字长度刚好为100时，截取最后一个[及以后的字符，
						 * 长度不超过13则直接将[及之后的数据删除
						 */
						String tx = editor.getText().toString();
						// Only when the text is exactly 100 characters long: if the tail from the
						// last '[' is at most 13 characters, such as "[xy]", that tail is deleted.
						if(tx.length() == 100){
							tx = tx.substring(tx.lastIndexOf("["), tx.length());
							if(tx.length() <= 13){
								editor.getText().delete(editor.getText().toString().lastIndexOf("["), editor.getText().toString().length());
							}
						}
												
					}else{
						// Without a bitmap, the key text is inserted at the cursor and the cursor
						// is moved just past it.
						String ori = editor.getText().toString();		
						int index = editor.getSelectionStart();	
						StringBuilder stringBuilder = new StringBuilder(ori);		
						stringBuilder.insert(index, faceKeys.get(count));		
						editor.setText(stringBuilder.toString());		
						editor.setSelection(index + faceKeys.get(count).length());
					}
				}
			    else{ // 删除按钮：删除光标前的表情或字符
			    	String tx = editor.getText().toString();
			    	int selection = editor.getSelectionStart();
			    	
			    	// With text "ab[xy]" and the cursor at 6, the '[' found at 2 makes the delete
			    	// remove 2 to 6, leaving "ab"; any other character before the cursor is
			    	// removed alone.
			    	if(selection > 0){
			    		String text = tx.substring(selection - 1, selection);
			    		if("]".equals(text)){
			    			int start = tx.lastIndexOf("[", selection - 1);
			    			if(start < 0){ // 没有对应的[时只删除一个字符
			    				start = selection - 1;
			    			}
			    			int end = selection;
			    			editor.getText().delete(start,end);
			    		}else{
			    			editor.getText().delete(selection - 1, selection);
			    		}
			    	}
			    }
			}
		});
		return instance;
	}
	/**
	 * Consumes ACTION_MOVE so the grid cannot scroll; returning false for other actions leaves
	 * taps to the item click handler.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
}
