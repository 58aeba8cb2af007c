/*
 * startSetup binds the billing service, and once connected keeps it in mService only if
 * isBillingSupported answers 0. The purchase, query and consume calls all read mService and fail
 * with IABHELPER_NOT_READY while it is null. launchPurchaseFlow opens the store's buy screen and
 * parks its listener and request code; handleActivityResult, fed from the activity's
 * onActivityResult, later takes them, verifies the purchase and clears them. The calls go in this
 * order: setup, wait for a successful setup listener, then the rest, with dispose last.
 */
package vn.branovex.payment.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (version 3). A purchase counts only when its
 * signature checks out against the app's public key. Each call is made when it is asked for, and
 * its listener is called afterwards on the main thread; a call made before setup finished, or after
 * dispose (which drops the service), fails through its listener.
 */
public class IabHelper {
	/**
	 * Public because IabResult.isSuccess compares against it; every store code other than 0 counts
	 * as failure.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// The helper's own failures
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	/**
	 * Returned whenever mService is null: before setup connects, after a failed setup, after a
	 * disconnect, or after dispose.
	 */
	private static final int IABHELPER_NOT_READY = -1006;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Keys of the Bundles and Intents the store returns. BillingTest's PayingStore puts exactly
	 * RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE into its result Intent, which is
	 * what handleActivityResult reads.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so posted listeners run after the current call has returned, on
	 * the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Checked only in startSetup and onServiceConnected; the other calls stop because dispose also
	 * nulls mService.
	 */
	private boolean mDisposed = false;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Starts at 0. handleActivityResult also requires a parked listener, so a stray result with
	 * code 0 is not taken before any flow has started.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is used for both bindService and unbindService, so the binding
		// does not depend on which Context the caller passed.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A disposed helper never binds again; the listener still hears back, through the main
		// handler.
		if (mDisposed) {
			post(listener, new IabResult(IABHELPER_NOT_READY, "Helper disposed"));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, so the listener never gets a
				// service that has already been dropped.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// asInterface can return null, and that is reported as code 3, billing
					// unavailable.
					int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, "Setup for in-app billing version 3");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up");
				}
				// Any non-zero answer drops the service, so later calls report NOT_READY instead
				// of using a service that does not support this API.
				if (result.isFailure()) {
					mService = null;
				}
				logDebug(result.toString());
				// Called directly rather than posted; ServiceConnection callbacks already run on
				// the main thread.
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, every call fails with NOT_READY until startSetup runs again.
				mService = null;
			}
		};
		// Restricting the intent to the Play Store package makes it explicit, which bindService
		// requires on current Android.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When binding fails, the connection is forgotten, so dispose will not try to unbind it,
		// and the listener gets code 3.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			post(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	public void dispose() {
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * The query itself runs synchronously on the caller's thread; only the listener call is
	 * posted.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		final IabResult result = queryPurchases(inventory);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Consumption runs synchronously; a null listener is allowed, and the result is then
		// simply dropped.
		final IabResult result = consume(purchase);
		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onConsumeFinished(purchase, result);
				}
			});
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result;
		if (mService == null) {
			result = new IabResult(IABHELPER_NOT_READY, "Billing is not set up");
		} else {
			try {
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
						ITEM_TYPE_INAPP, extraData);
				// A non-zero code from the store is passed to the listener unchanged.
				int response = buyIntentBundle.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					result = new IabResult(response, "Unable to buy item " + sku);
				} else {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
					// Both are stored before the screen starts so handleActivityResult can match
					// the result. The return skips the post below, because this flow's listener is
					// called later from handleActivityResult.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			} catch (SendIntentException e) {
				// Clears the listener parked just above, so a later result with the same request
				// code is not taken for a flow that never started.
				mPurchaseListener = null;
				result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent");
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			}
		}
		// Every failed start lands here and reports a null purchase.
		post(listener, result, null);
	}

	/**
	 * Hands the purchase screen's result to the purchase flow's listener. Returns true only for the
	 * request code the flow was started with.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for any other request code, or when no flow is waiting, so the caller can
		// handle that result some other way.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before delivery, so a second result with the same code returns false rather than
		// calling the listener twice.
		mPurchaseListener = null;
		Purchase purchase = null;
		IabResult result;
		// A missing RESPONSE_CODE extra counts as 0. Null data gives -1002: with RESULT_OK, the
		// first branch then fails its check, and the listener gets "Purchase failed" with -1002.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			try {
				// verifyPurchase returns false when either extra is missing, so a result without
				// data or signature is a verification failure.
				if (verifyPurchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE))) {
					purchase = new Purchase(purchaseData);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} else {
					result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
				}
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
		} else {
			// Any other result code reports the store's response, or -1002 when there was no data.
			result = new IabResult(response, "Purchase failed");
		}
		logDebug(result.toString());
		post(listener, result, purchase);
		return true;
	}

	private IabResult queryPurchases(Inventory inventory) {
		if (mService == null) {
			return new IabResult(IABHELPER_NOT_READY, "Billing is not set up");
		}
		// A null token asks for the first page.
		String continueToken = null;
		try {
			do {
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = owned.getInt(RESPONSE_CODE);
				ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				// An error on any page ends the query as a failure. Purchases already added from
				// earlier pages stay in the inventory.
				if (response != BILLING_RESPONSE_RESULT_OK || dataList == null || signatureList == null) {
					return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
							"Error refreshing inventory");
				}
				// The i-th signature belongs to the i-th purchase JSON.
				for (int i = 0; i < dataList.size(); i++) {
					// A purchase that fails verification is logged and skipped; the query still
					// succeeds without it.
					if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
						inventory.addPurchase(new Purchase(dataList.get(i)));
					} else {
						logDebug("Purchase signature verification failed: " + dataList.get(i));
					}
				}
				// Pages continue while the store returns a token; null or empty ends the loop.
				continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (!TextUtils.isEmpty(continueToken));
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
	}

	private IabResult consume(Purchase purchase) {
		if (mService == null) {
			return new IabResult(IABHELPER_NOT_READY, "Billing is not set up");
		}
		// A missing token is refused before the store is asked; Purchase yields an empty token
		// when the JSON has none.
		if (purchase == null || TextUtils.isEmpty(purchase.getToken())) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "No purchase to consume");
		}
		try {
			// The store's code is returned unchanged, so 0 means the purchase was consumed.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, "Consume of sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
		}
	}

	/**
	 * True when the signature is the app's key's SHA1withRSA signature of the purchase JSON.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		// A missing purchase or signature fails verification outright, without an exception.
		if (signedData == null || signature == null) {
			return false;
		}
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The app's key is decoded again for every purchase checked.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			logDebug("Signature check failed: " + e);
			return false;
		}
	}

	/**
	 * Setup results that do not come through onServiceConnected are delivered here, after the
	 * caller returns.
	 */
	private void post(final OnIabSetupFinishedListener listener, final IabResult result) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/**
	 * Each purchase-flow result goes through here: start failures, plus everything
	 * handleActivityResult reports.
	 */
	private void post(final OnIabPurchaseFinishedListener listener, final IabResult result, final Purchase purchase) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	/**
	 * Messages are written only after enableDebugLogging(true).
	 */
	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
