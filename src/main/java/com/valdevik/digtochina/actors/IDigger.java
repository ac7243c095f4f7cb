package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * An actor that digs a tunnel: drawn into the tunnel mask in world space, or through a coordinate
 * mapper such as the level three radar.
 */
public interface IDigger {
	public void drawTunnel(Batch batch, Texture texture);

	/**
	 * Same tunnel drawing, with positions and sizes passed through mod.
	 */
	public void drawTunnel(Batch batch, Texture texture, ICoordMod mod);
}
