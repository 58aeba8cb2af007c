/*
 * Stand-in for the Play Store's in-app billing service (version 3), handed to Robolectric for
 * IabHelper's bind. It owns nothing and answers unpaid to every purchase: its purchase screen always
 * comes back cancelled.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
	private final Application app;
	/** Owned purchases: token to {purchase JSON, signature}. */
	public final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private String pendingSku;
	private String pendingPayload;

	/** Serves this store to the app's billing binds. */
	public PlayStoreStandIn(Application app) {
		this.app = app;
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), this);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		pendingSku = sku;
		pendingPayload = developerPayload;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("sku", sku);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen, 0));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}

	/** The purchase screen's answer to a pending purchase, given back to the activity that opened it. */
	public void answer(Activity activity) {
		if (pendingSku == null) {
			return;
		}
		Intent paid = pay(pendingSku, pendingPayload);
		pendingSku = null;
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				paid != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				paid != null ? paid : new Intent().putExtra("RESPONSE_CODE", 1));
	}

	/** Takes the payment and returns the purchase screen's result; this store takes none. */
	protected Intent pay(String sku, String payload) {
		return null;
	}
}
