/*
 * Static logging helpers gated by two global flags in AdRenderFactory, one for errors and one for
 * debug messages. Both write at error level and drop any exception that Log throws.
 */
package com.renrimex.family.ads;

import android.util.Log;

import com.renrimex.family.core.AdRenderFactory;

public class Logger {
	public static void logErrorIfEnabled(String tag, String msg) {
		if (AdRenderFactory.logEnabled) {
			try {
				Log.e(tag, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void logDebugIfEnabled(String tag, String msg) {
		if (AdRenderFactory.debugEnabled) {
			try {
				Log.e(tag, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void logError(String msg) {
		logErrorIfEnabled("RENRIMEX_SDK", msg);
	}

	public static void logDebug(String msg) {
		logDebugIfEnabled("RENRIMEX_SDK", msg);
	}
}
