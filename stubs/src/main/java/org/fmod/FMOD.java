/*
 * Stand-in for FMOD's Java side (org.fmod.FMOD). The FMOD sound engine is not rebuilt here: init and
 * close only record and log the engine's state.
 */
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
		Log.i("FMOD", "init");
	}

	public static void close() {
		context = null;
		Log.i("FMOD", "close");
	}
}
