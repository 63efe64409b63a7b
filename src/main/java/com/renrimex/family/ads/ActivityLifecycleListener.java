/*
 * Callback pair through which an implementer is told that an activity paused or resumed.
 */
package com.renrimex.family.ads;

import android.app.Activity;

public interface ActivityLifecycleListener {
	public void onActivityPause(Activity activity);
	public void onActivityResume(Activity activity);
}
