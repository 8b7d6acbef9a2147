// Stand-in for PAX GLComm (not served by any registry reached here): the logging calls of
// CommBleServer and PaxUsbConnectionHandler, written to logcat until the level is set to none.
package com.pax.gl.commhelper.impl;

import android.util.Log;

public class GLCommDebug {

	public enum EDebugLevel {
		DEBUG_LEVEL_NONE
	}

	private static volatile EDebugLevel level;

	public static void setDebugLevel(EDebugLevel debugLevel) {
		level = debugLevel;
	}

	/** Debug. */
	public static void b(String tag, String msg) {
		if (level != EDebugLevel.DEBUG_LEVEL_NONE) {
			Log.d(tag, msg);
		}
	}

	/** Error. */
	public static void c(String tag, String msg) {
		if (level != EDebugLevel.DEBUG_LEVEL_NONE) {
			Log.e(tag, msg);
		}
	}

	/** Warning. */
	public static void d(String tag, String msg) {
		if (level != EDebugLevel.DEBUG_LEVEL_NONE) {
			Log.w(tag, msg);
		}
	}
}
