/*
 * Looks up the activity's thirteen profile views by id and attaches click listeners to the
 * message, video and follow views, and each listener forwards to target.onClick. Every lookup is
 * required, so the constructor needs a source view that already holds the inflated layout. unbind
 * reverses the work once, clearing the listeners and every reference to the activity and its
 * views.
 */
package com.welnovik.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnovik.app.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
	protected T target;

	/**
	 * The clickable views are kept so that unbind can remove their listeners.
	 */
	private View sendMessageView;
	private View sendVideoView;
	private View rightTextView;

	public UserInfoActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'mHeadIv'", ImageView.class);
		target.mNickTv = Utils.findRequiredViewAsType(source, R.id.nick_tv, "field 'mNickTv'", TextView.class);
		target.mGenderIv = Utils.findRequiredViewAsType(source, R.id.gender_iv, "field 'mGenderIv'", ImageView.class);
		target.mOnlineTv = Utils.findRequiredViewAsType(source, R.id.online_tv, "field 'mOnlineTv'", TextView.class);
		target.mOfflineTv = Utils.findRequiredViewAsType(source, R.id.offline_tv, "field 'mOfflineTv'", TextView.class);
		target.mSignTv = Utils.findRequiredViewAsType(source, R.id.sign_tv, "field 'mSignTv'", TextView.class);
		target.mIdTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'mIdTv'", TextView.class);
		target.mAgeTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'mAgeTv'", TextView.class);
		target.mCityTv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'mCityTv'", TextView.class);
		target.mHighTv = Utils.findRequiredViewAsType(source, R.id.high_tv, "field 'mHighTv'", TextView.class);
		target.mWeightTv = Utils.findRequiredViewAsType(source, R.id.weight_tv, "field 'mWeightTv'", TextView.class);
		target.mStarTv = Utils.findRequiredViewAsType(source, R.id.star_tv, "field 'mStarTv'", TextView.class);
		target.mJobTv = Utils.findRequiredViewAsType(source, R.id.job_tv, "field 'mJobTv'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.send_message_fl, "method 'onClick'");
		sendMessageView = view;
		// DebouncingOnClickListener drops a click that arrives too soon after another, so a quick
		// double tap does not send two follow or call requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.send_video_fl, "method 'onClick'");
		sendVideoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.right_text, "method 'onClick'");
		rightTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind fails here, because the first unbind nulled the target at its end.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mHeadIv = null;
		target.mNickTv = null;
		target.mGenderIv = null;
		target.mOnlineTv = null;
		target.mOfflineTv = null;
		target.mSignTv = null;
		target.mIdTv = null;
		target.mAgeTv = null;
		target.mCityTv = null;
		target.mHighTv = null;
		target.mWeightTv = null;
		target.mStarTv = null;
		target.mJobTv = null;

		// Listeners are removed before the fields are cleared; otherwise the views would keep
		// anonymous listeners that still hold the target.
		sendMessageView.setOnClickListener(null);
		sendMessageView = null;
		sendVideoView.setOnClickListener(null);
		sendVideoView = null;
		rightTextView.setOnClickListener(null);
		rightTextView = null;

		this.target = null;
	}
}
