/*
 * Draws a minimap radar that places a colored dot for each pickup within 960 world units
 * vertically of the player, plus a grey dot for the player at the center. Each frame the scene is
 * built in an offscreen frame buffer with a y-down camera matched to the radar size. That texture
 * and the border ring are then drawn at the requested screen spot. Nothing is computed in update.
 * The owner must call dispose to free the frame buffer and the dot texture.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Player;

import java.util.ArrayList;

public class L2Radar implements IRadar {
	
	Epic epic;
	Vector2 vec = new Vector2();
	TextureRegion bg, ring;
	final int size, halfSize;
	FrameBuffer map;
	/**
	 * Converts world units to radar pixels so that 960 world units span the whole radar width; a
	 * 120-pixel background gives 0.125.
	 */
	final float radarFactor;
	OrthographicCamera camera;
	Texture dot;
	
	public L2Radar(AssetManager manager){
		TextureAtlas atlas = manager.get("hud.txt", TextureAtlas.class);
		bg = atlas.findRegion("HUD_Radar_BG");
		ring = atlas.findRegion("HUD_Radar_Border");
		size = bg.getRegionWidth();
		halfSize = size / 2;
		map = new FrameBuffer(Pixmap.Format.RGBA8888, size, size, false);
		radarFactor = size / 960f;
		camera = new OrthographicCamera();
		camera.setToOrtho(true, size, size);
		camera.update();
		// A 6x6 pixmap with a radius-2 filled circle at (2,2) becomes the dot texture for every
		// marker, tinted per draw with the batch color.
		Pixmap p = new Pixmap(6, 6, Pixmap.Format.RGB888);
		p.setColor(Color.WHITE);
		p.fillCircle(2, 2, 2);
		dot = new Texture(p);
		p.dispose();
	}

	public void dispose(){
		map.dispose();
		dot.dispose();
	}
	
	@Override
	public void draw(Batch batch, float x, float y, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers) {
		// The batch's projection is swapped to the frame buffer camera below, so a copy is kept to
		// restore it for the on-screen pass.
		Matrix4 before = batch.getProjectionMatrix().cpy();
		float px = Player.curPlayer.getX() + Player.curPlayer.getWidth() / 2;
		float py = Player.curPlayer.getY() + Player.curPlayer.getHeight() / 2;
		map.begin();
		{
			// Clearing to fully transparent means areas outside the background's opaque pixels
			// stay see-through when the buffer texture is drawn.
			Gdx.gl20.glClearColor(0, 0, 0, 0);
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
			batch.setProjectionMatrix(camera.combined);
			batch.enableBlending();
			batch.begin();
			{
				batch.draw(bg, 0, 0);
				batch.flush();
				// With the source weighted by destination alpha and the destination kept as is,
				// dots add light only where the background already has alpha. Markers that fall
				// outside its shape therefore vanish. Flushing first keeps the background under
				// the normal blend.
				batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE);
				for(MovingActor pickup : pickups){
					if(Math.abs(pickup.getY() - py) < 960f){
						if(pickup instanceof DamagePickup){
							batch.setColor(1, .2f, .2f, 1f);
						}
						else if (pickup instanceof Pickup){
							batch.setColor(.2f, .2f, 1f, 1);
						}
						else {
							batch.setColor(.75f, .75f, .75f, 1);
						}
						// Example: with factor 0.125 and a 120-pixel radar, a pickup 200 units
						// right of the player lands at 60 + 25 = 85. The minus 3 roughly centers
						// the 6-pixel dot.
						vec.set(pickup.getX(), pickup.getY());
						vec.sub(px, py);
						vec.scl(radarFactor);
						vec.add(halfSize, halfSize);
						batch.draw(dot, vec.x - 3, vec.y - 3);
					}
				}
				batch.flush();
				batch.setColor(.3f, .3f, .3f, 1);
				// Subtracting the player's own position yields zero, so the player's dot always
				// sits at the radar center.
				vec.set(px, py);
				vec.sub(px, py);
				vec.scl(radarFactor);
				vec.add(halfSize, halfSize);
				batch.draw(dot, vec.x - 3, vec.y - 3);
			}
			batch.end();
		}
		map.end();
		// Restores the default alpha blend, white tint and saved projection before drawing the
		// buffer, so later batch users are unaffected.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.setColor(Color.WHITE);
		batch.setProjectionMatrix(before);
		batch.begin();
		{
			batch.draw(map.getColorBufferTexture(), x, y);
			batch.draw(ring, x - 7, y - 7);
		}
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
	
	@Override
	public void update(float x, float y, ArrayList<MovingActor> pickups) {
	}
}
