/*
 * Enemy whose `act` runs one shared timer through an Idle → Attacking → Laser → Idle cycle. Idle
 * lasts a random 0.5–2.5 times the idle animation length, then one of three attack animations is
 * picked at random. When that animation plus `Delay` has elapsed, the owned `Laser` is placed and
 * rotated from the same choice and enabled for `LaserTime` seconds. The laser is acted and drawn
 * along with the demon and disposed with it, and contact hurts the player once.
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

public class Demon extends MovingActor implements ICollidable, IDigger {
	TextureAtlas atlas;
	Animation<TextureRegion> idle;
	Animation<TextureRegion> attack;
	private Animation[] attackAnims;
	TextureAtlas.AtlasRegion curFrame;
	AssetManager man;
	
	Laser laser;
	
	/**
	 * Seconds the laser stays enabled before the demon returns to Idle.
	 */
	private static final float LaserTime = 2.0f;
	/**
	 * Pause after the attack animation ends before the laser fires.
	 */
	private static final float Delay = 0.15f;
	private static final int Damage = 1;
	
	/**
	 * Attack choice 0–2; it indexes the attack animation, the laser offsets and the laser angles
	 * together.
	 */
	int option;
	float timer = 0;
	boolean touched = false;
	private DemonState curState = DemonState.Idle;
	Vector2 vec = new Vector2();
	private float laserPeriod;
	
	public Demon(World world, AssetManager man) {
		super(world, -2);
		body.getFixtureList().first().setSensor(true);
		laser = new Laser(world, man, 2);
		// Random multiplier in [0.5, 2.5) applied to the idle animation duration.
		laserPeriod = (float) Math.random() * 2 + 0.5f;
		this.man = man;
		atlas = man.get("enemies.txt");
		idle = new Animation(1f / 24f, atlas.findRegions("Demon/ENEMY_DemonIdle"));
		curFrame = (TextureAtlas.AtlasRegion)idle.getKeyFrame(0);
		setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
		
		attackAnims = new Animation[] {
			new Animation(1f / 24f, atlas.findRegions("Demon/ENEMY_DemonAttackLow")),
			new Animation(1f / 24f, atlas.findRegions("Demon/ENEMY_DemonAttackMid")),
			new Animation(1f / 24f, atlas.findRegions("Demon/ENEMY_DemonAttackHigh"))
		};
	}
	
	@Override
	public void act(float delta) {

		// per attack option: laser x offset, laser y offset
		float[][] laserOffsets = new float[][] {
			{ 0, 5, 8 },
			{ -50, -1, 20 }
		};
		TextureRegion region;
		switch (curState) {
		case Idle:
			laser.setCanDo(false);
			timer += delta;
			curFrame = (TextureAtlas.AtlasRegion)idle.getKeyFrame(timer, true);
			
			if (timer >= idle.getAnimationDuration() * laserPeriod) {
				timer = 0;
				curState = DemonState.Attacking;
				option = (int) (Math.random() * attackAnims.length);
				attack = attackAnims[option];
				// Sizes the actor from the attack's last frame for the whole attack.
				region = attack.getKeyFrame(attack.getAnimationDuration(), false);
				setSize(region.getRegionWidth(), region.getRegionHeight());
			}
			break;
		case Attacking:
			timer += delta;
			if (timer > attack.getAnimationDuration() + Delay) {
				// Sound only plays when the player is within 450 units vertically (480 × 0.9375)
				// and 320 horizontally.
				if (Math.abs(Player.curPlayer.getY() - getY()) < (480 * 0.9375f) &&
					Math.abs(Player.curPlayer.getX() - getX()) < 320) {
					//Play sound
					Soundmotron.PlayDemonSound();
					Soundmotron.Play("SFX/Sounds/Demon_Laser.wav");
				}
				timer = 0;
				curState = DemonState.Laser;
				laser.setCanDo(true);
				float[] laserAngles = { -35f, 0f, 15f };
				// Offset from the demon's centre: half its width plus the x offset, rotated by the
				// angle; e.g. option 0 with width 60 gives (30, 0) rotated -35°, about (24.6,
				// -17.2).
				vec.set(getWidth() / 2 + laserOffsets[0][option], 0).rotate(laserAngles[option]);
				laser.setX(getX() + getWidth() / 2 + vec.x);

				laser.setY(getY() + getHeight() / 2 + vec.y + laserOffsets[1][option]);
				laser.setRotation(laserAngles[option]);
			} else {
				curFrame = (TextureAtlas.AtlasRegion)attack.getKeyFrame(timer, false);
			}
			break;
		case Laser:
			timer += delta;
			if (timer > LaserTime) {
				timer = 0;
				curState = DemonState.Idle;
				// A new idle length is drawn for each cycle.
				laserPeriod = (float) Math.random() * 2 + 0.5f;
				laser.setCanDo(false);
				region = idle.getKeyFrame(0);
				setSize(region.getRegionWidth(), region.getRegionHeight());
			}
			break;
		}
		
		// The laser is acted every frame whatever the state, so its own timing keeps running.
		laser.act(delta);
		super.act(delta);
	}
	
	@Override
	public boolean contact(Object other) {
		// `touched` is never reset, so one demon damages the player at most once.
		if (!touched && other instanceof Player) {
			((Player) other).takeDamage(Damage);
			touched = true;
		}
		
		return false;
	}

	@Override
	public void dispose() {
		laser.dispose();
		man.unload("enemies.txt");
		super.dispose();
	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		// Adds the atlas trim offsets so trimmed frames sit where their untrimmed images would;
		// rotation origin is bottom centre.
		b.draw(curFrame, getX() + (curFrame.getRegionWidth() - curFrame.originalWidth) / 2 + curFrame.offsetX, 
				getY() + curFrame.offsetY, getWidth() / 2, 0, curFrame.getRegionWidth(), 
				curFrame.getRegionHeight(), 1, 1, 0);
		laser.draw(b, parentAlpha);
	}
	
	private enum DemonState {
		Idle,
		Attacking,
		Laser
	}

	@Override
	public void drawTunnel(Batch b, Texture t) {
	}

	@Override
	public void drawTunnel(Batch b, Texture t, ICoordMod mod) {
		// The mapped centre and the rescaled size place the tunnel texture; the origin is its
		// centre, so rotation pivots there.
		Vector2 pos = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
		Vector2 size = mod.Rescale(getWidth(), getHeight());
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
