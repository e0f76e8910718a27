package com.miretor.eim.chat.bean;

/**
 * The inviting user part of a group invite notice (GruopInviteJsonBean.ujb); no field is read.
 */
public class UserJsonBean {
}
