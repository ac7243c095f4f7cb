/*
 * Draws a radar that scales each pickup, the optional Epic actor, digger tunnels and the player
 * into a frame buffer as rotated rectangles sized from the actors' own sizes. It implements
 * ICoordMod so that each digger's drawTunnel can reuse the same world-to-radar mapping. draw first
 * records the player's center in playerX/playerY, and Modify measures everything from there. The
 * finished buffer and the border ring are then drawn on screen. Modify and Rescale return shared
 * vectors, so each result must be used before the next call.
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
import com.valdevik.digtochina.actors.ICoordMod;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Player;

import java.util.ArrayList;

public class L3Radar implements IRadar, ICoordMod {

	Epic epic;
	/**
	 * Player center from the latest draw; Modify depends on it, so it is valid only during and
	 * after a draw.
	 */
	float playerX, playerY;
	Vector2 vec = new Vector2();
	Vector2 scal = new Vector2();
	TextureRegion bg, ring;
	final int size, halfSize;
	FrameBuffer map;
	final float radarFactor;
	OrthographicCamera camera;
	Texture dot;
	/**
	 * Scale for marker sizes: Rescale turns an actor's width and height into radar pixels with
	 * this factor plus a 2-pixel minimum.
	 */
	static final float Scl = .1f;
	
	public L3Radar(AssetManager manager){
		TextureAtlas atlas = manager.get("hud.txt", TextureAtlas.class);
		bg = atlas.findRegion("HUD_Radar_BG");
		ring = atlas.findRegion("HUD_Radar_Border");
		size = bg.getRegionWidth();
		halfSize = size / 2;
		map = new FrameBuffer(Pixmap.Format.RGBA8888, size, size, false);
		// 1440 world units span the full radar width, so a 144-pixel background maps ten world
		// units to one pixel.
		radarFactor = size / 1440f;
		camera = new OrthographicCamera();
		camera.setToOrtho(true, size, size);
		camera.update();
		// A single white pixel, stretched and tinted by the batch, draws every marker as a solid
		// rectangle of any size.
		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGB888);
		p.setColor(Color.WHITE);
		p.drawPixel(0, 0);
		dot = new Texture(p);
		p.dispose();
	}

	/**
	 * Maps a world point to radar pixels relative to the player, then shifts by halfSize minus 4.
	 * Callers use the result as a marker's lower-left corner. It writes into and returns vec, so
	 * the next call overwrites earlier results.
	 */
	@Override
	public Vector2 Modify(float x, float y) {
		vec.set(x, y);
		vec.sub(playerX, playerY);
		vec.scl(radarFactor);
		vec.add(halfSize - 4, halfSize - 4);
		return vec;
	}
	
	/**
	 * Example: a 40x60 actor becomes 6x8 radar pixels (4+2, 6+2). The returned vector is shared
	 * scratch like Modify's.
	 */
	@Override
	public Vector2 Rescale(float x, float y){
		scal.set(x, y);
		scal.scl(Scl);
		scal.add(2, 2);
		return scal;
	}
	
	public void dispose(){
		map.dispose();
		dot.dispose();
	}

	@Override
	public void draw(Batch batch, float x, float y, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers) {
		Matrix4 before = batch.getProjectionMatrix().cpy();
		playerX = Player.curPlayer.getX() + Player.curPlayer.getWidth() / 2;
		playerY = Player.curPlayer.getY() + Player.curPlayer.getHeight() / 2;
		// Uses the same offscreen pass as the other radars. The background is drawn with normal
		// blending, then markers are added only where the background has alpha, using the
		// destination-alpha blend set below.
		map.begin();
		{
			Gdx.gl20.glClearColor(0, 0, 0, 0);
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
			batch.setProjectionMatrix(camera.combined);
			batch.enableBlending();
			batch.begin();
			{
				batch.draw(bg, 0, 0);
				batch.flush();
				batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE);
				for(MovingActor pickup : pickups){
					if(Math.abs(pickup.getY() - playerY) < 1440f){
						if(pickup instanceof DamagePickup){
							batch.setColor(1, .2f, .2f, 1f);
						}
						else if (pickup instanceof Pickup){
							batch.setColor(.2f, .2f, 1f, 1);
						}
						else {
							batch.setColor(.75f, .75f, .75f, 1);
						}
						// Modify and Rescale fill vec and scal, which the draw call reads right
						// after. The origin at half the marker size makes the rotation spin around
						// the marker's middle.
						Modify(pickup.getX() + pickup.getWidth() / 2, pickup.getY() + pickup.getHeight() / 2);
						Rescale(pickup.getWidth(), pickup.getHeight());
						batch.draw(dot, vec.x, vec.y, scal.x / 2, scal.y / 2, scal.x, scal.y, 1, 1, pickup.getRotation(), 0, 0, 1, 1, false, false);
					}
				}
				// Epic is optional and set through setEpic. Until then only pickups, tunnels and
				// the player appear.
				if(epic != null){
					batch.setColor(.3f, .3f, .3f, 1);
					Modify(epic.getX() + epic.getWidth() / 2, epic.getY() + epic.getHeight() / 2);
					Rescale(epic.getWidth(), epic.getHeight());
					batch.draw(dot, vec.x, vec.y, scal.x / 2, scal.y / 2, scal.x, scal.y, 1, 1, epic.getRotation(), 0, 0, 1, 1, false, false);
				}
				for(IDigger digger : diggers){
					batch.setColor(1, .2f, .2f, 1f);
					// Each digger is cast to MovingActor for its y, so every IDigger in the list
					// must also be a MovingActor. Tunnels are limited to 960 units vertically, a
					// tighter range than the 1440 used for pickups.
					if(Math.abs(((MovingActor)digger).getY() - playerY) < 960f){
						digger.drawTunnel(batch, dot, this);
					}
				}
				batch.flush();
				batch.setColor(.3f, .3f, .3f, 1);
				Player p = Player.curPlayer;
				Modify(playerX, playerY);
				// The player marker is drawn last, after a flush, so it sits on top of tunnels and
				// pickups.
				Rescale(p.getWidth(), p.getHeight());
				batch.draw(dot, vec.x, vec.y, scal.x / 2, scal.y / 2, scal.x, scal.y, 1, 1, p.getRotation(), 0, 0, 1, 1, false, false);
			}
			batch.end();
		}
		map.end();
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
