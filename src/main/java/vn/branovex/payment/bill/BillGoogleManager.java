/*
 * Drives one in-app purchase at a time through IabHelper and reports the outcome to a single
 * registered BillGoogleListener. init creates the helper. Once setup succeeds, it consumes any
 * leftover owned items. buyItem records the item and server id, then launches the purchase flow
 * with the server id as payload. The host activity must pass its results into handleActivityResult
 * so the flow can finish. A finished purchase is checked against that payload, looked up again in
 * the inventory, consumed, checked again, and only then reported with its order id. The state
 * fields are shared by these asynchronous callbacks, so calling buyItem again before the first
 * purchase finishes overwrites them.
 */
package vn.branovex.payment.bill;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import vn.branovex.payment.util.IabHelper;
import vn.branovex.payment.util.IabResult;
import vn.branovex.payment.util.Inventory;
import vn.branovex.payment.util.Purchase;

public class BillGoogleManager {

	private final String TAG = BillGoogleManager.class.getSimpleName();
	private static BillGoogleManager instance;
	private IabHelper mHelper;
	private String currentItem = "";
	private String currentServerId = "";
	/**
	 * Purchase token of the last non-null purchase passed to isVerifyCode; cleared at the start of
	 * each buyItem.
	 */
	public String currentGGToken = "";
	private BillGoogleListener mListener;
	private Activity mActivity;

	// ========================================================================
	// Singleton Implementation
	// ========================================================================

	public static BillGoogleManager getInstance() {
		// Created on first call; every caller shares this instance and its single listener.
		if (instance == null) {
			instance = new BillGoogleManager();
		}
		return instance;
	}

	// ========================================================================
	// Setup
	// ========================================================================

	public void init(Activity activity, String base64EncodedPublicKey) {
		// The activity is kept for later launchPurchaseFlow calls, so init must run before
		// buyItem, or buyItem fails at once.
		mActivity = activity;
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}
				// Only reached on successful setup; on failure the helper is kept but no leftover
				// items are consumed.
				resetConsume();
			}
		});
	}

	private void resetConsume() {
		if (mHelper != null) {
			// Results go to mResetReceivedInventoryListener, which consumes items without
			// reporting anything to mListener.
			mHelper.queryInventoryAsync(mResetReceivedInventoryListener);
		} else {
			if (mListener != null) {
				mListener.onPurchaseFail();
			}
		}
	}

	public interface BillGoogleListener {
		public void cancel();

		public void onPurchaseFail();

		public void onPurchaseSuccess(String orderId);
	}

	// ================================================
	// listeners
	// ================================================

	IabHelper.QueryInventoryFinishedListener mResetReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (mHelper != null && result.isSuccess()) {
				// Đổ lại kho cho tất cả các item có trong Google
				for(int i = 1; i <= 4; i++){
					if(inventory.hasPurchase("package_" + i)){
						// A null listener means consume results are ignored; only package_1
						// through package_4 are checked.
						mHelper.consumeAsync(inventory.getPurchase("package_" + i), null);
					}
				}
				//reset luon tai khoan mua hang ao
				if (inventory.hasPurchase("android.test.purchased")) {
					mHelper.consumeAsync(inventory.getPurchase("android.test.purchased"), null);
				}
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// no purchase returned: treat as cancelled
			if (purchase == null) {
				if (mListener != null) {
					mListener.cancel();
				}
				return;
			}
			if (result.isFailure()) {
				Log.d(TAG,"============OnIabPurchaseFinishedListener fail: " + result.toString());
				if (mListener != null) {
					mListener.onPurchaseFail();
				}
				return;
			}
			// A purchase whose SKU differs from currentItem falls through with no listener call.
			if (purchase.getSku().equals(currentItem)) {
				Log.d(TAG,"============OnIabPurchaseFinishedListener: " + currentItem);
				// The payload check must pass before consuming; it also stores the purchase token
				// in currentGGToken.
				if(isVerifyCode(purchase)){
					consumeItem();
				}else{
					if (mListener != null) {
						mListener.onPurchaseFail();
					}
				}
			}
		}
	};

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (mHelper == null || result.isFailure()) {
				if (mListener != null) {
					mListener.onPurchaseFail();
				}
				return;
			}
			// Consumes the purchase for currentItem taken from the fresh inventory, not the
			// Purchase object handed to the flow callback.
			mHelper.consumeAsync(inventory.getPurchase(currentItem),
					mConsumeFinishedListener);
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// The payload is verified again on the consumed purchase; success is reported only
			// when both that check and the consume succeed.
			if (isVerifyCode(purchase)){
				if (result.isSuccess()) {
					if (mListener != null) {
						mListener.onPurchaseSuccess(purchase.getOrderId());
					}
				}else{
					if (mListener != null) {
						mListener.onPurchaseFail();
					}
				}
			}else{
				if (mListener != null) {
					mListener.onPurchaseFail();
				}
			}
		}
	};

	// ================================================
	// methods
	// ================================================

	public void buyItem(String packageId, String serverId) {
		currentItem = packageId;
		currentServerId = serverId;
		currentGGToken = "";
		if (mActivity != null && mHelper != null) {
			// The server id is passed as the developer payload, which isVerifyCode later compares
			// with currentServerId.
			mHelper.launchPurchaseFlow(mActivity, packageId, 10001,
					mPurchaseFinishedListener, currentServerId);
		}else{
			if (mListener != null) {
				mListener.onPurchaseFail();
			}
		}
	}

	private void consumeItem() {
		if (mHelper != null) {
			mHelper.queryInventoryAsync(mReceivedInventoryListener);
		}else{
			if (mListener != null) {
				mListener.onPurchaseFail();
			}
		}
	}
	
	/**
	 * Returns true only when purchase is non-null and its developer payload equals
	 * currentServerId; e.g. after buyItem("package_2", "s7") only a purchase carrying payload "s7"
	 * passes. A null purchase leaves currentGGToken unchanged.
	 */
	private boolean isVerifyCode(Purchase purchase){
		boolean verified = false;
		if (purchase != null) {
			currentGGToken = purchase.getToken();
			if (purchase.getDeveloperPayload().equals(currentServerId)) {
				verified = true;
			}
		}
		return verified;
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (mHelper == null)
			return false;
		// Returns false once destroy has run, so the caller handles the result itself.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void destroy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		// Both fields are cleared, so init and addBillGoogleListener must run again before a later
		// purchase can work or report.
		mHelper = null;
		mListener = null;
	}

	public void addBillGoogleListener(BillGoogleListener listener) {
		// Replaces any earlier listener; only the latest one receives callbacks.
		mListener = listener;
	}
}
