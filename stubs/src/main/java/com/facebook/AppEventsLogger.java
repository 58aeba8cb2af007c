/*
 * Stand-in for the Facebook SDK 3's AppEventsLogger (com.facebook). The Facebook service is not
 * rebuilt here: activating the app logs its id.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
