/*
 * A beam made of count repeated segments of a looping 24 fps main animation, laid end to end along
 * the actor's rotation, with a start-cap animation drawn at its origin. It does nothing and draws
 * nothing until setCanDo(true). Once active, the cap switches from its start animation to a
 * looping one after the start duration passes, and the segments appear from half the cap's
 * duration onward. Contact through the sensor fixture deals one damage per activation, and no
 * tunnel is drawn.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class Laser extends MovingActor implements ICollidable, IDigger {

	private static final int Damage = 1;

	float timer = 0.0f;

	boolean active = false;

	boolean touched = false;

	/**
	 * Scratch vector reused for every segment offset in draw.
	 */
	Vector2 vec = new Vector2();

	/**
	 * Number of beam segments.
	 */
	int count;

	AssetManager man;
	TextureAtlas atlas;
	Animation<TextureRegion> anim;
	/**
	 * Cap animation drawn at the origin; it starts as laserStart and later points to
	 * laserStartLoop.
	 */
	Animation<TextureRegion> base;
	Animation<TextureRegion> laserStart;
	Animation<TextureRegion> laserStartLoop;

	TextureAtlas.AtlasRegion curFrame;

	public Laser(World world, AssetManager man, int count) {
		super(world, -2);

		body.getFixtureList().first().setSensor(true);

		this.count = count;
		this.man = man;

		atlas = man.get("enemies.txt");
		anim = new Animation(1 / 24f, atlas.findRegions("Demon/ENEMY_DEMON_LaserMain"));
		base = laserStart = new Animation(1 / 24f, atlas.findRegions("Demon/ENEMY_DEMORE_LaserStart"));
		laserStartLoop = new Animation(1 / 24f, atlas.findRegions("Demon/ENEMY_DEMORE_LaserStartLoop"));

		curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(0);

		// Each segment counts 2 px shorter than its frame, so neighbours overlap by 2 px; for
		// example, 32 px frames and count 5 give a width of 150.
		setSize((curFrame.getRegionWidth() - 2) * this.count, curFrame.getRegionHeight());
	}

	@Override
	public void act(float delta) {
		if (active) {
			// Checked before timer advances, so the switch to the loop happens on the frame after
			// timer passes the start duration.
			if (timer > base.getAnimationDuration())
				base = laserStartLoop;
			timer += delta;
			// The main animation loops, and the size is refreshed as frames change.
			curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(timer, true);
			setSize((curFrame.getRegionWidth() - 2) * count, curFrame.getRegionHeight());
		}
		super.act(delta);
	}

	@Override
	public boolean contact(Object other) {
		// Damage is dealt once per activation; setCanDo clears touched when it activates the laser.
		if (active && !touched && other instanceof Player) {
			Player play = (Player) other;
			play.takeDamage(Damage);
			touched = true;
		}
		return false;
	}

	@Override
	public void dispose() {
		// Unloads the enemy atlas through the asset manager before the body is destroyed.
		man.unload("enemies.txt");
		super.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(!active)
			return;
		
		float angle = getRotation();
		float x = getX();
		float y = getY();

		if (timer >= base.getAnimationDuration() * 0.5f) {
			for (int i = 0; i < count; i++) {
				// Segment i starts i*(frame width - 2) along a unit vector rotated by the actor's
				// angle; for example, i = 2 with 32 px frames is 60 px out.
				vec.set(1, 0).rotate(angle).scl((curFrame.getRegionWidth() - 2) * i);
				batch.draw(
					curFrame,
					vec.x + x, vec.y + y,
					getWidth() / 2, getHeight() / 2,
					curFrame.getRegionWidth(), curFrame.getRegionHeight(),
					1, 1,
					angle);
			}
		}

		// Drawn after the segments so the cap sits on top of them.
		TextureRegion region = base.getKeyFrame(timer, true);
		
		batch.draw(
				region,
				x, y,
				getWidth() / 2, getHeight() / 2,
				region.getRegionWidth(), region.getRegionHeight(),
				1, 1,
				angle);
		
	}

	@Override
	public void drawTunnel(Batch batch, Texture texture) {
	}

	@Override
	public void drawTunnel(Batch batch, Texture texture, ICoordMod mod) {
	}

	public void setCanDo(boolean b) {
		// Deactivating keeps the timer and only hides the beam and stops damage.
		active = b;
		// Activation restarts the timer, the start animation and the one hit.
		if (active) {
			timer = 0;
			touched = false;
			base = laserStart;
		}
	}
}
