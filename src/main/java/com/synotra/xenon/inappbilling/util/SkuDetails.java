/*
 * Parses one product's detail JSON. productId is required and its absence throws JSONException.
 * The price fields fall back to empty strings, and the micros amount is kept as text.
 */
package com.synotra.xenon.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the store lists them. */
public class SkuDetails {
	public final String sku;
	public final String price;
	public final String priceAmountMicros;
	public final String priceCurrencyCode;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		price = o.optString("price");
		priceAmountMicros = o.optString("price_amount_micros");
		priceCurrencyCode = o.optString("price_currency_code");
	}
}
