/*
 * Stand-in for AdMob's banner AdView (com.google.android.gms.ads). The ad service is not rebuilt here:
 * a loaded banner is a plain grey bar of the ad size's height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		setMinimumHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		Log.i("AdView", "loadAd " + adUnitId);
	}

	public void pause() {
		Log.i("AdView", "pause " + adUnitId);
	}

	public void resume() {
		Log.i("AdView", "resume " + adUnitId);
	}
}
