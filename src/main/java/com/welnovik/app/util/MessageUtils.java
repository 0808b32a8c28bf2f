/*
 * Writes debug lines to Logcat under the tag welnovik.
 */
package com.welnovik.app.util;

import android.util.Log;

public class MessageUtils {

	public static void print(String message) {
		Log.d("welnovik", message);
	}
}
