/*
 * Stand-in for the Facebook SDK 3's UiLifecycleHelper (com.facebook). The Facebook service is not
 * rebuilt here: the helper follows the activity's life and logs each step of its session.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UiLifecycleHelper {
	private static final String TAG = "UiLifecycleHelper";
	private final Activity activity;

	public UiLifecycleHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
	}
}
