/*
 * Walks the menus by taps on the 320x480 view. The title's play button goes to the intro once and
 * to the shop after that. Settings and credits screens have a back button. Option toggles change
 * their images and are saved in Prefs. The tap/tilt switch appears only with an accelerometer.
 * Music loading is replaced by a newer song. Clearing data asks for confirmation and wipes only
 * the Save spot.
 */
package com.valdevik.digtochina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valdevik.digtochina.upgrades.UpgradesScreen;

import org.junit.Test;

public class MenusTest extends GdxTest {

	@Test
	public void titlePlayShowsTheIntroOnceThenTheShop() {
		// The press is held for three frames without leaving the title, so play acts on release.
		touchX = 160;
		touchY = 45;
		touched = true;
		frames(3);
		assertTrue(top() instanceof TitleScreen);
		touched = false;
		frames(1);
		assertTrue(top() instanceof IntroScreen);
		// The first play marks IntroDone, so after a restart the same tap goes straight to the
		// shop.
		assertTrue(Savemotron.LoadBool("IntroDone", false));

		game.create();
		tap(160, 45);
		assertTrue(top() instanceof UpgradesScreen);
	}

	@Test
	public void titleSettingsAndCreditsAndBack() {
		tap(50, 25);
		assertTrue(top() instanceof OptionsScreen);
		// (50, 35) is the back button on both the options and credits screens.
		tap(50, 35);
		assertTrue(top() instanceof TitleScreen);
		tap(265, 25);
		assertTrue(top() instanceof CreditsScreen);
		tap(50, 35);
		assertTrue(top() instanceof TitleScreen);
	}

	@Test
	public void optionTogglesSwitchTheirImageAndPersistInPrefs() {
		tap(50, 25);
		OptionsScreen options = (OptionsScreen) top();
		// These taps turn music and sound off and inversion on.
		tap(70, 195);
		tap(250, 195);
		tap(93, 282);
		assertSame(options.atlas.findRegion("OPTIONS_Music_Off"), options.music.region);
		assertSame(options.atlas.findRegion("OPTIONS_Sound_Off"), options.sound.region);
		assertSame(options.atlas.findRegion("OPTIONS_Inv_Yes"), options.inverse.region);
		assertFalse(Savemotron.LoadBool("Music", true, Savemotron.SaveSpot.Prefs));
		assertFalse(Savemotron.LoadBool("Sounds", true, Savemotron.SaveSpot.Prefs));
		assertTrue(Savemotron.LoadBool("InvertX", false, Savemotron.SaveSpot.Prefs));
		// A second music tap turns music back on.
		tap(70, 195);
		assertTrue(Musicmotron.canPlayMusic());
	}

	@Test
	public void tapAndTiltSwitchOnlyWithAnAccelerometer() {
		assertEquals(Controls.ControlsType.Computer, Controls.getControlsType());
		tap(50, 25);
		// Without an accelerometer, the controls stay Computer and the options screen builds no
		// tap/tilt toggle.
		assertEquals(null, ((OptionsScreen) top()).taptilt);

		accelerometer = true;
		Controls.refresh();
		assertEquals(Controls.ControlsType.Tap, Controls.getControlsType());
		// A new options screen is built after refresh so that it sees the accelerometer.
		DigGame.SwapStage(new OptionsScreen());
		tap(160, 325);
		assertEquals(Controls.ControlsType.Tilt, Controls.getControlsType());
		assertEquals("Tilt", Savemotron.LoadVar("Controls", Savemotron.SaveSpot.Prefs));
	}

	@Test
	public void aNewSongCancelsOneStillLoadingAndAFadeNeedsNoSong() {
		Musicmotron.Stop();
		Musicmotron.Play("TitleScreen.mp3");
		// Playing Ending while TitleScreen is still queued drops the TitleScreen load.
		Musicmotron.Play("Ending.mp3");
		DigGame.manager.finishLoading();
		assertFalse(DigGame.manager.isLoaded("TitleScreen.mp3"));
		assertTrue(DigGame.manager.isLoaded("Ending.mp3"));

		Musicmotron.Stop();
		// fadeOut and update with no song playing must run without failing.
		Musicmotron.fadeOut();
		Musicmotron.update(0.1f);
	}

	@Test
	public void clearDataAsksFirstAndClearsOnlyTheSaveFile() {
		Savemotron.SaveVar("pmoney", 500);
		// Music off is stored in Prefs, which clearing data keeps.
		Musicmotron.toggleMusic();
		tap(50, 25);
		OptionsScreen options = (OptionsScreen) top();
		tap(160, 115);
		assertTrue(options.confirm.getEnabled());
		// (190, 217) declines the confirmation and (120, 217) accepts it.
		tap(190, 217);
		assertFalse(options.confirm.getEnabled());
		assertEquals(500, Savemotron.LoadInt("pmoney"));

		tap(160, 115);
		tap(120, 217);
		assertEquals(0, Savemotron.LoadInt("pmoney"));
		assertFalse(Savemotron.LoadBool("Music", true, Savemotron.SaveSpot.Prefs));
	}
}
