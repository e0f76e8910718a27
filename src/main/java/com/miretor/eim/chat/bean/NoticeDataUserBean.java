package com.miretor.eim.chat.bean;

/**
 * The user part of a notice's data (NoticeDataBean.user); no field is read.
 */
public class NoticeDataUserBean {
}
