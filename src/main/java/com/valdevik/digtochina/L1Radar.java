/*
 * Draws a radar widget that shows one arrow pointing from the player toward the nearest pickup
 * that is not a DamagePickup and whose y is smaller than the player's center. update does the
 * search and stores the result in dir as an offset from the radar center. draw then paints the
 * background, the arrow and the border from that stored offset. The lists passed to draw are not
 * read, so the arrow shows whatever the last update left.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Player;

import java.util.ArrayList;

public class L1Radar implements IRadar {

	Epic epic;
	Vector2 dir = new Vector2();
	Vector2 vec = new Vector2();
	TextureRegion bg, arrow, ring;
	final int size, halfSize;
	
	public L1Radar(AssetManager manager){
		TextureAtlas atlas = manager.get("hud.txt", TextureAtlas.class);
		bg = atlas.findRegion("HUD_Radar_BG");
		arrow = atlas.findRegion("HUD_RADAR1_Arrow");
		ring = atlas.findRegion("HUD_Radar_Border");
		size = bg.getRegionWidth();
		halfSize = size / 2;
	}
	
	/**
	 * Centers the arrow 10 pixels left of and below the radar's middle, shifted by dir. Adding 90
	 * to dir's angle turns the arrow region to face along dir. The border is drawn 7 pixels
	 * lower-left so that it frames the background.
	 */
	@Override
	public void draw(Batch batch, float x, float y, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers) {
		batch.begin();
		batch.draw(bg, x, y);
		float px = getWidth() / 2 + x - 10;
		float py = getWidth() / 2 + y - 10;
		batch.draw(arrow, px + dir.x, py + dir.y, arrow.getRegionWidth() / 2, arrow.getRegionHeight() / 2, arrow.getRegionWidth(), arrow.getRegionHeight(), 1, 1, 90 + dir.angle());
		batch.draw(ring, x - 7, y - 7);
		batch.end();
	}

	@Override
	public int getWidth() {
		return size;
	}

	@Override
	public void setEpic(Epic epic){
		this.epic = epic;
	}
	
	/**
	 * Keeps the closest pickup by straight-line distance from the player's center to the pickup's
	 * x,y corner. For a 128-pixel radar and a 20-pixel-high arrow, dir ends up 44 pixels long in
	 * the pickup's direction.
	 */
	@Override
	public void update(float x, float y, ArrayList<MovingActor> pickups) {
		float px = Player.curPlayer.getX() + Player.curPlayer.getWidth() / 2;
		float py = Player.curPlayer.getY() + Player.curPlayer.getHeight() / 2;
		float best = Float.MAX_VALUE;
		for (MovingActor pickup : pickups) {
			vec.set(pickup.getX(), pickup.getY());
			if (vec.y < py && !(pickup instanceof DamagePickup)) {
				float d = Vector2.dst(vec.x, vec.y, px, py);
				if (d < best) {
					best = d;
					dir.set(vec);
				}
			}
		}
		// If no pickup qualified, best is still MAX_VALUE and dir keeps its previous offset, so
		// the arrow stays where it was.
		if (best < Float.MAX_VALUE)
			dir.sub(px, py).nor().scl(getWidth() / 2f - arrow.getRegionHeight());
	}

	public void setWithColor(boolean use) {

	}

}
