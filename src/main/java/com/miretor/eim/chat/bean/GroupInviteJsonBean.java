package com.miretor.eim.chat.bean;

/**
 * The group part of a group invite notice (GruopInviteJsonBean.gjb); no field is read.
 */
public class GroupInviteJsonBean {
}
