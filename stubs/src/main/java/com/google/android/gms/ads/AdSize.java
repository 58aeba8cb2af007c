/*
 * Stand-in for AdMob's AdSize (com.google.android.gms.ads). The ad service is not rebuilt here: a size
 * is only its height in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
