package com.valdevik.digtochina.actors;

/**
 * Told of each physics contact; returning true asks the scene to remove it.
 */
public interface ICollidable {
	/**
	 * Pickups answer true on their first contact and false on every later one.
	 */
	public boolean contact(Object other);
}
