/*
 * Robolectric tests for AndroidLauncher. A normal launch must register the activity as Gdx.app,
 * hand libGDX a DigGame and leave the process running. When the package manager reports an
 * arbitrary signature for the app's own package, the same launch must end the process.
 * ShadowAndroidGraphics makes the GLES 2 probe pass, so both launches get as far as the game.
 */
package com.jalnetor.digtochina.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Process;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.valdevik.digtochina.DigGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * instrumentedPackages lets Robolectric apply the shadow to a libGDX backend class as well as to
 * Android classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	/** Stands in for the phone's GPU: Robolectric has no EGL to answer libGDX's GLES 2 probe. */
	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	@Test
	public void startHandsTheGameToLibgdxAndLives() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

		assertSame(launcher, Gdx.app);
		assertTrue(launcher.getApplicationListener() instanceof DigGame);
		// ShadowProcess records kill requests instead of ending the test JVM, so this checks that
		// the launcher asked for none.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void foreignSignatureEndsTheProcess() {
		PackageInfo info = new PackageInfo();
		// Installs package info under the running app's own package name, so its signature lookup
		// returns this made-up signature.
		info.packageName = RuntimeEnvironment.getApplication().getPackageName();
		info.signatures = new Signature[] { new Signature("0102030405") };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

		Robolectric.buildActivity(AndroidLauncher.class).setup();

		// Only the recorded kill is checked; the activity itself is not inspected.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
