package com.welnovik.app.activity;

import android.app.Activity;

/** Stand-in for the larger app's charge (billing; it takes no payment) screen: it opens and shows nothing of its own. */
public class ChargeActivity extends Activity {
}
