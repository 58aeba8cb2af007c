/*
 * Reads the four fields of one purchase JSON into immutable strings. Missing fields come out as
 * empty strings through optString; the constructor throws JSONException only when the text is not
 * a JSON object.
 */
package vn.branovex.payment.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store's purchase JSON describes it.
 */
public class Purchase {
	private final String mOrderId;
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		// Falls back from purchaseToken to token, then to an empty string, which IabHelper's
		// consume refuses.
		mToken = o.optString("purchaseToken", o.optString("token"));
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
