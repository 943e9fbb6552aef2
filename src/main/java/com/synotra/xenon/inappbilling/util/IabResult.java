package com.synotra.xenon.inappbilling.util;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes are
 * the helper's own) and a message.
 */
public class IabResult {
	public final int response;
	public final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
