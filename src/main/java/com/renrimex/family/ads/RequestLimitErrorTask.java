/*
 * Runnable that tells the loader's listener, if set, that the request limit was reached, as an
 * event of type 11 with error code 1006.
 */
package com.renrimex.family.ads;

public class RequestLimitErrorTask implements Runnable {
	public final SplashAdLoader loader;

	public RequestLimitErrorTask(SplashAdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (loader.listener != null) {
			loader.listener.onEvent(EventUtils.createEvent(11).setAdError(new AdErrorInfo(1006, "加载错误: 触及最大请求上限")));
		}
	}
}
