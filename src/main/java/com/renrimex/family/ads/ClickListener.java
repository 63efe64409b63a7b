/*
 * Adapts Android's click callback by passing each click and its view to
 * AdViewHolder.onClickStatic.
 */
package com.renrimex.family.ads;

import android.view.View;

public class ClickListener implements android.view.View.OnClickListener {

	public final AdViewHolder handler;

	public ClickListener(AdViewHolder handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		AdViewHolder.onClickStatic(handler, v);
	}
}
