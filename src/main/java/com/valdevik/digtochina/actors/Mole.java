/*
 * An enemy that wanders in one fixed random direction at speed 1.5 while the player's vertical
 * centre is within 350 units, and stands still otherwise. It switches between moving and pausing
 * at random intervals of up to two seconds. Its animation advances only while it moves and
 * restarts after each pause. Every contact with the player deals one damage, and its tunnel
 * drawing stamps a texture rotated to its heading.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

public class Mole extends MovingActor implements ICollidable, IDigger {
	private static final int damage = 1;
	private float timer = 0.f;
	private float pauseTimer = 0.f;
	private boolean moving = true;
	private Animation<TextureRegion> digging;
	private Vector2 vel;

	public Mole(World world, Animation<TextureRegion> digging) {
		super(world, -2);

		Fixture fix = body.getFixtureList().get(0);
		fix.setSensor(true);

		this.digging = digging;

		setSize(this.digging.getKeyFrame(0).getRegionWidth(), this.digging.getKeyFrame(0).getRegionHeight());

		// Random direction from two values in [-0.5, 0.5), normalised and scaled; it never changes
		// afterwards.
		vel = new Vector2((float) Math.random() - 0.5f, (float) Math.random() - 0.5f).nor().scl(1.5f);
	}

	@Override
	public void act(float delta) {
		Player play = Player.curPlayer;

		float diff = play.getY() + play.getHeight() / 2 - getY();
		if (Math.abs(diff) < 350.0f) {
			pauseTimer -= delta;
			// On each expiry, a coin flip picks moving or pausing, and a new interval is drawn
			// from [0, 2) seconds.
			if (pauseTimer <= 0.0f) {
				moving = Math.random() > 0.5;
				pauseTimer = (float) Math.random() * 2;
			}
			if (moving) {
				timer += delta;
				body.setLinearVelocity(vel);
			} else {
				// Resetting the timer restarts the digging animation from its first frame.
				timer = 0.f;
				body.setLinearVelocity(0.f, 0.f);
			}
		}
		else
			body.setLinearVelocity(0.f, 0.f);

		super.act(delta);
	}

	@Override
	public boolean contact(Object other) {
		// No hit flag is kept, so damage applies on every reported contact.
		if (other instanceof Player) {
			Player play = (Player) other;
			play.takeDamage(damage);
		}
		return false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Heading in degrees from 0 to 360; setRotation also turns the physics body.
		float angle = vel.angle();
		setRotation(angle);
		boolean flipx = Math.abs(angle) > 90 || angle < 90;
		// Headings between 90 and 270 point left, so the sprite is flipped vertically to stay
		// upright.
		boolean flipy = angle > 90 && angle < 270;
		batch.draw(
				digging.getKeyFrame(timer, true),
				getX(), getY(),
				getWidth() / 2, getHeight() / 2,
				getWidth(), getHeight(),
				flipx ? -1 : 1, flipy ? -1 : 1,
				angle);
	}

	@Override
	public void drawTunnel(Batch batch, Texture texture) {
		float angle = vel.angle();
		// Samples a single texel at (0,0), stretched over the mole's box and rotated to its
		// heading.
		batch.draw(
				texture,
				getX(), getY(),
				getWidth() / 2, getHeight() / 2,
				getWidth(), getHeight(),
				1, 1,
				angle,
				0, 0,
				1, 1,
				false, false);
	}

	@Override
	public void drawTunnel(Batch batch, Texture texture, ICoordMod mod) {
		// Maps the centre and size through the modifier and uses the actor rotation set in draw.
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
