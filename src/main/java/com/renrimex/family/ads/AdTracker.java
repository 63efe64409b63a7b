/*
 * Holds the AdConfig returned by adInfo.copy() for one ad and reports events about it. Each report
 * method builds a different event object from the view, this config and optional data. It then
 * passes that event, with the view's context, to eventSender, which the constructor sets to an
 * AdEventSender. A null view turns any report into a no-op.
 */
package com.renrimex.family.ads;

import android.view.View;

public class AdTracker {
	/**
	 * Given to every event this object builds; refreshIds forwards to it.
	 */
	public AdConfig tracker;
	public ContextCallback eventSender;
	public AdActionListener callback;

	public AdTracker(AdConfig adInfo) {
		tracker = adInfo.copy();
		eventSender = new AdEventSender();
	}

	public void reportClickEvent(View view, String data) {
		if (view == null) {
			return;
		}
		ClickEvent event = new ClickEvent(view, tracker, data);
		if (eventSender != null) {
			// The view is both the event's anchor and the source of the context it is sent with.
			eventSender.onContextReady(view.getContext(), event);
		}
	}

	public void setAdListener(AdActionListener listener) {
		callback = listener;
	}

	public void reportExposure(View view) {
		if (view == null) {
			return;
		}
		ChannelAdEvent event = new ChannelAdEvent(view, tracker, "");
		if (eventSender != null) {
			eventSender.onContextReady(view.getContext(), event);
		}
	}

	public void reportDownload(View view) {
		if (view == null) {
			return;
		}
		DownloadEvent event = new DownloadEvent(view, tracker, "");
		if (eventSender != null) {
			eventSender.onContextReady(view.getContext(), event);
		}
	}

	public void reportInstall(View view) {
		if (view == null) {
			return;
		}
		InstallEvent event = new InstallEvent(view, tracker, "");
		if (eventSender != null) {
			eventSender.onContextReady(view.getContext(), event);
		}
	}

	public void refreshIds() {
		if (tracker != null) {
			tracker.refreshIds();
		}
	}

	public void reportExposureEvent(View view, String data) {
		if (view == null) {
			return;
		}
		ExposureEvent event = new ExposureEvent(view, tracker, data);
		if (eventSender != null) {
			eventSender.onContextReady(view.getContext(), event);
		}
	}

	public void reportClick(View view) {
		if (view == null) {
			return;
		}
		// reportClick sends a BannerSlot event. reportClickEvent is the method that builds a
		// ClickEvent with caller data.
		BannerSlot slot = new BannerSlot(view, tracker, "");
		if (eventSender != null) {
			eventSender.onContextReady(view.getContext(), slot);
		}
	}

	public void reportTouch(View view) {
		if (view == null) {
			return;
		}
		ViewAd ad = new ViewAd(view, tracker, "");
		if (eventSender != null) {
			eventSender.onContextReady(view.getContext(), ad);
		}
	}
}
