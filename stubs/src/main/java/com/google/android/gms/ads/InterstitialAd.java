/*
 * Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads). The ad service is not rebuilt
 * here: a load makes the ad ready at once and calls onAdLoaded; show calls onAdOpened and uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = adUnitId != null;
		if (loaded) {
			listener.onAdLoaded();
		} else {
			listener.onAdFailedToLoad(1);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdOpened();
		}
	}
}
