package com.miretor.eim.chat.msgcomponent;

public enum MsgTypeEnum {
	//获取离线消息
	Outline,
	//获取漫游消息
	Roam,
	//获取历史消息
	History;
}
