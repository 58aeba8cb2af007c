/*
 * Robolectric tests that drive the AmazingMomo activity the way the native game does, handing
 * numbered commands to AppTest.call. Each reply has the form command number, space, payload, and
 * the tests check it along with log lines, system-service shadows and started intents. Each test
 * starts from a freshly set-up activity with external storage mounted.
 */
package vn.branovex.pet.peteehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.vending.billing.PlayStoreStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

public class AmazingMomoTest extends AppTest {

	/**
	 * The banner layer is the content view's second child; startUp expects it hidden, and the
	 * banner test moves and shows it.
	 */
	private LinearLayout bannerLayer() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (LinearLayout) content.getChildAt(1);
	}

	/**
	 * The wake lock most recently created through PowerManager, the one the activity takes on
	 * start and resume.
	 */
	private PowerManager.WakeLock wakeLock() {
		return ShadowPowerManager.getLatestWakeLock();
	}

	/**
	 * Resolves under external storage, which AppTest marks as mounted before the activity starts.
	 */
	private static File ext(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	@Test
	public void startUp() {
		assertTrue(game.gameStarted);
		assertEquals(1, logs("FMOD", "init"));
		assertEquals(1, logs("ads interstitial", "onAdLoaded"));
		assertTrue(wakeLock().isHeld());
		assertEquals(View.GONE, bannerLayer().getVisibility());
	}

	@Test
	public void pauseReleasesTheWakeLockAndResumeTakesItAgain() {
		controller.pause();
		assertFalse(wakeLock().isHeld());
		controller.resume();
		assertTrue(wakeLock().isHeld());
		// activateApp is logged once at setup and once more at this resume, hence 2.
		assertEquals(2, logs("AppEventsLogger", "activateApp " + activity.getString(R.string.facebook_app_id)));
		// Command 17 with 0 turns the wake lock off, so the next resume does not take it again.
		call(17, "[0]");
		controller.pause().resume();
		assertFalse(wakeLock().isHeld());
	}

	@Test
	public void destroyDisposesBillingAndClosesFmodAndFacebook() {
		// With a store present, command 1 binds billing, so destroy has exactly one service
		// connection to unbind.
		new PlayStoreStandIn(activity.getApplication());
		call(1, "[\"user\",\"session\",\"key\"]");
		controller.pause().stop().destroy();
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
		assertEquals(1, logs("FMOD", "close"));
		assertEquals(1, logs("UiLifecycleHelper", "onDestroy"));
	}

	@Test
	public void activityResultsReachFacebook() {
		// -1 is Activity.RESULT_OK; the test expects the request code and result code to reach
		// Facebook's helper unchanged.
		shadowOf(activity).callOnActivityResult(64206, -1, new Intent());
		assertEquals(1, logs("UiLifecycleHelper", "onActivityResult 64206 -1"));
	}

	@Test
	public void exitAsksAndConfirmReplies() {
		// Command 0 replies only after the user confirms: the dialog cannot be cancelled, and the
		// reply appears once the click's posted work runs on the idled main looper.
		call(0, "[]");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(game.replies.isEmpty());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list holds the single reply "0 ".
		assertEquals("[0 ]", game.replies.toString());
	}

	@Test
	public void logoutReplies() {
		assertEquals("0 ", call(8, "[]"));
	}

	@Test
	public void orientation() {
		// 1 asks for portrait and 2 for landscape; the reply carries no payload.
		assertEquals("12 ", call(12, "[1]"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		call(12, "[2]");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void networkCheck() {
		// Online by default; a disconnected network and no active network both answer False.
		assertEquals("13 True", call(13, "[]"));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals("13 False", call(13, "[]"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("13 False", call(13, "[]"));
	}

	@Test
	public void files() throws Exception {
		// Command 14 writes a demo file under nested folders, and command 24 creates a folder
		// under external storage.
		call(14, "[]");
		assertTrue(ext("demoPath/d1/d2/demo2.txt").length() > 0);

		call(24, "[\"ePet/img\"]");
		assertTrue(ext("ePet/img").isDirectory());

		File source = ext("tmp.png");
		Files.write(source.toPath(), "pet".getBytes());
		// Command 15 moves the source to ePet/<folder><name> and echoes the name, folder and id;
		// the slash is escaped as \/ in the JSON.
		assertEquals("15 {\"success\":true,\"saveFileName\":\"a.png\",\"saveFilePath\":\"img\\/\",\"fdID\":7}",
				call(15, "[\"" + source + "\",\"img/\",\"a.png\",7]"));
		assertEquals("pet", new String(Files.readAllBytes(ext("ePet/img/a.png").toPath())));
		assertFalse(source.exists());
		// The source was moved away by the first call, so the same move now reports failure.
		assertTrue(call(15, "[\"" + source + "\",\"img/\",\"b.png\",8]").contains("\"success\":false"));
		// Too few parameters give no reply at all, for both 15 and 16.
		assertNull(call(15, "[\"" + source + "\",\"img/\"]"));

		// Command 16 answers the absolute path under external storage.
		assertEquals("16 " + ext("ePet/a.png").getAbsolutePath(), call(16, "[\"ePet/a.png\"]"));
		assertNull(call(16, "[]"));
	}

	@Test
	public void wakeLockModes() {
		// Mode 1 holds the lock for five minutes, so one second later it is released.
		call(17, "[1]");
		assertTrue(wakeLock().isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
		assertFalse(wakeLock().isHeld());
		call(17, "[0]");
		controller.pause().resume();
		assertFalse(wakeLock().isHeld());
		// Mode -1 holds the lock with no time limit, still held after six minutes, until mode 0
		// releases it.
		call(17, "[-1]");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertTrue(wakeLock().isHeld());
		call(17, "[0]");
		assertFalse(wakeLock().isHeld());
	}

	@Test
	public void deviceId() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		assertEquals("18 {\"deviceID\":\"358240051111110\"}", call(18, "[]"));
	}

	@Test
	public void notificationFiresAfterItsDelay() {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// An id given as a string, with no message, schedules nothing.
		call(20, "[\"7\",60]");
		assertNull(alarms.peekNextScheduledAlarm());
		call(20, "[7,60,\"Your pet is hungry\"]");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm fires 60 seconds after scheduling, 60000 ms on the elapsed-realtime clock.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is posted under the id from the command, 7.
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("Your pet is hungry", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aCancelledAlarmPostsNothing() {
		SampleAlarmReceiver receiver = new SampleAlarmReceiver();
		// Cancelling with the same id, 3, removes the scheduled alarm.
		receiver.setAlarm(activity, "later", 60, 3);
		receiver.cancelAlarm(activity, 3);
		assertNull(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
	}

	@Test
	public void webOpensTheUrl() {
		call(21, "[\"http://example.com/news\"]");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/news", started.getDataString());
	}

	@Test
	public void shareGoesToTheFacebookAppOrElseTheWebSharer() {
		// With no Facebook app able to handle ACTION_SEND, the share opens the web sharer; the URL
		// carries the picture, description, a width of 720 and the height given, 900.
		call(22, "[\"pic.png\",\"fun\",900]");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
		assertTrue(web.getDataString().contains("url=pic.png&des=fun&width=720&height=900"));

		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "ShareActivity";
		// Once Facebook's app resolves ACTION_SEND text/plain, the share is sent to that package,
		// with the same parameters in its text.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		call(22, "[\"pic.png\",\"fun\",900]");
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.facebook.katana", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("url=pic.png&des=fun"));
	}

	@Test
	public void interstitialShowsWhenLoadedElseLoads() {
		// The first call shows the ad loaded at startup; the second has nothing loaded, so it
		// loads another, which brings onAdLoaded to 2.
		call(25, "[]");
		assertEquals(1, logs("ads interstitial", "onAdOpened"));
		call(25, "[]");
		assertEquals(2, logs("ads interstitial", "onAdLoaded"));
	}

	@Test
	public void banner() {
		// The second parameter picks the edge: 1 is top, 0 is bottom; false hides the banner.
		call(26, "[true,1]");
		assertEquals(View.VISIBLE, bannerLayer().getVisibility());
		assertEquals(Gravity.TOP, bannerLayer().getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		call(26, "[true,0]");
		assertEquals(Gravity.BOTTOM, bannerLayer().getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		call(26, "[false]");
		assertEquals(View.GONE, bannerLayer().getVisibility());
	}

	@Test
	public void screenViewIsTracked() {
		call(100, "[\"Shop\"]");
		// Screen views go out on the tracker built from ga_trackingId in AmazingMomoApplication.
		assertEquals(1, logs("GoogleAnalytics", activity.getString(R.string.ga_trackingId) + " screenview Shop"));
	}

	@Test
	public void aCommandWithoutParamsIsDropped() {
		// Sent directly, not through call, because call always adds params; a command without
		// params gets no reply.
		activity.callOut("{\"functionName\":13}");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.replies.isEmpty());
	}
}
