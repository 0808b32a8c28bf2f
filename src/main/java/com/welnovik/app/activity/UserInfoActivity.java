/*
 * Shows another account's profile, which is loaded by the id in the intent extra, and lets the
 * viewer follow that account, open a text chat or start a video call. onContentAdded reads the id
 * into mActorId and calls getActorInfo. The response fills the bound views and stores
 * mActorInfoBean, and the message and video buttons do nothing until that field is set. A video
 * call first fetches a room in getSign, then either asks for confirmation in a dialog or goes
 * straight to userRequestChat or requestChat. Those open the call screen on success and map each
 * failure status to a toast or a recharge prompt.
 */
package com.welnovik.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.Call;
import okhttp3.Request;

import com.welnovik.app.R;
import com.welnovik.app.base.AppManager;
import com.welnovik.app.base.BaseActivity;
import com.welnovik.app.base.BaseResponse;
import com.welnovik.app.bean.ActorInfoBean;
import com.welnovik.app.bean.ChargeBean;
import com.welnovik.app.bean.ChatUserInfo;
import com.welnovik.app.bean.CoverUrlBean;
import com.welnovik.app.bean.InfoRoomBean;
import com.welnovik.app.bean.LabelBean;
import com.welnovik.app.bean.VideoSignBean;
import com.welnovik.app.helper.ImageLoader;
import com.welnovik.app.helper.RechargeHelper;
import com.welnovik.app.helper.UserCache;
import com.welnovik.app.net.ResultCallback;
import com.welnovik.app.util.JsonUtils;
import com.welnovik.app.util.MessageUtils;
import com.welnovik.app.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/** 用户信息页面 */
public class UserInfoActivity extends BaseActivity {

	@BindView(R.id.head_iv)
	ImageView mHeadIv;
	@BindView(R.id.nick_tv)
	TextView mNickTv;
	@BindView(R.id.gender_iv)
	ImageView mGenderIv;
	@BindView(R.id.online_tv)
	TextView mOnlineTv;
	@BindView(R.id.offline_tv)
	TextView mOfflineTv;
	@BindView(R.id.sign_tv)
	TextView mSignTv;
	@BindView(R.id.id_tv)
	TextView mIdTv;
	@BindView(R.id.age_tv)
	TextView mAgeTv;
	@BindView(R.id.city_tv)
	TextView mCityTv;
	@BindView(R.id.high_tv)
	TextView mHighTv;
	@BindView(R.id.weight_tv)
	TextView mWeightTv;
	@BindView(R.id.star_tv)
	TextView mStarTv;
	@BindView(R.id.job_tv)
	TextView mJobTv;

	/**
	 * Id of the profile being shown. It is read once from the "active_id" extra, defaults to 0
	 * when the extra is absent, and is reused by every request and intent below.
	 */
	private int mActorId;
	/**
	 * Last successful profile response. It stays null until getActorInfo succeeds, and the click
	 * handlers test it before using it.
	 */
	private ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean> mActorInfoBean;

	/**
	 * Puts the profile id under "active_id", the same key onContentAdded reads back.
	 */
	public static void startUserActivity(Context context, int activeId){
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("active_id", activeId);
		context.startActivity(intent);
	}

	@Override
	protected View getContentView() {
		return inflate(R.layout.activity_user_info_layout);
	}

	@Override
	protected void onContentAdded() {
		// The base title bar's right text is reused as the follow button. It starts visible and is
		// hidden later if the profile is already followed or a follow succeeds.
		mRightTv.setText(getString(R.string.focus));
		mRightTv.setTextColor(getResources().getColor(R.color.white));
		mRightTv.setBackgroundResource(R.drawable.shape_focus_back);
		mRightTv.setVisibility(View.VISIBLE);
		mHeadLineV.setVisibility(View.GONE);

		mActorId = getIntent().getIntExtra("active_id", 0);
		getActorInfo(mActorId);
	}

	/**
	 * Posts the viewer's id and the profile id as one JSON param. On status 1 with a non-null
	 * object it stores the bean and fills every view, substituting a placeholder for empty text
	 * and for an age or height of zero or less. A failed status or a null object leaves the views
	 * and mActorInfoBean untouched.
	 */
	private void getActorInfo(int actorId) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", getUserId());
		map.put("coverUserId", String.valueOf(actorId));
		OkHttpUtils.post().url("http://203.0.113.10/app/getUserData.html").addParams("param", JsonUtils.getParam(map)).build().execute(new ResultCallback<BaseResponse<ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean>>>() {
			@Override
			public void onResponse(BaseResponse<ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean>> response, int id) {
				// The callback can arrive after the user has left the screen; returning here keeps
				// a finishing activity's views from being updated.
				if (isFinishing()){
					return;
				}
				if (response != null && response.m_istatus == 1){
					ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean> actorInfo = response.m_object;
					if (actorInfo != null){
						mActorInfoBean = actorInfo;
						if (!TextUtils.isEmpty(actorInfo.t_handImg)){
							ImageLoader.loadImage(UserInfoActivity.this, actorInfo.t_handImg, mHeadIv);
						}else {
							mHeadIv.setImageResource(R.drawable.default_head_img);
						}

						mNickTv.setText(actorInfo.t_nickName);
						// Sex 0 picks the female icon; any other value, negative ones included,
						// gets the male icon.
						if (actorInfo.t_sex == 0){
							//女性
							mGenderIv.setImageResource(R.drawable.female_user);
						}else {
							mGenderIv.setImageResource(R.drawable.male_user);
						}

						// t_onLine 0 shows the online label and any other value shows the offline
						// label, so exactly one of the two is visible.
						if (actorInfo.t_onLine == 0){
							mOnlineTv.setVisibility(View.VISIBLE);
							mOfflineTv.setVisibility(View.GONE);
						}else {
							mOfflineTv.setVisibility(View.VISIBLE);
							mOnlineTv.setVisibility(View.GONE);
						}

						if (!TextUtils.isEmpty(actorInfo.t_autograph)){
							mSignTv.setText(actorInfo.t_autograph);
						}else {
							mSignTv.setText(getString(R.string.lazy));
						}

						String idOne = getString(R.string.id_one) + actorInfo.t_idcard;
						mIdTv.setText(idOne);

						// An age of zero or less counts as unknown. For age 25 the text is the age
						// prefix, "25" and the unit string; for 0 it is the prefix and the no_des
						// string. Height below follows the same rule.
						if (actorInfo.t_age > 0){
							String ageOne = getString(R.string.age_one) + actorInfo.t_age + getString(R.string.age_des);
							mAgeTv.setText(ageOne);
						}else {
							String ageOne = getString(R.string.age_one) + getString(R.string.no_des);
							mAgeTv.setText(ageOne);
						}

						if (!TextUtils.isEmpty(actorInfo.t_city)){
							String cityOne = getString(R.string.city_one) + actorInfo.t_city;
							mCityTv.setText(cityOne);
						}else {
							String cityOne = getString(R.string.city_one) + getString(R.string.no_des);
							mCityTv.setText(cityOne);
						}

						if (actorInfo.t_height > 0){
							String highOne = getString(R.string.high_one) + actorInfo.t_height +
									getString(R.string.high_des);
							mHighTv.setText(highOne);
						}else {
							String highOne = getString(R.string.high_one) + getString(R.string.no_des);
							mHighTv.setText(highOne);
						}

						if (actorInfo.t_sex >= 0){
							String weightOne = "性别：" + (actorInfo.t_sex == 1 ? "男" : "女");
							mWeightTv.setText(weightOne);
						}else {
							mWeightTv.setText("性别：女");
						}

						if (!TextUtils.isEmpty(actorInfo.t_constellation)){
							String starOne = getString(R.string.star_one) + actorInfo.t_constellation;
							mStarTv.setText(starOne);
						}else {
							String starOne = getString(R.string.star_one) + getString(R.string.no_des);
							mStarTv.setText(starOne);
						}

						if (!TextUtils.isEmpty(actorInfo.t_vocation)){
							String jobOne = getString(R.string.job_one) + actorInfo.t_vocation;
							mJobTv.setText(jobOne);
						}else {
							String jobOne = getString(R.string.job_one) + getString(R.string.no_des);
							mJobTv.setText(jobOne);
						}

						// isFollow 0 keeps the follow button visible; any other value hides it.
						if (actorInfo.isFollow == 0){
							mRightTv.setVisibility(View.VISIBLE);
						}else {
							mRightTv.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * One handler serves three views; the binding class routes each of their clicks here.
	 */
	@OnClick({R.id.send_message_fl, R.id.send_video_fl, R.id.right_text})
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.send_message_fl:
				// Chat and video need the loaded profile's nickname, avatar and role, so taps made
				// before the profile arrives are ignored.
				if (mActorInfoBean == null){
					return;
				}
				String mineHeadUrl = UserCache.getUserInfo(getBaseContext()).headUrl;
				Intent chatIntent = new Intent(UserInfoActivity.this.getApplicationContext(),ChatActivity.class);
				chatIntent.putExtra("title",mActorInfoBean.t_nickName);
				chatIntent.putExtra("actor_id",mActorId);
				chatIntent.putExtra("user_head_url",mActorInfoBean.t_handImg);
				chatIntent.putExtra("mine_head_url",mineHeadUrl);
				chatIntent.putExtra("mine_id",getUserId());
				startActivity(chatIntent);
				break;
			case R.id.send_video_fl:
				if (mActorInfoBean == null){
					return;
				}
				// The profile's role decides the caller side. Role 1 makes the viewer the user
				// side in getSign; any other role makes the viewer the anchor side.
				getSign(mActorInfoBean.t_role == 1);
				break;
			case R.id.right_text:
				// Following does not wait for the profile to load, because it only needs mActorId.
				saveFollow(mActorId);
				break;
		}
	}

	/**
	 * Treats the follow as done only when the status is 1 and the message contains the success_str
	 * text. In that case it toasts the message and hides the button. Status 1 with any other
	 * message changes nothing on screen, while another status or a network error shows the
	 * system_error toast.
	 */
	private void saveFollow(int actorId) {
		Map<String, String> map = new HashMap<>();
		map.put("userId",getUserId());
		map.put("coverFollowUserId",String.valueOf(actorId));
		OkHttpUtils.post().url("http://203.0.113.10/app/saveFollow.html").addParams("param", JsonUtils.getParam(map)).build().execute(new ResultCallback<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response, int id) {
				if (response != null && response.m_istatus == 1){
					String message = response.m_strMessage;
					if (!TextUtils.isEmpty(message) && message.contains(getResources().getString(R.string.success_str))){
						ToastUtils.showToast(getApplicationContext(),message);
						mRightTv.setVisibility(View.GONE);
					}
				}else {
					ToastUtils.showToast(getApplicationContext(),R.string.system_error);
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				ToastUtils.showToast(getApplicationContext(), R.string.system_error);
			}
		});
	}

	/*fromUser 根据谁发起的通话*/
	private void getSign(final boolean fromUser) {
		// When fromUser is true, the viewer's id is sent as userId and the profile id as anthorId;
		// otherwise the two are swapped, so userId always carries the user side.
		String userId;
		String anchorId;
		if (fromUser){
			userId = getUserId();
			anchorId = String.valueOf(mActorId);
		}else {
			userId = String.valueOf(mActorId);
			anchorId = getUserId();
		}

		Map<String, String> map = new HashMap<>();
		map.put("userId",userId);
		map.put("anthorId",anchorId);
		// The reply carries a room id and an online state, which together decide the next step.
		OkHttpUtils.post().url("http://203.0.113.10/app/getVideoChatAutograph.html").addParams("param", JsonUtils.getParam(map)).build().execute(new ResultCallback<BaseResponse<VideoSignBean>>() {
			@Override
			public void onResponse(BaseResponse<VideoSignBean> response, int id) {
				if (response != null && response.m_istatus == 1){
					final VideoSignBean signBean = response.m_object;
					if (signBean != null){
						final int roomId = signBean.roomId;
						// The confirmation dialog appears only when onlineState is 1 and the
						// viewer's role is 0; otherwise the call request goes out at once. Both
						// paths pass on the same room id and fromUser.
						if (signBean.onlineState == 1 && getUserRole() == 0){
							//弹出是否一分钟提示
							showGoldJustEnoughDialog(roomId,fromUser);
						}else {
							if (fromUser){
								//用户
								userRequestChat(roomId);
							}else {
								//红娘
								requestChat(roomId);
							}
						}
					}else {
						// Status 1 with no object is reported as a system error. A non-1 status is
						// silent here, while a network failure toasts through onError.
						ToastUtils.showToast(getApplicationContext(),R.string.system_error);
					}
				}
			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				ToastUtils.showToast(getApplicationContext(),R.string.system_error);
			}
		});
	}

	/**
	 * Builds a full-width, centered dialog that back presses and outside taps cannot dismiss, so
	 * the user must choose one of its three buttons. It is shown only if the activity is not
	 * finishing.
	 */
	private void showGoldJustEnoughDialog(final int roomId, final boolean fromUser) {
		final Dialog dialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_one_minute_layout, null);
		// The listeners are wired before setContentView, and each captures the dialog so its
		// button can dismiss it.
		setGoldDialogView(view,dialog,roomId,fromUser);
		dialog.setContentView(view);
		Point outSize = new Point();
		this.getWindowManager().getDefaultDisplay().getSize(outSize);
		Window window = dialog.getWindow();
		if (window != null) {
			//设置当前dialog的宽度为屏幕的宽度
			window.getAttributes().width = outSize.x;
			window.setGravity(Gravity.CENTER);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if (!isFinishing()){
			dialog.show();
		}
	}

	/**
	 * Close and recharge both release the room through cleanRoom before dismissing, since no call
	 * will use that room. Confirm passes the room to the same request method getSign would have
	 * called directly.
	 */
	private void setGoldDialogView(View view, final Dialog dialog, final int roomId,final boolean fromUser) {
		ImageView closeIv = (ImageView) view.findViewById(R.id.close_iv);
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanRoom();
				dialog.dismiss();
			}
		});
		TextView yesTv = (TextView) view.findViewById(R.id.yes_tv);
		yesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fromUser){
					//用户
					userRequestChat(roomId);
				}else {
					//红娘
					requestChat(roomId);
				}
				dialog.dismiss();
			}
		});
		TextView chargeTv = (TextView) view.findViewById(R.id.charge_tv);
		chargeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanRoom();

				Intent intent = new Intent(getApplicationContext(), ChargeActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the server to hang up the viewer's pending link and only logs the result on status 1.
	 * This callback overrides only onResponse.
	 */
	private void cleanRoom() {
		Map<String, String> map = new HashMap<>();
		map.put("userId",getUserId());
		OkHttpUtils.post().url("http://203.0.113.10/app/userHangupLink.html").addParams("param", JsonUtils.getParam(map)).build().execute(new ResultCallback<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response, int id) {
				if (response != null && response.m_istatus == 1){
					MessageUtils.print("清空房间成功");
				}
			}
		});
	}

	/** 主播发起视频 */
	private void requestChat(final int roomId) {
		// Anchor-side request: the viewer's id is sent as the anchor and the profile id as the
		// user.
		Map<String, String> map = new HashMap<>();
		map.put("anchorUserId", getUserId()); //红娘id
		map.put("userId",String.valueOf(mActorId));

		map.put("roomId", String.valueOf(roomId));
		OkHttpUtils.post().url("http://203.0.113.10/app/anchorLaunchVideoChat.html").addParams("param", JsonUtils.getParam(map)).build().execute(new ResultCallback<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response, int id) {
				// Status 1 opens the call screen with from_type 2 plus the profile's nickname and
				// avatar. mActorInfoBean is set here because the video button reaches getSign only
				// after the profile loaded. Statuses -1, -2 and -3 prefer the server message and
				// fall back to not_online, busy_actor and not_bother; -4 opens the recharge
				// dialog; any other status falls back to system_error. A null response is ignored.
				if (response != null){
					if (response.m_istatus == 1){
						Intent intent = new Intent(getApplicationContext(), VideoChatOneActivity.class);
						intent.putExtra("from_type", 2);
						intent.putExtra("room_id",roomId);
						intent.putExtra("actor_id",mActorId);
						intent.putExtra("nick_name",mActorInfoBean.t_nickName);
						intent.putExtra("user_head_url", mActorInfoBean.t_handImg);
						startActivity(intent);
					}else if (response.m_istatus == -2){
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.busy_actor);
						}
					}else if (response.m_istatus == -1) {
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.not_online);
						}
					}else if (response.m_istatus == -3) {
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.not_bother);
						}
					}else if (response.m_istatus == -4) {
						RechargeHelper.showRechargeDialog(UserInfoActivity.this);
					}else {
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.system_error);
						}
					}
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				ToastUtils.showToast(getApplicationContext(), R.string.system_error);
			}
		});
	}

	/** 用户发起视频 */
	private void userRequestChat(final int roomId) {
		// User-side request: the viewer is sent as userId and the profile as coverLinkUserId.
		Map<String, String> map = new HashMap<>();
		// 用户id
		map.put("userId", getUserId());
		//红娘id
		map.put("coverLinkUserId", String.valueOf(mActorId));
		map.put("roomId", String.valueOf(roomId));
		OkHttpUtils.post().url("http://203.0.113.10/app/launchVideoChat.html").addParams("param", JsonUtils.getParam(map)).build().execute(new ResultCallback<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response, int id) {
				if (response != null){
					// Uses the same status mapping as requestChat, with two differences. Success
					// opens the call screen with from_type 0 and without nickname or avatar
					// extras, and -5 shows the recharge tip.
					if (response.m_istatus == 1){
						Intent intent = new Intent(getApplicationContext(), VideoChatOneActivity.class);
						intent.putExtra("room_id",roomId);
						intent.putExtra("from_type", 0);
						intent.putExtra("actor_id",mActorId);
						startActivity(intent);
					}else if (response.m_istatus == -2){
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.busy_actor);
						}
					}else if (response.m_istatus == -1) {
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.not_online);
						}
					}else if (response.m_istatus == -3) {
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.not_bother);
						}
					}else if (response.m_istatus == -4) {
						RechargeHelper.showRechargeDialog(UserInfoActivity.this);
					}else if (response.m_istatus == -5) {
						RechargeHelper.showRechargeTip(UserInfoActivity.this);
					}else {
						String message = response.m_strMessage;
						if (!TextUtils.isEmpty(message)){
							ToastUtils.showToast(getApplicationContext(),message);
						}else{
							ToastUtils.showToast(getApplicationContext(), R.string.system_error);
						}
					}
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				ToastUtils.showToast(getApplicationContext(), R.string.system_error);
			}
		});
	}

	/**
	 * Returns the viewer's role from the in-memory user info when present, otherwise from the
	 * cached copy. If there is no AppManager instance it returns 0, which is the role getSign
	 * checks before showing the confirmation dialog.
	 */
	@Override
	public int getUserRole() {
		if (AppManager.getInstance() != null){
			ChatUserInfo userInfo = AppManager.getInstance().getUserInfo();
			if (userInfo != null){
				return userInfo.t_role;
			}else {
				return UserCache.getUserInfo(getApplicationContext()).t_role;
			}
		}else {
			return 0;
		}
	}
}
