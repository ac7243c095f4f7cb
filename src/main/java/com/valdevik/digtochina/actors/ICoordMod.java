package com.valdevik.digtochina.actors;

import com.badlogic.gdx.math.Vector2;

/**
 * Maps world positions and sizes into another space.
 */
public interface ICoordMod {
	public Vector2 Modify(float x, float y);

	/**
	 * Used for sizes, such as a texture's width and height.
	 */
	public Vector2 Rescale(float x, float y);
}
