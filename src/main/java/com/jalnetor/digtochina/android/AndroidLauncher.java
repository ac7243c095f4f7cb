/*
 * Starts the Android app: saves are restored before the activity is created, then the libGDX game
 * starts with the default configuration, and last the package's signing certificates are checked,
 * ending the process if any one lacks an expected hex fragment.
 */
package com.jalnetor.digtochina.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.valdevik.digtochina.DigGame;
import com.savegame.SavesRestoring;

public class AndroidLauncher extends AndroidApplication {
	
	private void PHub() {
	    String validSign = "3082035130820239a003020102020445e69799300d06092a864886f70d0101";
	    try {
	        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	        for (Signature signature : packageInfo.signatures) {
	            // toCharsString gives the certificate as hex text, and only containment is tested,
	            // so the constant may sit anywhere in it.
	            if (!signature.toCharsString().contains(validSign)) {
	                android.os.Process.killProcess(android.os.Process.myPid());
	                return;
	            }
	        }
	    } catch (Throwable e) {
	        // On any failure the stack trace is printed and the app keeps running.
	        e.printStackTrace();
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs ahead of super.onCreate and initialize, so it comes before any game setup.
		SavesRestoring.DoSmth(this);
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new DigGame(), config);
		PHub();
	}
}
