/*
 * A common send entry point whose implementations read untyped, positional arguments.
 */
package com.miretor.eim.chat.sendmsg;

public interface SendMsg {
	public void sendMSg(Object ... paras);
}
