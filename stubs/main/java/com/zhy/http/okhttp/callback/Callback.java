package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for okhttputils' callback (see OkHttpUtils): the members that the app's callbacks use. */
public abstract class Callback<T> {

	/** Called on the caller's thread before the request is sent. */
	public void onBefore(Request request, int id) {
	}

	/** Called on OkHttp's thread with a 2xx answer. */
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
