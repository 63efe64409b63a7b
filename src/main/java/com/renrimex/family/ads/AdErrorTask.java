package com.renrimex.family.ads;

import com.qq.e.comm.util.AdError;

/**
 * Forwards the AdError's code and message to the splash loader's listener as an error event. It is
 * skipped when there is no listener.
 */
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
			AdConfigBuilder factory = EventUtils.createEvent(11);
			AdError2 errorInfo = new AdError2(error.getErrorCode(), error.getErrorMsg());
			AdConfigBuilder event = factory.setAdError(errorInfo);
			loader.listener.onEvent(event);
		}
	}
}
