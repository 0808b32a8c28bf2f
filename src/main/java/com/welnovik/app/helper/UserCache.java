/*
 * Rebuilds the signed-in user from the private "user_info" preferences on every call, returning a
 * new object each time.
 */
package com.welnovik.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnovik.app.bean.ChatUserInfo;

/** 登录用户的本地缓存 */
public class UserCache {

	public static ChatUserInfo getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		ChatUserInfo userInfo = new ChatUserInfo();
		// Missing keys give id 0, an empty head URL and role 0, so a signed-out state yields
		// zeros, not null.
		userInfo.t_id = sp.getInt("t_id", 0);
		userInfo.headUrl = sp.getString("headUrl", "");
		userInfo.t_role = sp.getInt("t_role", 0);
		return userInfo;
	}
}
