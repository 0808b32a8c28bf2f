/*
 * Public fields of a user's profile; numeric flags such as sex, online state, follow status and
 * role are 0 when unset.
 */
package com.welnovik.app.bean;

/** 用户资料 */
public class ActorInfoBean<T, L, C, R> {
	public String t_handImg;
	public String t_nickName;
	public int t_sex;
	public int t_onLine;
	public String t_autograph;
	public int t_idcard;
	public int t_age;
	public String t_city;
	public int t_height;
	public String t_constellation;
	public String t_vocation;
	public int isFollow;
	public int t_role;
}
