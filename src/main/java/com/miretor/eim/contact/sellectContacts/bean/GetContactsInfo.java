package com.miretor.eim.contact.sellectContacts.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录（需要 READ_CONTACTS 权限）
 */
public class GetContactsInfo {
	private Context context = null;

	public GetContactsInfo(Context context) {
		this.context = context;
	}

	/**
	 * 获取手机通讯录中所有带号码的联系人，每个号码一条；没有姓名的以号码作姓名
	 */
	public List<ContactsInfo> getAllContactsInfos() {
		List<ContactsInfo> list = new ArrayList<ContactsInfo>();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				// 去掉号码中的空格和横线
				number = number.replace(" ", "").replace("-", "");
				String name = cursor.getString(0);
				if (TextUtils.isEmpty(name)) {
					name = number;
				}
				ContactsInfo info = new ContactsInfo();
				info.setContactsName(name);
				info.setContactsPhone(number);
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
