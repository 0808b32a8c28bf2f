package com.welnovik.app.activity;

import android.app.Activity;

/** Stand-in for the larger app's chat (IM service) screen: it opens and shows nothing of its own. */
public class ChatActivity extends Activity {
}
