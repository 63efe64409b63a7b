/*
 * Runnable that wraps a third-party AdError's code and message in an event of type 11 and hands it
 * to the loader's listener, if one is set.
 */
package com.renrimex.family.ads;

import com.qq.e.comm.util.AdError;

public class AdErrorTask implements Runnable {
	public final SplashAdLoader loader;
	public final AdError error;

	public AdErrorTask(SplashAdLoader loader, AdError error) {
		this.loader = loader;
		this.error = error;
	}

	@Override
	public void run() {
		if (loader.listener != null) {
			loader.listener.onEvent(EventUtils.createEvent(11).setAdError(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg())));
		}
	}
}
