/*
 * Coffin enemy that sleeps until the player comes within 350 vertical units, then plays its
 * animation once. While active, it reshapes an extra sensor box each frame to follow the frame,
 * offset to the facing side. The facing `xScl` is picked at random as ±1 at construction and
 * mirrors both the drawing and the box. Sounds play only when the player is within 320 units
 * horizontally, and contact damages the player once.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.Soundmotron;

public class Ghost extends MovingActor implements ICollidable, IDigger {
	private Animation<TextureRegion> anim;
	private TextureRegion frame0;
	private TextureRegion frame;
	
	/**
	 * Facing: 1 or -1; mirrors both drawing and the sensor box offset.
	 */
	private int xScl = 1;
	private float timer = 0;
	private int damage = 1;
	private boolean active = false;
	/**
	 * Ensures the pop sound fires once, at 75% of the animation.
	 */
	private boolean popped = false;
	
	private Vector2 center = new Vector2();
	private PolygonShape ghostShape;
	/**
	 * Half-extents of the sensor box in physics units.
	 */
	private float ow, oh;
	private AssetManager manager;
	
	public Ghost(World world, AssetManager manager) {
		super(world, -2);
		body.getFixtureList().get(0).setSensor(true);
		
		this.manager = manager;
		TextureAtlas atlas = manager.get("enemies.txt");
		anim = new Animation(1 / 24f, atlas.findRegions("Ghost/ENEMY_GhostCoffin"));
		frame0 = frame = anim.getKeyFrame(0f);
		setSize(frame.getRegionWidth(), frame.getRegionHeight());
		if (Math.random() > 0.5f)
			xScl = -1;
		PolygonShape poly = new PolygonShape();
		// Box sizes use the Scale factor from pixels to physics units, e.g. a 40-pixel-high frame
		// gives oh = 20 * 0.05 = 1.
		ow = frame.getRegionWidth() / 3 * Scale;
		oh = frame.getRegionHeight() / 2 * Scale;
		poly.setAsBox(frame.getRegionWidth() / 2 * Scale, oh);
		Fixture frontCheck = body.createFixture(poly, 1.0f);
		frontCheck.setSensor(true);
		frontCheck.setUserData(this);
		// Kept so `act` can resize the existing fixture's shape in place.
		ghostShape = (PolygonShape)frontCheck.getShape();
	}
	
	@Override
	public void act(float delta) {
		if (active) {
			if (!popped && timer > anim.getAnimationDuration() * 0.75f) {
				popped = true;
				if (Math.abs(Player.curPlayer.getX() - getX()) < 320) {
					Soundmotron.PlayBooSound();
				}
			}
			// Recomputed from the first frame's width / 2.5 with float division, replacing the
			// constructor value.
			ow = anim.getKeyFrame(0f).getRegionWidth() / 2.5f * Scale;
			timer += delta;
			frame = anim.getKeyFrame(timer, false);
			// X pushes the box towards the facing side; y keeps its bottom at frame height/2 ×
			// Scale - 2·oh from the body centre.
			center.set(xScl * (frame.getRegionWidth() * Scale - ow * 2), frame.getRegionHeight() * Scale / 2 - oh);
			ghostShape.setAsBox(ow, oh, center, 0);
			// Keeps the body awake so the reshaped box takes part in collisions.
			if (!body.isAwake()) body.setAwake(true);
		} else {
			//check if player is nearby
			active = (Math.abs(Player.curPlayer.getY() - getY()) < 350f);
			if (active && Math.abs(Player.curPlayer.getX() - getX()) < 320)
				Soundmotron.PlayDoorSound();
		}
		super.act(delta);
	}
	
	@Override
	public boolean contact(Object other) {
		if (other instanceof Player && damage > 0) {
			((Player) other).takeDamage(damage);
			// Zeroing `damage` also fails the `damage > 0` check on later contacts.
			damage = 0; // only hurt once
		}
		
		return false;
	}
	
	@Override
	public void dispose() {
		manager.unload("enemies.txt");
		super.dispose();
	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		// Scaling by `xScl` about the centre origin mirrors the frame without moving it.
		b.draw(frame, getX(), getY(), getWidth() / 2, getHeight() / 2,
				frame.getRegionWidth(), frame.getRegionHeight(), xScl, 1, 0);
	}

	@Override
	public void drawTunnel(Batch b, Texture t) {
	}

	@Override
	public void drawTunnel(Batch b, Texture t, ICoordMod mod) {
		Vector2 pos = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
		// Uses frame 0's size so the tunnel footprint stays fixed while the animation grows.
		Vector2 size = mod.Rescale(frame0.getRegionWidth(), frame0.getRegionHeight());
		b.draw(t,
				pos.x, pos.y,
				size.x / 2, size.y / 2,
				size.x, size.y,
				1, 1,
				getRotation(),
				0, 0,
				1, 1,
				false, false);
	}
}
