package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;

import java.util.ArrayList;

/**
 * A HUD radar bought in the shop; draw manages its own batch begin and end.
 */
public interface IRadar {
	/**
	 * Hud holds no radar at Radar level 1; levels 2, 3 and 4 give L1Radar, L2Radar and L3Radar.
	 */
	public void draw(Batch batch, float x, float y, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers);

	public int getWidth();

	public void setEpic(Epic epic);

	public void update(float x, float y, ArrayList<MovingActor> pickups);
}
