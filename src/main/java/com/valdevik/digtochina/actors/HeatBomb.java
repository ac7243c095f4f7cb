/*
 * An enemy that stays idle until the current player comes within 400 units vertically, then plays
 * its animation once at 24 frames per second. Three quarters of the way through, it plays a sound
 * if the player is within 320 units horizontally. When the animation ends, the bomb stops drawing
 * and can no longer hurt. The first contact with the player through its sensor fixture deals one
 * point of damage and ends the bomb in the same way.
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
import com.valdevik.digtochina.Soundmotron;

public class HeatBomb extends MovingActor implements ICollidable, IDigger {

	private static final int Damage = 1;

	/**
	 * Seconds since activation; it advances only while active.
	 */
	float timer = 0.0f;

	boolean active = false;

	/**
	 * Set when the animation finishes or after the player is hit; it hides the bomb and blocks
	 * further damage.
	 */
	boolean touched = false;

	/**
	 * Makes the sound check near the end of the animation run at most once.
	 */
	boolean popped = false;

	AssetManager man;
	TextureAtlas atlas;
	Animation<TextureRegion> anim;

	TextureAtlas.AtlasRegion curFrame;

	public HeatBomb(World world, AssetManager man) {
		super(world, -2);

		// A sensor reports overlaps without pushing the player.
		body.getFixtureList().first().setSensor(true);

		this.man = man;

		atlas = man.get("enemies.txt");
		anim = new Animation(1 / 24f, atlas.findRegions("Heatbomb/ENEMY_HeatBomb"));

		curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(0);

		// Sized from the first frame; setSize also reshapes the physics box.
		setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
	}

	@Override
	public void act(float delta) {
		if (active) {
			timer += delta;
			// For a 24-frame animation the duration is 1 s, so the sound check fires once timer
			// passes 0.75 s.
			if (!popped && timer > anim.getAnimationDuration() * 0.75) {
				popped = true;
				float diff = Player.curPlayer.getX() - getX();
				if (Math.abs(diff) < 320.0f)
					Soundmotron.PlayHeatbomb();
			}
			if (anim.isAnimationFinished(timer))
				touched = true;
			else {
				// Non-looping frame lookup; resizing on each frame keeps the collision box matched
				// to the current frame.
				curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(timer, false);
				setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
			}
		} else {
			// Only vertical distance matters here, and once active the bomb never returns to this
			// branch.
			float diff = Player.curPlayer.getY() - getY();
			active = Math.abs(diff) < 400.0f;
		}
		super.act(delta);
	}

	@Override
	public boolean contact(Object other) {
		if (!touched && other instanceof Player) {
			Player play = (Player) other;
			play.takeDamage(Damage);
			touched = true;
		}
		return false;
	}

	@Override
	public void dispose() {

		super.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!touched) {
			TextureRegion origFrame = anim.getKeyFrame(0);
			// Integer division centres the trimmed frame against the first frame's region; for
			// example, 64 and 80 give an offset of -8.
			int xOFs = (origFrame.getRegionWidth() - curFrame.originalWidth) / 2;
			int yOFs = (origFrame.getRegionHeight() - curFrame.originalHeight) / 2;
			float x = getX() + xOFs + curFrame.offsetX + curFrame.getRegionWidth() / 2;
			float y = getY() + yOFs + curFrame.offsetY + curFrame.getRegionHeight() / 2;
			batch.draw(curFrame, x, y);
		}
	}

	@Override
	public void drawTunnel(Batch batch, Texture texture) {
	}

	@Override
	public void drawTunnel(Batch batch, Texture texture, ICoordMod mod) {
		// The bomb's centre and size are mapped through the modifier, and the texture is rotated
		// about half the rescaled size.
		Vector2 dest = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
		Vector2 rescale = mod.Rescale(getWidth(), getHeight());
		batch.draw(
				texture,
				dest.x, dest.y,
				rescale.x / 2, rescale.y / 2,
				rescale.x, rescale.y,
				1, 1,
				getRotation(),
				0, 0,
				1, 1,
				false, false);
	}
}
