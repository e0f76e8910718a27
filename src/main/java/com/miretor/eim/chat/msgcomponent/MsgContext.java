/*
 * Chooses a message-pulling component from the enum value and forwards every pullMsg call to it,
 * so callers never depend on the concrete class.
 */
package com.miretor.eim.chat.msgcomponent;

import android.os.Handler;

public class MsgContext {
	private MsgComponentBase component;
	/**
	 * A null msgenum makes the switch throw NullPointerException before any component is set.
	 */
	public MsgContext(MsgTypeEnum msgenum){
		switch (msgenum) {
		case Outline:
			component = new PullOutlineMsg();
			break;
		case Roam:
			component = new PullRoamMsg();
			break;
		case History:
			component = new PullHistoryMsg();
			break;

		default:
			break;
		}
	}
	public void pullMsg(Handler handler, Object... params){
		component.pullMsg(handler, params);
	}
}
