/*
 * Stand-in for FMOD's Java side (org.fmod.FMOD). The FMOD sound engine is not rebuilt here: init and
 * close only log.
 */
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
	public static void init(Context context) {
		Log.i("FMOD", "init");
	}

	public static void close() {
		Log.i("FMOD", "close");
	}
}
