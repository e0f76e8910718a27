package com.miretor.eim.contact.sellectContacts;

import com.miretor.eim.contact.sellectContacts.bean.ContactsInfo;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<ContactsInfo> {

	@Override
	public int compare(ContactsInfo o1, ContactsInfo o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
