/*
 * Application that keeps itself in a static field once created and reads the signed-in user from
 * the local cache on every request.
 */
package com.welnovik.app.base;

import android.app.Application;

import com.welnovik.app.bean.ChatUserInfo;
import com.welnovik.app.helper.UserCache;

public class AppManager extends Application {

	private static AppManager sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static AppManager getInstance() {
		return sInstance;
	}

	/** 当前登录用户 */
	public ChatUserInfo getUserInfo() {
		return UserCache.getUserInfo(this);
	}
}
