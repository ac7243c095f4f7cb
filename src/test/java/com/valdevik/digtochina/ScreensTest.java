/*
 * Drives the game's screens with simulated taps and frames, then checks which stage is on top and
 * what Savemotron holds. The cases cover the intro leading through the controls tutorial into the
 * game, the three-page tutorial for each control type, the loading screen's hint and
 * release-to-continue, and one shop purchase.
 */
package com.valdevik.digtochina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.valdevik.digtochina.upgrades.UpgradesScreen;

import org.junit.Test;

import java.util.Arrays;

public class ScreensTest extends GdxTest {

	@Test
	public void introRunsSevenPagesThenLoadsTheGameWithTheTutorialOnTop() {
		tap(160, 45);
		// The cast fails unless the first tap leaves an IntroScreen on top.
		IntroScreen intro = (IntroScreen) top();
		for (int page = 0; page < 7; page++)
			tap(160, 240);
		assertTrue(DigGame.manager.isLoaded("NextScene") || DigGame.manager.getQueuedAssets() > 0);
		// Blocks until queued assets load, so the next taps don't depend on loading time.
		DigGame.manager.finishLoading();
		frames(1);
		// A frame alone doesn't leave the intro; a further tap is needed.
		assertTrue(top() == intro);
		tap(160, 240);
		assertTrue(top() instanceof ControlsScreen);
		assertTrue(Savemotron.LoadBool("NewGame", false));
		for (int page = 0; page < 3; page++)
			tap(160, 240);
		assertTrue(top() instanceof GameScene);
	}

	@Test
	public void controlsTutorialHasThreePagesForEachType() {
		accelerometer = true;
		for (String type : new String[] { "Tap", "Tilt", "Computer" }) {
			Savemotron.SaveVar("Controls", type, Savemotron.SaveSpot.Prefs);
			Controls.refresh();
			DigGame.PushStage(new ControlsScreen(DigGame.manager));
			tap(160, 240);
			tap(160, 240);
			assertTrue(top() instanceof ControlsScreen);
			tap(160, 240);
			assertTrue(top() instanceof TitleScreen);
		}
	}

	@Test
	public void loadingShowsAHintAndContinuesOnReleaseOnceLoaded() {
		Savemotron.SaveVar("NewGame", true);
		DigGame.SwapStage(new UpgradesScreen());
		tap(275, 455);
		FillLoadingScreen loading = (FillLoadingScreen) top();
		String hints = Gdx.files.internal("Hints.txt").readString();
		// Splitting on any line break means the hint must match one whole line of Hints.txt.
		assertTrue(Arrays.asList(hints.split("\\R")).contains(loading.text));
		DigGame.manager.finishLoading();
		tap(160, 240);
		assertTrue(loading.isDone());
		tap(160, 240);
		assertTrue(top() instanceof GameScene);
	}

	@Test
	public void shopBuysTheNextLevelWhenTheMoneyCoversIt() {
		Savemotron.SaveVar("pmoney", 60);
		DigGame.SwapStage(new UpgradesScreen());
		tap(80, 350);
		tap(200, 20);
		assertEquals(2, Savemotron.LoadInt("Engine"));
		// Starting from 60, the purchase costs 20 and leaves Engine at 2.
		assertEquals(40, Savemotron.LoadInt("pmoney"));
		frames(120);
		tap(200, 20);
		assertEquals(2, Savemotron.LoadInt("Engine"));
		assertEquals(40, Savemotron.LoadInt("pmoney"));
	}
}
