package com.welnovik.app.bean;

/** ActorInfoBean 的类型参数 */
public class InfoRoomBean {
}
