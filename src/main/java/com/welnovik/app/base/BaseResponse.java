/*
 * Server reply envelope: status code, message and a payload of type T.
 */
package com.welnovik.app.base;

/** 服务器返回的通用结构 */
public class BaseResponse<T> {
	public int m_istatus;
	public String m_strMessage;
	public T m_object;
}
