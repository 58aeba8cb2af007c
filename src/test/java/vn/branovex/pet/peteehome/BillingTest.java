/*
 * Tests payment command 2 end to end against PlayStoreStandIn: command 1 logs in with a public
 * key, command 2 starts a purchase, and the store answers. PayingStore signs each purchase with
 * its own RSA key, so the key given to command 1 decides whether IabHelper's signature check
 * passes. Every failed payment is expected to give the same FAILED reply.
 */
package vn.branovex.pet.peteehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayStoreStandIn;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BillingTest extends AppTest {
	/**
	 * The reply for any failed payment: pack -1, empty token, result 1.
	 */
	private static final String FAILED = "2 {\"packId\":-1,\"token\":\"\",\"result\":1}";

	/** A store that takes the payment and signs its purchases; only tests may use one. */
	static class PayingStore extends PlayStoreStandIn {
		final KeyPair keys = newKeys();
		/**
		 * Not final, so a test can swap in a signer that does not match publicKey().
		 */
		PrivateKey signer = keys.getPrivate();

		PayingStore() {
			super(RuntimeEnvironment.getApplication());
		}

		static KeyPair newKeys() {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				return generator.generateKeyPair();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		String publicKey() {
			// Encoded without line breaks, since the key is embedded in a JSON command string.
			return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		}

		/** Owns sku and returns its purchase JSON and signature. */
		String[] own(String sku, String payload) throws Exception {
			// Uses the field names Purchase reads: orderId, productId, purchaseToken and
			// developerPayload.
			String json = "{\"orderId\":\"GPA." + sku + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
					+ "\",\"developerPayload\":\"" + payload + "\"}";
			// SHA1withRSA, matching the algorithm IabHelper.verifyPurchase checks.
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(signer);
			signature.update(json.getBytes());
			String[] purchase = { json, Base64.encodeToString(signature.sign(), Base64.DEFAULT) };
			// Keyed by purchase token, so a consume of "token-" + sku removes this entry.
			owned.put("token-" + sku, purchase);
			return purchase;
		}

		@Override
		protected Intent pay(String sku, String payload) {
			try {
				String[] purchase = own(sku, payload);
				return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase[0])
						.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	private String buy(PlayStoreStandIn store, String key, String params) {
		// Logs in with the key to check purchases against, then starts the payment.
		call(1, "[\"user\",\"session\",\"" + key + "\"]");
		call(2, params);
		store.answer(activity);
		// Idling runs the listener IabHelper posted to the main looper, which produces the reply.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the first reply, unlike AppTest.call, which returns the last.
		return game.replies.isEmpty() ? null : game.replies.get(0);
	}

	@Test
	public void theStandInStoreTakesNoPayment() {
		String key = new PayingStore().publicKey();
		PlayStoreStandIn store = new PlayStoreStandIn(RuntimeEnvironment.getApplication());
		// This store takes no payment, so even with a valid key the purchase ends in FAILED.
		assertEquals(FAILED, buy(store, key, "[5,\"p1\"]"));
	}

	@Test
	public void aPaidPurchaseIsConsumedAndReported() {
		PayingStore store = new PayingStore();
		// Pack 5 buys package_1; once consumed, the store owns nothing.
		assertEquals("2 {\"packId\":5,\"token\":\"token-package_1\",\"result\":0}", buy(store, store.publicKey(), "[5,\"p1\"]"));
		assertTrue(store.owned.isEmpty());
	}

	@Test
	public void aPurchaseSignedWithAnotherKeyFails() {
		PayingStore store = new PayingStore();
		store.signer = PayingStore.newKeys().getPrivate();
		// The signature no longer matches the key given at login, so the payment fails and
		// package_2 stays owned, never consumed.
		assertEquals(FAILED, buy(store, store.publicKey(), "[4,\"p1\"]"));
		assertTrue(store.owned.containsKey("token-package_2"));
	}

	@Test
	public void withoutAStoreServicePaymentFails() {
		call(1, "[\"user\",\"session\",\"key\"]");
		// With no store service, payment fails at once, without a purchase screen.
		assertEquals(FAILED, call(2, "[5,\"p1\"]"));
	}

	@Test
	public void paymentWithAMissingParameterBuysNothing() {
		PayingStore store = new PayingStore();
		// With the payload missing, there is no reply and no purchase screen is started.
		assertNull(buy(store, store.publicKey(), "[5]"));
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void loginConsumesWhatIsStillOwned() throws Exception {
		PayingStore store = new PayingStore();
		store.own("package_3", "p");
		store.own("android.test.purchased", "p");
		store.own("package_9", "p");
		call(1, "[\"user\",\"session\",\"" + store.publicKey() + "\"]");
		// Login consumes package_3 and android.test.purchased but leaves package_9 owned.
		assertEquals("[token-package_9]", store.owned.keySet().toString());
	}
}
