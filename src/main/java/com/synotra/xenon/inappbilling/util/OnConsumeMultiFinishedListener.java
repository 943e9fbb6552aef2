package com.synotra.xenon.inappbilling.util;

import java.util.List;

/** Told when consuming several purchases has finished; results pair with purchases by index. */
public interface OnConsumeMultiFinishedListener {
	void onConsumeMultiFinished(List purchases, List results);
}
