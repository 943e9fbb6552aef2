package com.synotra.xenon.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store reports it: its signed JSON data and the signature. The item type
 * is not kept, as every purchase here is "inapp". */
public class Purchase {
	public final String originalJson;
	public final String signature;
	public final String sku;
	public final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		sku = json.optString("productId");
		token = json.optString("token", json.optString("purchaseToken"));
	}
}
