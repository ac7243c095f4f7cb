package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.IQuicktimeActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.framework.MathHelpers;

/**
 * Two-bar timing gauge: the first bar moves until the next button is pressed, then the second bar
 * moves until it is pressed again. The result is the mean of both stop values.
 */
public class DblQuicktimeGauge extends Actor implements IQuicktimeActor {

	//Standard graphics framework variables
	private TextureAtlas atlas;
	private TextureRegion bg;
	private TextureRegion fill;
	
	/**
	 * Current direction of movement for the gauges
	 */
	public int sign1 = 1;
	
	/**
	 * Current direction of movement for the gauges
	 */
	public int sign2 = -1;
	
	/**
	 * Positions the gauge 5 units right of the parent player, level with its bottom edge.
	 */
	public DblQuicktimeGauge(Player parent){
		atlas = new TextureAtlas("QteStuff.txt");
		bg = atlas.findRegion("QTE_TapBar");
		fill = atlas.findRegion("QTE_TapBarFill");
		
		this.setSize(bg.getRegionWidth(), bg.getRegionHeight());
		
		this.setX(parent.getX()+parent.getWidth()+5);
		this.setY(parent.getY());
	}
	
	/**
	 * Whether or not the next button was released during the last update
	 */
	private boolean wasUp = false;
	
	/**
	 * Whether the player has stopped a bar yet
	 */
	private boolean justStarted = false;
	
	public boolean justStarted(){
		return justStarted;
	}
	
	/**
	 * The fill value of the first bar
	 */
	public float fillAmount1 = (float)Math.random();
	
	/**
	 * The fill value of the second bar
	 */
	public float fillAmount2;
	
	/**
	 * Finished only once both bars have been stopped, which act() does by setting each sign to 0.
	 */
	public boolean isFinished() {
		return sign2 == 0 && sign1 == 0;
	}
	
	/**
	 * Moves the fill amount of one of the bars and turns its direction around at the ends.
	 * @param dT	Time elapsed in seconds since last update.
	 * @param fill	Current fill amount of the bar.
	 * @param sign	True for the first bar, false for the second.
	 */
	private float handleFill(float dT, float fill,boolean sign){
		// Speed grows with the fill level: 0.5 per second at empty and 2.5 per second at full.
		// Because the bounds are checked only after the move, the fill can overshoot slightly past
		// 0 or 1 for one update.
		float newFill = fill + (sign?sign1:sign2)*dT*(0.5f+fill*2);
		
		//The direction is turned based on the value before this update
		if(fill>=1.0f){
			if(sign)sign1 = -1;
			else sign2 = -1;
		}else if (fill <= 0){
			if(sign)sign1 = 1;
			else sign2 = 1;
		}
		
		return newFill;
	}
	
	@Override
	public void act(float dT){
		// Only one bar moves per update: the second bar moves only after the first has stopped.
		if(sign1!=0||sign2!=0){
			if(sign1==0){
				fillAmount2 = handleFill(dT, fillAmount2,false);
			}else fillAmount1 = handleFill(dT,fillAmount1,true);
			
			
			// Requiring wasUp means a button held down counts as a single press, not a stop on
			// every frame.
			if(Controls.isNextButton()&&wasUp){
				justStarted = true;
				
				// The second bar starts from a random fill when the first is stopped. Its sign2 of
				// -1 makes it begin moving downward.
				if(sign1!=0){
					fillAmount2 = (float)Math.random();	
					sign1 = 0;
				}else sign2 = 0;
			}
			wasUp = !Controls.isNextButton();
		}
		
		super.act(dT);
	};
	
	@Override
	public void dispose(){
		atlas.dispose();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha){
		//First bar
		batch.draw(bg, getX(), getY());
		// The second background is offset by the fill width plus 3, and its fill by plus 6, so
		// both fills sit 3 units inside their bars.
		batch.draw(bg, getX() + fill.getRegionWidth()+3, getY());
		batch.setPackedColor(MathHelpers.HSVtoRGB(0.35f*fillAmount1, 1f, 0.9f).toFloatBits());
		// Draws only the top fillAmount-fraction of the fill region, so the bar rises from its
		// bottom. The hue goes from 0 at empty to 0.35 at full. For example, at a fill of 0.5 with
		// a region height of 100, it takes 50 pixels starting 50 down in the region.
		batch.draw(fill.getTexture(), getX()+3, getY()+5,
				   fill.getRegionX(),
				   (int)(fill.getRegionY()+fill.getRegionHeight()*(1-fillAmount1)),
				   fill.getRegionWidth(),
				   (int)(fill.getRegionHeight()*fillAmount1));
		 batch.setColor(Color.WHITE);
		 //Second bar
		 batch.setPackedColor(MathHelpers.HSVtoRGB(0.35f*fillAmount2, 1f, 0.9f).toFloatBits());
		batch.draw(fill.getTexture(), 
				   getX()+fill.getRegionWidth()+6, getY()+5,
				   fill.getRegionX(),
				   (int)(fill.getRegionY()+fill.getRegionHeight()*(1-fillAmount2)),
				   fill.getRegionWidth(),
				   (int)(fill.getRegionHeight()*fillAmount2));
		batch.setColor(Color.WHITE);

		super.draw(batch, parentAlpha);
	}
	
	@Override
	public float getResult(){
		// Ranges roughly 0..1. A small overshoot past either end is possible from handleFill.
		return (fillAmount1+fillAmount2)/2;
	}
}
