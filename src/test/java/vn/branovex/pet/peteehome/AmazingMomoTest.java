package vn.branovex.pet.peteehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import libgame.ShadowAmazingMomo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AmazingMomoTest {
	private ActivityController<AmazingMomo> controller;
	private AmazingMomo activity;
	private ShadowAmazingMomo game;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(AmazingMomo.class).setup();
		activity = controller.get();
		game = Shadow.extract(activity);
	}

	private String call(int functionName, String params) {
		game.replies.clear();
		activity.callOut("{\"functionName\":" + functionName + ",\"params\":" + params + "}");
		shadowOf(Looper.getMainLooper()).idle();
		return game.replies.isEmpty() ? null : game.replies.get(game.replies.size() - 1);
	}

	private LinearLayout bannerLayer() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (LinearLayout) content.getChildAt(1);
	}

	@Test
	public void startUp() {
		assertTrue(game.gameStarted);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(View.GONE, bannerLayer().getVisibility());
	}
}
