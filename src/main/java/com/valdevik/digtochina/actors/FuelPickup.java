/*
 * On the first contact with a `Player`, plays the fuel sound, adds `fuel`, floats a label such as
 * "+1.0 second" at this pickup, removes itself, and then defers to `Pickup.contact`.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.Soundmotron;

/**
 * FuelPickups are pickups that add a certain amount (default 1.0f) to a player's fuel.
 */
public class FuelPickup extends Pickup {
	public float fuel = 1.0f;
	
	public FuelPickup(World world, Animation<TextureRegion> anim) {
		super(world, anim);
	}
	
	@Override
	public boolean contact(Object other) {
		if (!contacted && other instanceof Player) {
			Soundmotron.PlayFuelSound();
			((Player) other).addFuel(fuel);
			Label label = new Label("+" + fuel + " second", this);
			label.setPosition(getX() + (getWidth() - label.getWidth()) / 2, getY());
			// The label is added before `remove()`, since scene2d clears the parent on removal.
			getParent().addActor(label);
			remove();
		}
		return super.contact(other);
	}
}
