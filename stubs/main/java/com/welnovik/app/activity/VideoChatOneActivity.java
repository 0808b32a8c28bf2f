package com.welnovik.app.activity;

import android.app.Activity;

/** Stand-in for the larger app's one-to-one video call (video service) screen: it opens and shows nothing of its own. */
public class VideoChatOneActivity extends Activity {
}
