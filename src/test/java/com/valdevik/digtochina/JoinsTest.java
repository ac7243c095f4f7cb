/*
 * Checks three links between parts. Inverted steering survives a restart through the Prefs spot.
 * The generated map places snakes. The band-name label shows Crust and then hides after five
 * seconds.
 */
package com.valdevik.digtochina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.digtochina.actors.Snake;

import org.junit.Test;

import java.util.List;

public class JoinsTest extends GdxTest {

	@Test
	public void invertedSteeringIsReadBackFromPrefsAfterARestart() {
		Controls.toggleInverse();
		// A restart: the Save file and the cache go, the Prefs file stays.
		Savemotron.ClearSave(Savemotron.SaveSpot.Save);
		// create reads the settings back while the Save spot is empty.
		game.create();
		assertTrue(Controls.isInvertX());
	}

	@Test
	public void theAsthenosphereBandsGetSnakes() {
		@SuppressWarnings("unchecked")
		List<IDigger> diggers = (List<IDigger>) field(loadScene(), "diggers");
		int snakes = 0;
		for (IDigger d : diggers) {
			if (d instanceof Snake)
				snakes++;
		}
		assertTrue(snakes > 0);
	}

	@Test
	public void theBandNameHidesAfterFiveSeconds() {
		GameScene scene = loadScene();
		// A height of 65000 lies in the Crust band.
		Player.curPlayer.setY(65000);
		frames(2);
		Object layer = field(scene, "layer");
		assertEquals("Crust", field(layer, "text"));
		assertTrue((Boolean) field(layer, "enabled"));
		// 310 frames at 1/60 are just over five seconds.
		frames(5 * 60 + 10);
		assertFalse((Boolean) field(layer, "enabled"));
	}
}
