/*
 * Signed-in user's id, head image URL and role, filled by UserCache.
 */
package com.welnovik.app.bean;

/** 登录用户 */
public class ChatUserInfo {
	public int t_id;
	public String headUrl;
	public int t_role;
}
