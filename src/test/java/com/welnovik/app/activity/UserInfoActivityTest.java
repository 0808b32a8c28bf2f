/*
 * Drives the user profile screen end to end under Robolectric against a local HTTP server seeded
 * with the USERS list. Each test signs a user in by writing the preferences UserCache reads,
 * starts the page through its own start method, then taps views and waits for the server's answer
 * to reach the main looper. Server state such as follows, rooms and the room counter lasts for one
 * test, because a new server is started before each test and stopped after it.
 */
package com.welnovik.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovik.app.R;
import com.welnovik.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/** 1, 3, 4, 5: users with their gold; 2, 6, 7: anchors at 10 gold a minute, 6 offline, 7 do-not-disturb */
	private static final String USERS = "[{t_id:1,t_nickName:'小明',t_handImg:'http://127.0.0.1:9/1.png',gold:100},"
			+ "{t_id:2,t_nickName:'大卫',t_sex:1,t_autograph:'你好',t_idcard:10002,t_age:22,t_city:'上海',"
			+ "t_height:180,t_constellation:'白羊座',t_vocation:'歌手',t_role:1,price:10},"
			+ "{t_id:3,gold:10},{t_id:4,gold:0},{t_id:5,gold:5},"
			+ "{t_id:6,t_onLine:1,t_role:1,price:10},{t_id:7,t_role:1,price:10,notDisturb:1}]";

	private final Application mApp = RuntimeEnvironment.getApplication();
	private ApiServer mServer;

	@Before
	public void startServer() throws Exception {
		// A new server per test keeps follows, rooms and the room counter from carrying over; the
		// proxy properties route the app's plain-HTTP requests to it.
		mServer = new ApiServer(USERS);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.port()));
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	@Test
	public void opensUserPage() {
		// User 1 views anchor 2, whose t_onLine is absent and so 0, which the page shows as
		// online; t_sex 1 gives the male icon, and isFollow 0 leaves the follow button visible.
		UserInfoActivity page = open(1, 0, 2);
		assertEquals("大卫", text(page, R.id.nick_tv));
		assertEquals(R.drawable.male_user, imageRes(page, R.id.gender_iv));
		assertEquals(View.VISIBLE, page.findViewById(R.id.online_tv).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.offline_tv).getVisibility());
		assertEquals("你好", text(page, R.id.sign_tv));
		assertEquals("ID：10002", text(page, R.id.id_tv));
		assertEquals("年龄：22岁", text(page, R.id.age_tv));
		assertEquals("城市：上海", text(page, R.id.city_tv));
		assertEquals("身高：180cm", text(page, R.id.high_tv));
		assertEquals("性别：男", text(page, R.id.weight_tv));
		assertEquals("星座：白羊座", text(page, R.id.star_tv));
		assertEquals("职业：歌手", text(page, R.id.job_tv));
		assertEquals(View.VISIBLE, page.findViewById(R.id.right_text).getVisibility());
	}

	@Test
	public void emptyFieldsFallBackAndUnknownUserChangesNothing() {
		// Anchor 6 has no head image, sex, signature or profile fields, so the page falls back to
		// the default head, the female icon (t_sex 0), the lazy text and 未填写, while t_onLine 1
		// shows offline.
		UserInfoActivity page = open(1, 0, 6);
		assertEquals(R.drawable.default_head_img, imageRes(page, R.id.head_iv));
		assertEquals(R.drawable.female_user, imageRes(page, R.id.gender_iv));
		assertEquals(View.VISIBLE, page.findViewById(R.id.offline_tv).getVisibility());
		assertEquals(page.getString(R.string.lazy), text(page, R.id.sign_tv));
		assertEquals("年龄：未填写", text(page, R.id.age_tv));
		assertEquals("城市：未填写", text(page, R.id.city_tv));
		assertEquals("身高：未填写", text(page, R.id.high_tv));
		assertEquals("性别：女", text(page, R.id.weight_tv));
		assertEquals("星座：未填写", text(page, R.id.star_tv));
		assertEquals("职业：未填写", text(page, R.id.job_tv));

		// For user 99 the server answers status 0 with no object, so id_tv stays empty and open
		// would time out; launch and settle wait a fixed time instead, and the taps must start
		// nothing and show no dialog.
		UserInfoActivity unknown = launch(1, 0, 99);
		settle();
		assertEquals("", text(unknown, R.id.id_tv));
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.right_text).getVisibility());
		tap(unknown, R.id.send_message_fl);
		tap(unknown, R.id.send_video_fl);
		settle();
		assertNull(shadowOf(unknown).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void followHidesTheButtonForGood() {
		UserInfoActivity page = open(1, 0, 2);
		// saveFollow stores the pair 1>2 and its message becomes the toast; reopening the page
		// gets isFollow 1 from the server, so the button stays hidden.
		tap(page, R.id.right_text);
		awaitToast("关注成功");
		assertEquals(View.GONE, page.findViewById(R.id.right_text).getVisibility());
		assertEquals(View.GONE, open(1, 0, 2).findViewById(R.id.right_text).getVisibility());
	}

	@Test
	public void followWithoutServerToastsSystemError() {
		UserInfoActivity page = open(1, 0, 2);
		// With the server stopped the request cannot connect, so the page's error path runs and
		// the follow button stays.
		mServer.stop();
		tap(page, R.id.right_text);
		awaitToast(page.getString(R.string.system_error));
		assertEquals(View.VISIBLE, page.findViewById(R.id.right_text).getVisibility());
	}

	@Test
	public void sendMessageOpensChat() {
		UserInfoActivity page = open(1, 0, 2);
		tap(page, R.id.send_message_fl);
		Intent chat = awaitStarted(page, ChatActivity.class);
		assertEquals("大卫", chat.getStringExtra("title"));
		assertEquals(2, chat.getIntExtra("actor_id", 0));
		// head1 comes from launch storing headUrl as head plus the signed-in id, and mine_id is
		// that id as a string.
		assertEquals("head1", chat.getStringExtra("mine_head_url"));
		assertEquals("1", chat.getStringExtra("mine_id"));
	}

	@Test
	public void userCallsAnchor() {
		UserInfoActivity page = open(1, 0, 2);
		tap(page, R.id.send_video_fl);
		Intent call = awaitStarted(page, VideoChatOneActivity.class);
		// The server's room counter starts at 0, so the first signature in a test carries room 1;
		// from_type 0 marks a user calling.
		assertEquals(1, call.getIntExtra("room_id", 0));
		assertEquals(0, call.getIntExtra("from_type", -1));
		assertEquals(2, call.getIntExtra("actor_id", 0));
	}

	@Test
	public void anchorCallsUser() {
		// Signed in as anchor 2 (role 1) on user 1's page, the call goes out with from_type 2 and
		// carries user 1's nickname and head URL from the profile.
		UserInfoActivity page = open(2, 1, 1);
		tap(page, R.id.send_video_fl);
		Intent call = awaitStarted(page, VideoChatOneActivity.class);
		assertEquals(2, call.getIntExtra("from_type", -1));
		assertEquals(1, call.getIntExtra("room_id", 0));
		assertEquals(1, call.getIntExtra("actor_id", 0));
		assertEquals("小明", call.getStringExtra("nick_name"));
		assertEquals("http://127.0.0.1:9/1.png", call.getStringExtra("user_head_url"));
	}

	@Test
	public void oneMinutePromptGoesOnHangsUpOrCharges() {
		UserInfoActivity page = open(3, 0, 2);
		// User 3 has 10 gold against a price of 10: 10 <= 10 and 10 < 20, so every video tap here
		// gets onlineState 1 and the one-minute prompt; each later prompt is awaited as a new
		// dialog, not the last one.
		Dialog prompt = promptAfterVideoTap(page, null);
		tap(prompt, R.id.yes_tv);
		awaitStarted(page, VideoChatOneActivity.class);
		assertFalse(prompt.isShowing());

		prompt = promptAfterVideoTap(page, prompt);
		tap(prompt, R.id.close_iv);
		assertFalse(prompt.isShowing());
		// the hang-up freed the anchor: the next call is not refused as busy
		prompt = promptAfterVideoTap(page, prompt);
		tap(prompt, R.id.yes_tv);
		awaitStarted(page, VideoChatOneActivity.class);

		prompt = promptAfterVideoTap(page, prompt);
		tap(prompt, R.id.charge_tv);
		awaitStarted(page, ChargeActivity.class);
		assertFalse(prompt.isShowing());
	}

	@Test
	public void noGoldShowsRechargeDialog() {
		// User 4 has 0 gold: the signature's onlineState is 0, then the launch is refused with -4,
		// which the test expects to surface as the recharge dialog.
		UserInfoActivity page = open(4, 0, 2);
		tap(page, R.id.send_video_fl);
		AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitStarted(page, ChargeActivity.class);
	}

	@Test
	public void refusedCallsToastWhy() {
		// User 5's 5 gold is below the price of 10, giving -5; anchor 6 is offline (-1) and anchor
		// 7 has notDisturb 1 (-3), and the server checks the called side before the payer's gold.
		callAndAwaitToast(open(5, 0, 2), R.string.charge_tip);
		callAndAwaitToast(open(1, 0, 6), R.string.not_online);
		callAndAwaitToast(open(1, 0, 7), R.string.not_bother);
		UserInfoActivity page = open(1, 0, 2);
		tap(page, R.id.send_video_fl);
		awaitStarted(page, VideoChatOneActivity.class);
		// The call just started put anchor 2 into a room, so calling again gets -2 and the busy
		// toast.
		callAndAwaitToast(page, R.string.busy_actor);
	}

	/** Signs mineId in with role and starts actorId's page from another screen, as the app does. */
	private UserInfoActivity launch(int mineId, int role, int actorId) {
		// commit writes synchronously, so UserCache sees this user when the page is created; the
		// headUrl value is what the chat test expects back.
		mApp.getSharedPreferences("user_info", 0).edit().putInt("t_id", mineId).putInt("t_role", role)
				.putString("headUrl", "head" + mineId).commit();
		// A bare caller activity lets startUserActivity build the real intent, which then creates
		// the page, so its extras match those the app uses.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UserInfoActivity.startUserActivity(caller, actorId);
		return Robolectric.buildActivity(UserInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	private UserInfoActivity open(int mineId, int role, int actorId) {
		UserInfoActivity page = launch(mineId, role, actorId);
		// An id text that is no longer empty is taken as the sign that the profile answer has
		// reached the page; for an unknown user it stays empty, which is why that test uses
		// launch.
		await(() -> text(page, R.id.id_tv).isEmpty() ? null : page);
		return page;
	}

	private void callAndAwaitToast(UserInfoActivity page, int message) {
		tap(page, R.id.send_video_fl);
		awaitToast(page.getString(message));
	}

	private Dialog promptAfterVideoTap(UserInfoActivity page, Dialog last) {
		tap(page, R.id.send_video_fl);
		return await(() -> {
			// getLatestDialog keeps returning the previous prompt until a new one is shown, so the
			// last one is excluded and only a showing dialog counts.
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != last && dialog != null && dialog.isShowing() ? dialog : null;
		});
	}

	private static void tap(Object from, int id) {
		// Idling first runs work posted to the main looper, such as server answers, before the
		// click; from must be a Dialog or a UserInfoActivity, and anything else fails the cast.
		shadowOf(Looper.getMainLooper()).idle();
		View view = from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((UserInfoActivity) from).findViewById(id);
		view.performClick();
	}

	private static Intent awaitStarted(UserInfoActivity page, Class<?> screen) {
		// getNextStartedActivity takes the next queued start, so each started screen is checked
		// once and later calls see only newer starts.
		Intent started = await(() -> shadowOf(page).getNextStartedActivity());
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	private static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
	}

	/** Runs the main looper until the answer is there, for at most 10 seconds. */
	private static <T> T await(Supplier<T> answer) {
		for (int i = 0; i < 1000; i++) {
			// Answers come back on OkHttp's threads and are posted to the main looper, which
			// Robolectric runs only when idled, so each round idles, checks, then sleeps 10 ms.
			shadowOf(Looper.getMainLooper()).idle();
			T value = answer.get();
			if (value != null) {
				return value;
			}
			sleep();
		}
		throw new AssertionError("timed out");
	}

	/** Lets an answer that should change nothing arrive. */
	private static void settle() {
		// Fifty rounds of 10 ms, about half a second, with no condition to stop on, since an
		// answer that changes nothing leaves nothing to wait for.
		for (int i = 0; i < 50; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(UserInfoActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int imageRes(UserInfoActivity page, int id) {
		// Gives the resource id the ImageView's drawable was created from, so tests can compare it
		// with R.drawable ids.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
