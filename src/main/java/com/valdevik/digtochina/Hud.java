/*
 * Draws the in-game overlay: heat and boost meters, fuel and HP bars, depth and money text, a
 * pause button and an optional radar. Game code pushes values through the setters each frame. draw
 * renders them in its own begin/end pair, and update forwards positions to the radar and opens the
 * pause screen. The radar level comes from the saved "Radar" value when the Hud is constructed.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;

import java.util.ArrayList;

public class Hud extends Actor {
	private TextureAtlas atlas;
	TextureRegion heatFg, fuelBg, fuelFg, boostBg, boostFg;
	private float fuel = 0.0f, ability = 0.0f;
	private int health = 5, depth = 0, money = 0;
	private int heatRes;
	private float heatVal;
	private BitmapFont font;
	BasicButton pause;
	private IRadar radar;
	
	/**
	 * Highest health value; with health 8 the HP bar frame is 1.
	 */
	public final int MaxHp = 8;
	public float MaxFuel = 15.0f, MaxAbility = 100, MaxHeat = 100;
	
	public BoostState canBoost = BoostState.Ready;
	
	public Hud(AssetManager manager)
	{
		atlas = manager.get("hud.txt", TextureAtlas.class);
		
		heatFg = atlas.findRegion("HUD_HeatFill");
		
		fuelBg = atlas.findRegion("HUD_FuelBar0002");
		fuelFg = atlas.findRegion("HUD_FuelBar0001");
		
		boostBg = atlas.findRegion("HUD_BoostMeter");
		boostFg = atlas.findRegion("HUD_BoostWhite");
		
		TextureRegion pauseButton = atlas.findRegion("HUD_PauseButton");
		
		pause = new BasicButton(10, DigGame.Height - pauseButton.getRegionHeight() - 10, pauseButton);
		
		font = new BitmapFont();
		
		// Saved level 1 (the default) or any value other than 2 to 4 leaves radar null, so no
		// radar is drawn or updated.
		switch(Savemotron.LoadInt("Radar", 1))
		{
		case 2:
			radar = new L1Radar(manager);
			break;
		case 3:
			radar = new L2Radar(manager);
			break;
		case 4:
			radar = new L3Radar(manager);
			break;
		}
	}
	
	public void boostState(BoostState state) {
		canBoost = state;
	}

	/**
	 * Calls begin and end on the batch itself, so the caller must not have it begun. The radar is
	 * drawn after end and does its own drawing.
	 */
	public void draw(Batch batch, ArrayList<MovingActor> movingActors, ArrayList<IDigger> diggers) {
		batch.begin();
		// Picks the heat gauge frame by heatRes; when no such frame exists the heat meter is
		// skipped.
		TextureRegion heat = atlas.findRegion("HUD_Heat", heatRes);
		
		if (heat != null)
		{
			float xPos = getX() + 2;
			float yPos = getY() - (DigGame.Height - heat.getRegionHeight());
			float ratio = heatVal / MaxHeat;
			
			batch.draw(heat, xPos, yPos);
			
			// Crops the fill from the bottom of its region. With ratio 0.25 and a 200-pixel
			// region, the source starts 150 rows down and draws 50 rows, so the fill rises as heat
			// grows.
			batch.draw(heatFg.getTexture(), xPos, yPos + 1, heatFg.getRegionX(), heatFg.getRegionY() + (int)(heatFg.getRegionHeight() * (1 - ratio)), heatFg.getRegionWidth(), (int)(heatFg.getRegionHeight() * ratio));
		}
		
		float xPos = getX() + DigGame.Width - boostBg.getRegionWidth() - 2;
		float yPos = getY() - (DigGame.Height - boostBg.getRegionHeight());
		float ratio = ability / MaxAbility;
		
		batch.draw(boostBg, xPos, yPos);
		
		
		Color boostColor = Color.WHITE;
		
		// Tints the white boost fill by state; the color is reset to white afterwards so later
		// draws are not tinted.
		switch(canBoost) {
		case Ready:
			boostColor = new Color(0.47058824f, 0.70980394f, 0.8901961f, 1.0f);
			break;
		case Discharge:
			boostColor = new Color(0.9843137f, 0.2509804f, 0.28235295f, 1.0f);
			break;
		case Charge:
			boostColor = new Color(1.0f, 0.8509804f, 0.30980393f, 1.0f);
			break;
		}
		
		batch.setColor(boostColor);		
		batch.draw(boostFg.getTexture(), xPos + 4, yPos + 10, boostFg.getRegionX(), boostFg.getRegionY() + (int)(boostFg.getRegionHeight() * (1 - ratio)), boostFg.getRegionWidth(), (int)(boostFg.getRegionHeight() * ratio));
		
		batch.setColor(Color.WHITE);
	
		xPos = pause.getX() + pause.getWidth() + 35; 
		batch.draw(fuelBg, xPos, getY());
		// Fuel width scales linearly: 7.5 of 15 fuel draws half the region.
		batch.draw(fuelFg.getTexture(), xPos, getY(), fuelFg.getRegionX(), fuelFg.getRegionY(), (int)(fuelFg.getRegionWidth() * fuel / MaxFuel), fuelFg.getRegionHeight());
		
		// HP bar frames are numbered from 1 (full) upward as health drops
		int hpFrame = MaxHp - health + 1;
		
		// With the starting health of 5, this draws frame 8 - 5 + 1 = 4.
		batch.draw(atlas.findRegion("HUD_HPBar", hpFrame), 2 + xPos, getY() - 20);
		
		font.draw(batch, "Depth: " + depth + "m", getX() + 10, getY() - 30);
		font.draw(batch, "$" + money, getX() + 10, getY() - 45);
		
		pause.draw(batch);
		batch.end();
		
		
		if (radar != null)
		{
			radar.draw(batch, DigGame.Width - radar.getWidth() + 10, DigGame.Height - radar.getWidth() + 10, movingActors, diggers);
		}
		
	}

	public int getDepth() {
		return depth;
	}

	public void setAbility(float boost) {
		ability = boost;
	}

	public void setDepth(int value) {
		depth = value;
	}
	
	public void setEpic(Epic epic) {
		if (radar != null) radar.setEpic(epic);
	}

	public void setFuel(float fuel) {
		this.fuel = fuel;
	}

	public void setHeat(float heat) {
		this.heatVal = heat;
	}
	
	public void setHeatRes(int heat) {
		this.heatRes = heat;
	}

	public void setHp(int hp) {
		health = hp;
	}

	public void setMoney(int points) {
		money = points;
	}
	
	public void setRadar(IRadar radar)
	{
		this.radar = radar;
	}

	/**
	 * Touch state from the previous update, used to detect a release.
	 */
	boolean wasTap = false;
	
	public void update(float playerX, float playerY, ArrayList<MovingActor> movingActors) {
		if (radar != null)
		{
			radar.update(playerX, playerY, movingActors);
		}
		
		int x = Controls.getX();
		int y = Controls.getY();
		
		// The pause button fires when a touch is released over it: touched last frame, not touched
		// now. Escape also pauses. wasTap is updated only after this check.
		boolean nonKeyPress = !Gdx.input.isTouched() && wasTap;
		if ((nonKeyPress && pause.hit(x, y)) || Controls.escape())
		{
			DigGame.PushStage(new PauseScreen());
		}
		
		wasTap = Gdx.input.isTouched();
	}
}
