/*
 * Base screen that places each subclass's content inside a shared layout with a title bar, binds
 * views with ButterKnife and exposes the signed-in user's id and role. Subclasses supply the
 * content view, and then get a hook once that view is in place.
 */
package com.welnovik.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnovik.app.R;

/** 页面基类：自带标题栏，子类提供内容 */
public abstract class BaseActivity extends Activity {

	protected TextView mRightTv;
	protected View mHeadLineV;
	private Unbinder mUnbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_layout);
		mRightTv = (TextView) findViewById(R.id.right_text);
		mHeadLineV = findViewById(R.id.head_line_v);
		ViewGroup contentFl = (ViewGroup) findViewById(R.id.content_fl);
		contentFl.addView(getContentView());
		// Binding runs after the content is added so ButterKnife can find the subclass's views,
		// and onContentAdded comes last so it sees them already bound.
		mUnbinder = ButterKnife.bind(this);
		onContentAdded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUnbinder.unbind();
	}

	protected abstract View getContentView();

	protected abstract void onContentAdded();

	protected View inflate(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}

	/** 当前登录用户的id */
	public String getUserId() {
		return String.valueOf(AppManager.getInstance().getUserInfo().t_id);
	}

	/** 当前登录用户的角色 */
	public int getUserRole() {
		return AppManager.getInstance().getUserInfo().t_role;
	}
}
