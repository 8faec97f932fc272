/*
 * Application subclass holding a static app key; startup adds nothing to the default.
 */
package com.pelrerix.sjga;

import android.app.Application;

public class MyApplication extends Application {

	static final String APPKEY = "YOUR_APP_KEY";
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
