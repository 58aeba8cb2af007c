package vn.branovex.payment.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store says the user owns, by sku.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
