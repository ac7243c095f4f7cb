/*
 * Checks start-up: GameScene has a loader, title music loads and the title shows; with the warning
 * flag on, a warning stays up until a press is released.
 */
package com.valdevik.digtochina;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GdxTest {

	@Test
	public void createRegistersTheSceneLoaderStartsMusicAndShowsTheTitle() {
		assertNotNull(DigGame.manager.getLoader(GameScene.class));
		DigGame.manager.finishLoading();
		assertTrue(DigGame.manager.isLoaded("TitleScreen.mp3"));
		assertTrue(top() instanceof TitleScreen);
	}

	@Test
	public void warningScreenShowsTheTitleAfterAPressAndRelease() {
		DigGame.DisplayFireFoxWarning = true;
		try {
			game.create();
		} finally {
			// Reset in finally so the static flag is off for later tests even if create throws.
			DigGame.DisplayFireFoxWarning = false;
		}
		assertTrue(top() instanceof WarningScreen);
		touched = true;
		frames(2);
		assertTrue(top() instanceof WarningScreen);
		touched = false;
		frames(1);
		assertTrue(top() instanceof TitleScreen);
	}
}
