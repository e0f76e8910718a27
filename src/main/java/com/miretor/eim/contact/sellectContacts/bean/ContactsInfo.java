package com.miretor.eim.contact.sellectContacts.bean;

/**
 * 手机通讯录中的一个联系人：姓名、号码、排序用的首字母
 */
public class ContactsInfo {
	private String contactsName = "";	//联系人姓名
	private String contactsPhone = "";	//联系人号码
	private String sortLetters = "";	//拼音首字母（A-Z 或 #）

	public String getContactsName() {
		return contactsName;
	}
	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}
	public String getContactsPhone() {
		return contactsPhone;
	}
	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
