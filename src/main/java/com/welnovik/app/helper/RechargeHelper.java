/*
 * Tells the user the balance is too low in one of two ways: a dialog whose single button opens
 * ChargeActivity, or a short toast.
 */
package com.welnovik.app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.welnovik.app.R;
import com.welnovik.app.activity.ChargeActivity;
import com.welnovik.app.util.ToastUtils;

/** 余额不足时的提示 */
public class RechargeHelper {

	/**
	 * The activity is final because the button listener uses it to start ChargeActivity; the
	 * dialog closes itself after the click.
	 */
	public static void showRechargeDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.gold_not_enough)
				.setPositiveButton(R.string.charge_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, ChargeActivity.class));
					}
				})
				.show();
	}

	public static void showRechargeTip(Activity activity) {
		ToastUtils.showToast(activity, R.string.charge_tip);
	}
}
