/*
 * Runs a tapping quicktime event: each fresh press of the next button adds to a score that drains
 * back over time, and the score when a three-second window ends becomes the result. The window is
 * started by the first press. act counts presses, moves the score and runs the timer, getResult
 * maps the score to 0.1 to 1, and draw shows it as a bar with a tap prompt.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.IQuicktimeActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.framework.MathHelpers;

public class TapQuicktimeGauge extends Actor implements IQuicktimeActor{

	private final float Duration = 3;
	private final int Expected = 7;
	private float elapsed;

	public float tapTimer;

	private boolean hasUntouched = false;

	private TextureAtlas atlas;

	private TextureRegion bg;

	private TextureRegion fill;

	private TextureRegion tap;
	private boolean started = false;
	private boolean justStarted = false;

	public float totalTaps = 0;
	public float totalTapsGain = 0;

	public float gains;
	
	public TapQuicktimeGauge(Player curPlayer, int level) {
		// Each press is worth more at higher levels: level 2 gives 0.325 + 0.3 = 0.625.
		this.gains = 0.325f + 0.15f * level;
		
		atlas = new TextureAtlas("QteStuff.txt");
		
		tap = atlas.findRegion("QTE_Tap");
		bg = atlas.findRegion("QTE_TapBar");
		fill = atlas.findRegion("QTE_TapBarFill");
		
		
		setSize(bg.getRegionWidth(), bg.getRegionHeight());
		this.setX(curPlayer.getX() + curPlayer.getWidth() + 5);
		this.setY(curPlayer.getY());
	}

	@Override
	public void act(float delta) {

		tapTimer -= delta;
		

		if(Controls.isNextButton() && hasUntouched)
		{
			
			// A press is banked in totalTapsGain and moved into totalTaps at 5 per second, so a
			// 0.625 press takes 0.125 seconds to land in full.
			totalTapsGain += gains;
			if (tapTimer <= -0.2f * 0.125f)
				tapTimer = 0.125f;

		}
		
		// fixed decay per frame
		totalTaps -= 0.05f / 3f;
		if (totalTapsGain > 0){
			
			totalTapsGain -= delta * 5;
			totalTaps += delta * 5;
		}
			
		hasUntouched = !Controls.isNextButton();

		totalTaps = Math.max(0, totalTaps);
		
		if(started){
			justStarted = false;
			elapsed += delta;
			if(elapsed >= Duration)
				elapsed = Duration;
		}
		else{
			// hasUntouched is false only while the button is down, so the window and the one-frame
			// justStarted flag begin on the first press.
			started = !hasUntouched;

			justStarted = !hasUntouched;
		}
		
		super.act(delta); 
	}
	@Override
	public boolean justStarted() {
		return justStarted;
	}
	@Override
	public boolean isFinished() {
	
		return elapsed >= Duration;
	}
	@Override
	public float getResult() {
		float minResult = 0.1f;
		// Seven points of score give the maximum: totalTaps of 3.5 gives 0.1 + 0.5 * 0.9 = 0.55.
		return Math.min(1.0f, minResult + totalTaps/Expected * (1 - minResult));
	}
	@Override
	public void dispose() {
		atlas.dispose();
	}
	@Override
	public void draw (Batch batch, float parentAlpha){


		batch.draw(bg, this.getX(), this.getY());
		
		
		float fillAmount = ((getResult() - 0.1f) * 1.1f);
		
		Color gauge = MathHelpers.HSVtoRGB(fillAmount * 0.35f, 1.0f, 0.9f);
		batch.setPackedColor(gauge.toFloatBits());
		batch.draw(fill.getTexture(), this.getX() + 3, this.getY() + 5, 
				fill.getRegionX(), fill.getRegionY() + (int)(fill.getRegionHeight() * (1 - fillAmount)), 
				fill.getRegionWidth(), (int)(fill.getRegionHeight() * fillAmount));
		
		batch.setColor(Color.WHITE);
		// A press resets tapTimer to 0.125 once it has run 0.025 below zero, so the tap prompt
		// hides for that long after such a tap.
		if (tapTimer <= 0)
			batch.draw(tap, this.getX() + 35, this.getY() + 45);
		super.draw(batch, parentAlpha);
	}
	
	
	
}
