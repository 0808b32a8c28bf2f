/*
 * Two int fields of a video-call signature; both default to 0.
 */
package com.welnovik.app.bean;

/** 视频签名：房间号，onlineState 1 为余额只够一分钟 */
public class VideoSignBean {
	public int roomId;
	public int onlineState;
}
