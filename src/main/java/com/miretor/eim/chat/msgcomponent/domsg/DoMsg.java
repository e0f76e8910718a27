/*
 * Contract for a strategy that processes one batch of fetched messages, optionally reporting
 * through a Handler.
 */
package com.miretor.eim.chat.msgcomponent.domsg;

import android.os.Handler;

import com.miretor.eim.chat.bean.ResultBean;

import java.util.List;

public interface DoMsg {

	public void Do(List<ResultBean> list, Handler handler);
}
