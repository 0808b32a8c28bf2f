/*
 * Base callback that uses Gson to turn an HTTP body into the type argument the subclass gives, and
 * only logs failures.
 */
package com.welnovik.app.net;

import com.google.gson.Gson;
import com.welnovik.app.util.MessageUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/** 用 Gson 把返回内容解析为子类给出的类型 */
public abstract class ResultCallback<T> extends Callback<T> {

	@Override
	public T parseNetworkResponse(Response response, int id) throws Exception {
		// T is read from the runtime class's direct superclass, so this works only for a direct
		// subclass with a concrete argument, e.g. new
		// ResultCallback<BaseResponse<VideoSignBean>>(){}.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		return new Gson().fromJson(response.body().string(), type);
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		MessageUtils.print("请求失败: " + e);
	}
}
