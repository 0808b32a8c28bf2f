package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the okhttputils library (not served by any registry): only the calls the app makes,
 * post().url().addParams().build().execute(callback), done on okhttp3. The form is posted on OkHttp's
 * thread, parsed there by the callback, and onResponse / onError (also for a non-2xx answer) run on
 * the main thread.
 */
public class OkHttpUtils {

	private static final OkHttpClient CLIENT = new OkHttpClient();

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static class PostFormBuilder {
		private String mUrl;
		private final FormBody.Builder mForm = new FormBody.Builder();

		public PostFormBuilder url(String url) {
			mUrl = url;
			return this;
		}

		public PostFormBuilder addParams(String key, String value) {
			mForm.add(key, value);
			return this;
		}

		public RequestCall build() {
			return new RequestCall(new Request.Builder().url(mUrl).post(mForm.build()).build());
		}
	}

	public static class RequestCall {
		private final Request mRequest;

		RequestCall(Request request) {
			mRequest = request;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		public void execute(final Callback callback) {
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			callback.onBefore(mRequest, 0);
			CLIENT.newCall(mRequest).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					mainHandler.post(() -> callback.onError(call, e, 0));
				}

				@Override
				public void onResponse(Call call, Response response) {
					try (Response body = response) {
						if (!body.isSuccessful()) {
							throw new IOException("HTTP " + body.code());
						}
						Object result = callback.parseNetworkResponse(body, 0);
						mainHandler.post(() -> callback.onResponse(result, 0));
					} catch (Exception e) {
						mainHandler.post(() -> callback.onError(call, e, 0));
					}
				}
			});
		}
	}
}
