package com.synotra.xenon.inappbilling.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The products that an inventory query found, by SKU, in the order the store gave them. */
public class Inventory {
	public final Map<String, SkuDetails> skuMap = new LinkedHashMap<>();

	public List<String> getAllSkus() {
		return new ArrayList<>(skuMap.keySet());
	}
}
