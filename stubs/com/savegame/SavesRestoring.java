package com.savegame;

import android.app.Activity;

/**
 * Stand-in for outside code that cannot be had: the launcher calls it before anything else to
 * restore saves. It restores nothing.
 */
public class SavesRestoring {
	public static void DoSmth(Activity activity) {
	}
}
