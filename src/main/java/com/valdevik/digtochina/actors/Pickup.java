/*
 * A static sensor collectible that plays a looping animation from a random start and draws only
 * within 720 units vertically and 320 units horizontally of the player. Its first player contact
 * marks it collected. If it has a positive value, it plays sounds, credits the player, counts the
 * pickup, adds a floating "$value" label to its parent and removes itself. That label later calls
 * back here to remove and dispose itself.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.Soundmotron;

public class Pickup extends MovingActor implements ActorCallback, ICollidable {
	private float time = 0;
	private int value = 0;

	protected boolean contacted = false;

	private Animation<TextureRegion> myself;

	public Pickup(World world, Animation<TextureRegion> myself) {
		super(world, -2);

		// Static so forces never move it, and a sensor so the player passes through.
		body.setType(BodyDef.BodyType.StaticBody);
		body.getFixtureList().get(0).setSensor(true);

		this.myself = myself;

		setSize(this.myself.getKeyFrame(0).getRegionWidth(), this.myself.getKeyFrame(0).getRegionHeight());

		// Random phase in [0, 1) seconds keeps neighbouring pickups out of step.
		time += Math.random();
	}

	public Pickup(World world, Animation<TextureRegion> myself, int value) {
		this(world, myself);
		this.value = value;
	}

	@Override
	public void Callback(Actor act) {
		// Assumes the caller is a Label created in contact.
		act.remove();
		((Label) act).dispose();
	}

	@Override
	public void act(float delta) {
		time += delta;
		super.act(delta);
	}

	@Override
	public boolean contact(Object other) {
		// Non-player and repeated contacts report false.
		if (contacted || !(other instanceof Player))
			return false;
		contacted = true;
		// With a zero value, the pickup is marked contacted but stays in the scene with no reward.
		if (value > 0) {
			Soundmotron.PlayMoneySound();
			// The extra sound plays roughly one time in four.
			if(Math.random() > 0.75)
				Soundmotron.PlayPickupSound();
			Player player = (Player) other;
			player.addMoney(value, true);
			player.pickups++;

			Label label = new Label("$" + value, this);
			// Centres the label horizontally over the pickup, at its bottom edge.
			label.setPosition(getX() + (getWidth() - label.getWidth()) / 2, getY());
			// The label is added before remove(), since the pickup has no parent after removal.
			getParent().addActor(label);
			remove();
		}
		// Any first contact by the player reports true, whatever the value.
		return true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Only draw when near the player.
		if(Math.abs(getY() - Player.curPlayer.getY()) < 720.0f && Math.abs(getX() - Player.curPlayer.getX()) < 320.0f) {
			TextureRegion region  = myself.getKeyFrame(time, true);
			batch.draw(
					region,
					this.getX(), this.getY(),
					region.getRegionWidth()/2, region.getRegionHeight()/2,
					region.getRegionWidth(), region.getRegionHeight(),
					1.f, 1.f,
					this.getRotation()
					);
		}
	}

}
