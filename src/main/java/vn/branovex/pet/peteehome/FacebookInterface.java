package vn.branovex.pet.peteehome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;

/**
 * Keeps the Facebook SDK's session in step with the activity: each call is handed to the SDK's
 * lifecycle helper.
 */
public class FacebookInterface {
	private final UiLifecycleHelper uiHelper;

	public FacebookInterface(Activity activity) {
		uiHelper = new UiLifecycleHelper(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		uiHelper.onCreate(savedInstanceState);
	}

	public void onResume() {
		uiHelper.onResume();
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onDestroy() {
		uiHelper.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}
}
