/*
 * Holds no state; its constructor ignores the given Context.
 */
package com.miretor.eim.service;

import android.content.Context;

public class ServiceManager {

	public ServiceManager(Context context) {

	}

}
