/*
 * Unit-level rules checked mostly without rendering frames. These cover Savemotron's two spots,
 * defaults and totals, and Controls regions for each type, with inversion and escape on release.
 * They also cover shop prices, the fuel, heat, damage and boost logic in Player, the three launch
 * gauges, and how the loader lays out bands, tiles and spawns. Player tests call act directly on
 * an active player with fixed resistance, so time advances in exact steps.
 */
package com.valdevik.digtochina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.Savemotron.SaveSpot;
import com.valdevik.digtochina.actors.Demon;
import com.valdevik.digtochina.actors.Ghost;
import com.valdevik.digtochina.actors.HeatBomb;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.Mole;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.digtochina.actors.Snake;
import com.valdevik.digtochina.upgrades.UpgradesScreen;
import com.valdevik.digtochina.upgrades.UpgradesScreen.UpgradeState;

import org.junit.Test;

import java.util.List;

public class RulesTest extends GdxTest {

	@Test
	public void savemotronKeepsItsSpotsDefaultsAndTotals() {
		Savemotron.SaveVar("Controls", "Tilt", SaveSpot.Prefs);
		Savemotron.SaveVar("pmoney", 3);
		// LoadInt returns the given default when the key is absent.
		assertEquals(7, Savemotron.LoadInt("Radar", 7));
		// An unparsable value reads as the default and is also stored, since LoadVar then returns
		// "1".
		Savemotron.SaveVar("Seat", "junk", SaveSpot.Save);
		assertEquals(1, Savemotron.LoadInt("Seat", 1));
		assertEquals("1", Savemotron.LoadVar("Seat"));
		Savemotron.AddMoney(5);
		// AddMoney accumulates TotalMoney: 5 + 6 = 11.
		Savemotron.AddMoney(6);
		Savemotron.IncrementDay();
		assertEquals(11, Savemotron.LoadInt("TotalMoney"));
		assertEquals(1, Savemotron.GetDays());

		// Clearing the Save spot removes its keys, while the Prefs value survives and is not
		// visible through Save.
		Savemotron.ClearSave(SaveSpot.Save);
		assertNull(Savemotron.LoadVar("pmoney"));
		assertNull(Savemotron.LoadVar("Controls", SaveSpot.Save));
		assertEquals("Tilt", Savemotron.LoadVar("Controls", SaveSpot.Prefs));
	}

	@Test
	public void controlsReadTheirRegionsPerTypeWithInversionAndEscapeOnRelease() {
		// With Computer controls, a touch at (150, 300) steers left only, and one at y 100 boosts.
		touched = true;
		touchY = 300;
		touchX = 150;
		assertTrue(Controls.playerLeft() && !Controls.playerRight() && !Controls.playerBoost());
		touchY = 100;
		assertTrue(Controls.playerBoost());

		// With an accelerometer, refresh picks Tap; at y 100, x 150 steers neither way and x 210
		// steers right.
		accelerometer = true;
		Controls.refresh();
		assertEquals(Controls.ControlsType.Tap, Controls.getControlsType());
		assertFalse(Controls.playerLeft() || Controls.playerRight());
		touchX = 210;
		assertTrue(Controls.playerRight());

		Savemotron.SaveVar("Controls", "Tilt", SaveSpot.Prefs);
		Controls.refresh();
		touched = false;
		// With no touch, tilt steers from tiltY: +9 steers left and -9 right, and tiltMag comes to
		// 0.48 for these readings.
		tiltX = 3;
		tiltY = 9;
		assertTrue(Controls.playerLeft());
		assertEquals(0.48f, Controls.tiltMag(), 0.001f);
		tiltY = -9;
		assertTrue(Controls.playerRight());
		Controls.toggleInverse();
		assertTrue(Controls.playerLeft());

		// An unknown type in Prefs makes refresh fall back to Tap and store it.
		Savemotron.SaveVar("Controls", "Joystick", SaveSpot.Prefs);
		Controls.refresh();
		assertEquals("Tap", Savemotron.LoadVar("Controls", SaveSpot.Prefs));

		// Escape is false while held, true on the first check after release, then false again.
		keys.add(Input.Keys.ESCAPE);
		assertFalse(Controls.escape());
		keys.clear();
		assertTrue(Controls.escape());
		assertFalse(Controls.escape());
	}

	@Test
	public void shopPricesFollowTheirTablesAndStopAtTheLastLevel() {
		// Seat 8 and Radar 4 are past their tables and priced -1, and canUpgrade refuses them at
		// any amount; Seat 1 needs at least 20.
		assertEquals(20, UpgradesScreen.getPrice(UpgradeState.Seat, 1));
		assertEquals(2500, UpgradesScreen.getPrice(UpgradeState.Digger, 7));
		assertEquals(-1, UpgradesScreen.getPrice(UpgradeState.Seat, 8));
		assertEquals(1000, UpgradesScreen.getPrice(UpgradeState.Push, 1));
		assertEquals(300, UpgradesScreen.getPrice(UpgradeState.Cooler, 1));
		assertEquals(100, UpgradesScreen.getPrice(UpgradeState.Radar, 1));
		assertEquals(1000, UpgradesScreen.getPrice(UpgradeState.Radar, 2));
		assertEquals(2500, UpgradesScreen.getPrice(UpgradeState.Radar, 3));
		assertEquals(-1, UpgradesScreen.getPrice(UpgradeState.Radar, 4));
		assertTrue(UpgradesScreen.canUpgrade(20, UpgradeState.Seat, 1));
		assertFalse(UpgradesScreen.canUpgrade(19, UpgradeState.Seat, 1));
		assertFalse(UpgradesScreen.canUpgrade(100000, UpgradeState.Seat, 8));
	}

	/**
	 * Bypasses the launch: resistance 1 makes the fuel drain on every act.
	 */
	static Player runningPlayer() {
		loadScene();
		Player player = Player.curPlayer;
		player.active = true;
		player.setResistance(1);
		return player;
	}

	@Test
	public void fuelRunsOutIntoASlowDownThatEndsTheRun() {
		Player player = runningPlayer();
		// The fuel runs dry between 11.9 and 12.1 seconds. maxSpeed then drops to prestineSpeed ×
		// 1.2 / 1.4, so 7 becomes 6, and the run is done 1.3 seconds later.
		player.act(11.9f);
		player.act(0.2f);
		assertEquals(0, player.getFuel(), 0);
		assertEquals(player.prestineSpeed * 1.2f / 1.4f, player.maxSpeed, 0.001f);
		assertFalse(player.isDone());
		player.act(1.3f);
		assertTrue(player.isDone());

		player.heal();
		assertNotSame(field(player, "slowing"), field(player, "normal"));
		player.active = true;
		// At resistance 0, a second of act after heal leaves the tank full.
		player.setResistance(0);
		player.act(1);
		assertEquals(player.getMaxFuel(), player.getFuel(), 0);
		float fall = player.curSpeed;
		// A second heal leaves the fall speed unchanged.
		player.heal();
		player.act(1);
		assertEquals(fall, player.curSpeed, 0.001f);
	}

	@Test
	public void heatRisesOnHotTilesAndOverheatingHurtsEveryTwoSeconds() {
		Savemotron.SaveVar("Seat", 8);
		Player player = runningPlayer();
		// Tiles with heat 10 overheat the machine within two seconds; the next damage lands by 3.1
		// seconds.
		player.setTileHeat(10);
		player.act(1);
		player.act(1);
		assertTrue(player.isOverHeat());
		assertEquals(8, player.getHealth());
		player.act(1.1f);
		assertEquals(7, player.getHealth());
		player.setTileHeat(0);
		// Eight seconds on cool tiles bring heat down to 15 and end the overheat.
		player.act(8);
		assertEquals(15, player.getHeatVal(), 0.01f);
		assertFalse(player.isOverHeat());

		// Of two back-to-back hits only the first counts; after one second the next hit lands
		// again.
		player.takeDamage(1);
		player.takeDamage(1);
		assertEquals(6, player.getHealth());
		player.act(1);
		player.takeDamage(1);
		assertEquals(5, player.getHealth());

		// The hit flash draws the machine translucent white.
		Batch batch = mock(Batch.class);
		player.act(0.12f);
		player.draw(batch, 1);
		player.draw(batch, 1);
		// verify expects exactly one call, so only one of the two draws sets the flash tint.
		verify(batch).setColor(1, 1, 1, 0.35f);
	}

	@Test
	public void boostDrainsTheMeterUntilItMustRechargeAndMoneyIsStowed() {
		Player player = runningPlayer();
		keys.add(Input.Keys.SPACE);
		// While held, the meter discharges through the first second, is empty and charging by four
		// seconds, and keeps charging while the button stays down; four seconds after release it
		// is Ready.
		player.act(1);
		assertEquals(BoostState.Discharge, player.getBoostState());
		player.act(3);
		assertEquals(BoostState.Charge, player.getBoostState());
		player.act(1);
		assertEquals(BoostState.Charge, player.getBoostState());
		keys.clear();
		player.act(4);
		assertEquals(BoostState.Ready, player.getBoostState());

		Savemotron.SaveVar("pmoney", 10);
		player.addMoney(5, false);
		// stowMoney banks the run money, 10 + 5 = 15, and empties the run.
		assertEquals(5, player.stowMoney());
		assertEquals(0, player.getMoney());
		assertEquals(15, Savemotron.LoadInt("pmoney"));
		assertFalse(player.isWin());
		// isWin becomes true once y is below zero.
		player.setY(-1);
		assertTrue(player.isWin());
	}

	@Test
	public void gaugesGiveTheirResults() {
		Player player = runningPlayer();
		QuicktimeGauge single = new QuicktimeGauge(player);
		single.act(0.5f);
		touched = true;
		single.act(0.1f);
		assertTrue(single.isFinished());
		// The expected fill works out to 0.25 + 0.1 × 1.0 = 0.35.
		float fill = 0.25f + 0.1f * (2 * 0.25f + 0.5f);
		// Acting after the press leaves the result where the press stopped it.
		single.act(1);
		assertEquals(fill, single.getResult(), 0.001f);

		touched = false;
		DblQuicktimeGauge dbl = new DblQuicktimeGauge(player);
		// Each round releases and then touches, giving two separate presses; the result is the
		// mean of the two fills.
		for (int press = 0; press < 2; press++) {
			touched = false;
			dbl.act(0.1f);
			touched = true;
			dbl.act(0.1f);
		}
		assertTrue(dbl.isFinished());
		assertEquals((dbl.fillAmount1 + dbl.fillAmount2) / 2, dbl.getResult(), 0);

		touched = false;
		TapQuicktimeGauge tap = new TapQuicktimeGauge(player, 0);
		// Without taps, five seconds do not finish this gauge, and its result stays at 0.1.
		tap.act(5);
		assertFalse(tap.isFinished());
		assertEquals(0.1f, tap.getResult(), 0);
		// Touch alternates every 0.05 seconds for fifteen presses; justStarted is true only on the
		// first.
		for (int i = 0; i < 30; i++) {
			touched = i % 2 == 0;
			tap.act(0.05f);
			assertEquals(i == 0, tap.justStarted());
		}
		tap.act(2);
		assertTrue(tap.isFinished());
		assertTrue(tap.getResult() > 0.5f && tap.getResult() <= 1);
	}

	/** The band of a height on the map, from the loader's band ratios. */
	static int band(float y) {
		float row = (GameSceneLoader.PixelHeight - y) / GameSceneLoader.TileSize;
		int rows = 0;
		for (int i = 0; i < GameSceneLoader.Ratios.length; i++) {
			rows += (int) Math.ceil(GameSceneLoader.Ratios[i] * GameSceneLoader.TileHeight);
			if (row < rows)
				return i;
		}
		return -1;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loaderBuildsThirteenBandsWithTheirTilesAndSpawns() {
		GameScene scene = loadScene();
		TiledMapTileLayer layer = (TiledMapTileLayer) ((TiledMap) field(scene, "map")).getLayers().get(0);
		int rows = 0;
		for (int i = 0; i < GameSceneLoader.Ratios.length; i++) {
			// Band sets mirror around band 6: band i uses set i up to 6 and set 12 - i after it,
			// so band 9 reuses set 3.
			int tiles = i > 6 ? 12 - i : i;
			// Layer rows count up from the bottom, so the band's middle row is 673 minus the rows
			// above the band and half its own height.
			int middle = 673 - rows - (int) (GameSceneLoader.Ratios[i] * GameSceneLoader.TileHeight / 2);
			float speed = (Float) layer.getCell(3, middle).getTile().getProperties().get("Speed");
			float heat = (Float) layer.getCell(3, middle).getTile().getProperties().get("Heat");
			// Band 1 also holds the rock veins.
			if (i != 1) {
				float resist = GameSceneLoader.LayerResist[tiles];
				// Each tile's Speed is its band's resist scaled by 0.75 or 1.7, and its Heat is
				// scaled by the same factor.
				assertTrue(speed == resist * 0.75f || speed == resist * 1.7f);
				assertEquals(GameSceneLoader.LayerHeat[tiles] * (speed == resist * 0.75f ? 0.75f : 1.7f), heat, 0.001f);
			}
			rows += (int) Math.ceil(GameSceneLoader.Ratios[i] * GameSceneLoader.TileHeight);
		}

		Class<?>[] enemies = { Mole.class, Ghost.class, Snake.class, HeatBomb.class, Demon.class };
		for (IDigger digger : (List<IDigger>) field(scene, "diggers")) {
			int band = band(((Actor) digger).getY());
			// The mirrored index has only five entries, so every digger must lie in bands 0 to 4
			// or 8 to 12; band 3 and band 9 both require a HeatBomb.
			assertTrue(enemies[band > 6 ? 12 - band : band].isInstance(digger));
		}
		// Only the money bags beside an epic may lie in the center band.
		Epic epic = (Epic) field(scene, "epic");
		for (MovingActor pickup : (List<MovingActor>) field(scene, "pickups"))
			assertTrue(band(pickup.getY()) != 6 || epic != null && Math.abs(pickup.getY() - epic.getY()) <= 50);
	}
}
