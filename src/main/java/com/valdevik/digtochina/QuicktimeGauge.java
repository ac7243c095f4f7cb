/*
 * Runs a timing quicktime event: a fill level sweeps up and down between 0 and 1 until a fresh
 * press of the next button freezes it, and the frozen level becomes the result. act moves and
 * stops the level, isFinished reports the stop, and draw shows the level as a coloured bar beside
 * the player.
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

public class QuicktimeGauge extends Actor implements IQuicktimeActor{

	public float fillAmount = 0;
	public int sign = 1;

	
	private boolean hasUntouched = false;

	private TextureAtlas atlas;

	private TextureRegion bg;

	private TextureRegion fill;

	public QuicktimeGauge(Player curPlayer) {
		atlas = new TextureAtlas("QteStuff.txt");
		
		bg = atlas.findRegion("QTE_TapBar");
		fill = atlas.findRegion("QTE_TapBarFill");
		
		setSize(bg.getRegionWidth(), bg.getRegionHeight());
		this.setX(curPlayer.getX() + curPlayer.getWidth() + 5);
		this.setY(curPlayer.getY());
	
	}

	@Override
	public void act(float delta) {
		if (this.sign != 0)
		{

			// Speed grows with the level, from 0.5 per second at empty to 2.5 at full; at level
			// 0.5 and delta 0.016 it rises by 0.024.
			fillAmount += sign * delta * (2 * fillAmount + 0.5f);
			if (fillAmount >= 1){
				fillAmount = 1;
				sign = -1;
			}
			else if (fillAmount <= 0)
			{
				fillAmount = 0;
				sign = 1;
			}
			
			// hasUntouched starts false, so a button already held when the gauge appears must be
			// released before a press counts.
			if(Controls.isNextButton() && hasUntouched)
			{
				sign =0;
			}
			hasUntouched = !Controls.isNextButton();
		}
		super.act(delta); 
	}
	@Override
	public boolean justStarted() {
		return false;
	}
	@Override
	public boolean isFinished() {
		return this.sign == 0;
	}
	@Override
	public float getResult() {
		
		return fillAmount;
	}
	@Override
	public void dispose() {
		atlas.dispose();
	}
	@Override
	public void draw (Batch batch, float parentAlpha){


		batch.draw(bg, this.getX(), this.getY());
		
		
		Color gauge = MathHelpers.HSVtoRGB(fillAmount * 0.35f, 1.0f, 0.9f);
		batch.setPackedColor(gauge.toFloatBits());
		// Only the lower fillAmount share of the fill region is drawn, cut from its bottom, so the
		// bar rises from its base.
		batch.draw(fill.getTexture(), this.getX() + 3, this.getY() + 5, 
				fill.getRegionX(), fill.getRegionY() + (int)(fill.getRegionHeight() * (1 - fillAmount)), 
				fill.getRegionWidth(), (int)(fill.getRegionHeight() * fillAmount));
		
		batch.setColor(Color.WHITE);
		super.draw(batch, parentAlpha);
	}
	
	
	
}
