/*
 * Contract for components that fetch messages and report progress to an Android Handler.
 */
package com.miretor.eim.chat.msgcomponent;

import android.os.Handler;

public interface MsgComponent {
	public void pullMsg(Handler handler, Object... params);
}
