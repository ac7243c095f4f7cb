/*
 * Plays runs of GameScene headless. The launch gauge depends on the saved Engine level, and the
 * player falls through the bands until the fuel ends. It also covers pickups and enemy contacts,
 * the epic, the HUD and radar, the pause menu, the end-of-day panel and reaching the far side.
 * Each test loads a fresh scene through the asset manager and launches with a tap, then advances
 * by rendering frames or by calling act directly. Private state and the Savemotron totals are read
 * back to check the results.
 */
package com.valdevik.digtochina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.Demon;
import com.valdevik.digtochina.actors.FuelPickup;
import com.valdevik.digtochina.actors.Ghost;
import com.valdevik.digtochina.actors.HeatBomb;
import com.valdevik.digtochina.actors.ICollidable;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.Label;
import com.valdevik.digtochina.actors.Laser;
import com.valdevik.digtochina.actors.Mole;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.digtochina.actors.Snake;
import com.valdevik.digtochina.upgrades.UpgradesScreen;

import org.junit.Test;

import java.util.List;

public class GameTest extends GdxTest {

	/** Stops the launch gauge with one press and waits for the launch. */
	static Player launch() {
		tap(160, 240);
		// Doubling the frame time makes 100 frames cover about 3.3 seconds; delta stays at 1/30
		// for the rest of the test.
		delta = 1 / 30f;
		frames(100);
		return Player.curPlayer;
	}

	@Test
	public void launchGaugeIsChosenByEngineLevelAndItsResultSetsTheBoost() {
		// With no Engine saved, the tap gauge is used; level 5 gives the double gauge and level 8
		// a QuicktimeGauge.
		assertTrue(loadScene().gauge instanceof TapQuicktimeGauge);
		Savemotron.SaveVar("Engine", 5);
		assertTrue(loadScene().gauge instanceof DblQuicktimeGauge);
		Savemotron.SaveVar("Engine", 8);
		QuicktimeGauge gauge = (QuicktimeGauge) loadScene().gauge;
		frames(20);
		tap(160, 240);
		Player player = Player.curPlayer;
		// The loop stops on the first frame the player becomes active, giving up after thirty.
		for (int i = 0; i < 30 && !player.active; i++)
			frames(1);
		// The boost is one plus the gauge result: for example, a result of 0.6 gives a boost of
		// 1.6, within 0.05.
		assertEquals(gauge.getResult() + 1, (Float) field(player, "boost"), 0.05f);
		// Speed is negative going down, so being below -maxSpeed shows that the boost is applied.
		assertTrue(player.curSpeed < -player.maxSpeed);
		// The finished gauge has removed itself from the stage.
		assertNull(gauge.getStage());
	}

	@Test
	public void digFallsThroughTheBandsUntilTheFuelRunsOut() {
		loadScene();
		Player player = launch();
		float y = player.getY();
		frames(60);
		assertTrue(player.getY() < y);
		assertTrue(player.getResistance() > 0);

		// LEFT turns curRot negative; after toggleInverse, the same key turns it positive.
		keys.add(Input.Keys.LEFT);
		frames(10);
		assertTrue(player.curRot < 0);
		keys.clear();
		Controls.toggleInverse();
		keys.add(Input.Keys.LEFT);
		frames(30);
		assertTrue(player.curRot > 0);
		keys.clear();

		// Because launch left delta at 1/30, these 400 frames are over 13 seconds of game time,
		// enough to burn the fuel and end the run.
		frames(400);
		assertTrue(player.isDone());
		assertEquals(1, Savemotron.GetDays());
		assertTrue(Savemotron.LoadInt("TotalDepth") > 0);
		// The banked money includes at least the depth bonus.
		assertTrue(Savemotron.LoadInt("pmoney") >= GameScene.getDepthMoney());
	}

	/**
	 * Holds Escape for one frame and releases it the next, since Controls.escape reports on
	 * release.
	 */
	static void pressEscape() {
		keys.add(Input.Keys.ESCAPE);
		frames(1);
		keys.clear();
		frames(1);
	}

	/** Touches the player and lets the hit immunity run out; returns the damage it did. */
	static int hit(ICollidable other, Player player) {
		int before = player.damage;
		other.contact(player);
		player.act(1.1f);
		return player.damage - before;
	}

	@SuppressWarnings("unchecked")
	static <T> T digger(GameScene scene, Class<T> type) {
		// Returns the first entry of the scene's private diggers list of the given type, and fails
		// the test if there is none.
		for (IDigger d : (List<IDigger>) field(scene, "diggers")) {
			if (type.isInstance(d))
				return (T) d;
		}
		throw new AssertionError(type);
	}

	@Test
	public void pickupsActOnceAndEnemiesHurtOnContact() {
		Savemotron.SaveVar("Seat", 8);
		GameScene scene = loadScene();
		Player player = Player.curPlayer;
		World world = player.body.getWorld();
		TextureAtlas atlas = DigGame.manager.get("pickups.txt");
		Animation<TextureRegion> art = new Animation<TextureRegion>(1, atlas.findRegion("Gems_CRUST_Coke"));

		Pickup gem = new Pickup(world, art, 10);
		scene.addActor(gem);
		// A pickup pays out only once: the first contact returns true, and a second one returns
		// false and adds nothing.
		assertTrue(gem.contact(player));
		assertFalse(gem.contact(player));
		assertEquals(10, player.getMoney());
		assertEquals(1, player.pickups);
		assertNull(gem.getStage());
		// The money label is the last actor added to the scene.
		Label label = (Label) scene.getActors().peek();
		assertEquals("$10", field(label, "text"));

		// Two active seconds burn fuel. The single FuelPickup refills only once even when touched
		// twice, which leaves the tank one short of full.
		player.active = true;
		player.act(2);
		player.active = false;
		FuelPickup fuel = new FuelPickup(world, art);
		scene.addActor(fuel);
		fuel.contact(player);
		fuel.contact(player);
		assertEquals(player.getMaxFuel() - 1, player.getFuel(), 0.01f);
		FuelPickup more = new FuelPickup(world, art);
		scene.addActor(more);
		// A pickup worth 5 more than covers the remaining gap, and fuel stops at the maximum.
		more.fuel = 5;
		more.contact(player);
		assertEquals(player.getMaxFuel(), player.getFuel(), 0.01f);

		DamagePickup rock = new DamagePickup(world, art, 1);
		// The rock hurts on its first contact only.
		assertEquals(1, hit(rock, player));
		assertEquals(0, hit(rock, player));

		Mole mole = digger(scene, Mole.class);
		// Moles hurt on every contact; the ghost, heat bomb and demon hurt only on their first.
		assertEquals(1, hit(mole, player));
		assertEquals(1, hit(mole, player));
		for (Class<?> once : new Class<?>[] { Ghost.class, HeatBomb.class, Demon.class }) {
			ICollidable enemy = (ICollidable) digger(scene, once);
			assertEquals(1, hit(enemy, player));
			assertEquals(0, hit(enemy, player));
		}
		Snake snake = digger(scene, Snake.class);
		assertEquals(1, hit(snake, player));
		// After the snake's head has hit, its following part does no damage.
		assertEquals(0, hit((ICollidable) field(snake, "nextPart"), player));

		Laser laser = (Laser) field(digger(scene, Demon.class), "laser");
		// The laser does nothing until setCanDo(true) and an act extend it.
		assertEquals(0, hit(laser, player));
		laser.setCanDo(true);
		laser.act(0);
		int segment = ((TextureAtlas) DigGame.manager.get("enemies.txt")).findRegion("Demon/ENEMY_DEMON_LaserMain").getRegionWidth();
		// Extended, it spans two segments that overlap by two pixels each: a 40-pixel region gives
		// a width of 76.
		assertEquals(2 * (segment - 2), laser.getWidth(), 0);
		assertEquals(1, hit(laser, player));
		// Eight hits have landed by this point (rock, two moles, ghost, heat bomb, demon, snake,
		// laser), and health reads zero.
		assertEquals(0, player.getHealth());
		laser.setCanDo(false);
		// Switching the laser off and on again re-arms it, so it hurts once more.
		laser.setCanDo(true);
		assertEquals(1, hit(laser, player));
	}

	@Test
	public void anEpicIsCollectedOncePerKindAcrossDays() {
		loadScene();
		Player player = Player.curPlayer;
		Epic epic = new Epic(DigGame.manager);
		epic.setPosition(player.getX() - 1, player.getY() - 1);
		// Two acts with the player overlapping the epic still count only one collection.
		epic.act(0);
		epic.act(0);
		assertEquals(1, player.epics);

		loadScene();
		Epic again = new Epic(DigGame.manager);
		// The same kind placed in a new scene gives nothing, so collection persists between
		// scenes.
		again.kind = epic.kind;
		again.setPosition(Player.curPlayer.getX() - 1, Player.curPlayer.getY() - 1);
		again.act(0);
		assertEquals(0, Player.curPlayer.epics);
	}

	@Test
	public void hudShowsBankedPlusRunMoneyBoostStateAndTheBoughtRadar() {
		Savemotron.SaveVar("pmoney", 100);
		// Radar level 4 gives the L3Radar.
		Savemotron.SaveVar("Radar", 4);
		loadScene();
		Player player = launch();
		player.addMoney(5, false);
		// Holding boost for 90 frames, three seconds at 1/30, keeps the meter in Discharge.
		keys.add(Input.Keys.SPACE);
		frames(90);
		// HUD money is the 100 banked plus the current run's money.
		assertEquals(100 + player.getMoney(), field(GameScene.hud, "money"));
		assertEquals(BoostState.Discharge, GameScene.hud.canBoost);
		assertTrue(field(GameScene.hud, "radar") instanceof L3Radar);

		// Radar level 1 builds no radar, level 2 an L1Radar and level 3 an L2Radar; index level -
		// 1 picks the expected class.
		Class<?>[] radars = { null, L1Radar.class, L2Radar.class };
		for (int level = 1; level <= 3; level++) {
			Savemotron.SaveVar("Radar", level);
			Object radar = field(new Hud(DigGame.manager), "radar");
			assertTrue(level == 1 ? radar == null : radars[level - 1].isInstance(radar));
		}
	}

	@Test
	public void pauseResumesRetriesOrBanksTheRunForTheMenu() {
		GameScene scene = loadScene();
		launch();
		// A tap near the top-left corner pauses, and a tap at (50, 410) resumes the same scene
		// object.
		tap(30, 455);
		assertTrue(top() instanceof PauseScreen);
		tap(50, 410);
		assertSame(scene, top());

		pressEscape();
		assertTrue(top() instanceof PauseScreen);
		// A tap at (100, 160) retries: a FillLoadingScreen loads a new GameScene under NextScene,
		// not the paused one.
		tap(100, 160);
		assertTrue(top() instanceof FillLoadingScreen);
		DigGame.manager.finishLoading();
		assertTrue(DigGame.manager.get("NextScene") != scene);

		loadScene();
		Player player = launch();
		player.addMoney(7, false);
		pressEscape();
		int run = player.getMoney();
		// A tap at (220, 160) quits to the title and banks the run money plus the depth bonus.
		tap(220, 160);
		assertTrue(top() instanceof TitleScreen);
		assertEquals(run + GameScene.getDepthMoney(), Savemotron.LoadInt("pmoney"));
	}

	@Test
	public void endOfDayPanelSavesTheTotalsThenOffersNextDayOrUpgrades() {
		Savemotron.SaveVar("pmoney", 15);
		Savemotron.SaveVar("NewGame", true);
		GameScene scene = loadScene();
		// Snapshot of the managed meshes, compared once the next day's scene is showing.
		String meshes = Mesh.getManagedStatus();
		Player player = launch();
		player.addMoney(10, false);
		// The hit ends the run, and two frames later the end-of-day menu exists.
		player.takeDamage(1);
		frames(2);
		AfterScreen menu = scene.menu;
		int money = (Integer) field(menu, "money"), depth = (Integer) field(menu, "depth");
		assertTrue(money >= 10);
		assertEquals(15, field(menu, "prevMoney"));
		// pmoney adds the earned money and depth to the 15 banked before, while TotalMoney holds
		// only the earned part.
		assertEquals(15 + money + depth, Savemotron.LoadInt("pmoney"));
		assertEquals(money + depth, Savemotron.LoadInt("TotalMoney"));
		assertEquals(1, Savemotron.LoadInt("TotalDamage"));
		assertEquals(1, Savemotron.GetDays());
		assertTrue(field(menu, "alert") != null);

		Savemotron.SaveVar("pmoney", 0);
		menu.setMoney(0);
		// With pmoney at zero and only 19 from depth, the alert is gone after one frame.
		menu.setDepth(19);
		frames(1);
		assertNull(field(menu, "alert"));
		// A tap at (220, 186) starts the next day through a FillLoadingScreen; once loading
		// finishes, a centre tap enters the new scene.
		tap(220, 186);
		assertTrue(top() instanceof FillLoadingScreen);
		// The last day's scene and the loading screen release their batches.
		DigGame.manager.finishLoading();
		tap(160, 240);
		assertTrue(top() instanceof GameScene);
		assertEquals(meshes, Mesh.getManagedStatus());

		loadScene();
		launch().takeDamage(1);
		frames(2);
		// A tap at (100, 186) opens the shop instead; this second finished run makes the day count
		// two.
		tap(100, 186);
		assertTrue(top() instanceof UpgradesScreen);
		assertEquals(2, Savemotron.GetDays());
	}

	@Test
	public void theFarSideBanksTheMoneyAndPlaysTheEnding() {
		loadScene();
		Player player = launch();
		player.addMoney(30, false);
		int run = player.getMoney();
		// A y below zero is the far side, so one frame is enough to switch to the ending and bank
		// the run plus depth money.
		player.setY(-10);
		frames(1);
		assertTrue(top() instanceof EndingScreen);
		assertEquals(run + GameScene.getDepthMoney(), Savemotron.LoadInt("pmoney"));
	}
}
