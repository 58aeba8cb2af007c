package vn.branovex.pet.peteehome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import libgame.ShadowAmazingMomo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts AmazingMomo as Android does; call() hands a command to callOut as the native game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<AmazingMomo> controller;
	protected AmazingMomo activity;
	protected ShadowAmazingMomo game;

	@Before
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(AmazingMomo.class).setup();
		activity = controller.get();
		game = Shadow.extract(activity);
	}

	/** Returns the last reply the command brought, or null. */
	protected String call(int functionName, String params) {
		game.replies.clear();
		activity.callOut("{\"functionName\":" + functionName + ",\"params\":" + params + "}");
		shadowOf(Looper.getMainLooper()).idle();
		return game.replies.isEmpty() ? null : game.replies.get(game.replies.size() - 1);
	}

	/** How many times tag logged msg. */
	protected static int logs(String tag, String msg) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			count += item.msg.equals(msg) ? 1 : 0;
		}
		return count;
	}
}
