package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A pickup that damages the player on its first contact.
 */
public class DamagePickup extends Pickup {
	/**
	 * Damage is applied only while this is positive, so 0 makes the pickup harmless.
	 */
	public int damage = 1;
	
	public DamagePickup(World world, Animation<TextureRegion> anim) {
		super(world, anim);
	}

	public DamagePickup(World world, Animation<TextureRegion> anim, int damage) {
		super(world, anim);
		this.damage = damage;
	}
	
	@Override
	public boolean contact(Object other) {
		// make sure this hasn't already done damage
		if (!contacted && other instanceof Player && damage > 0) 
			((Player) other).takeDamage(damage);
		// The base contact runs after the damage check, so the contacted flag still holds its
		// earlier value when checked.
		super.contact(other);
		return false;
	}

}
