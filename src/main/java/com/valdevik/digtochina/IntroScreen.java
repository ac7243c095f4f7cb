/*
 * Plays the intro comic as a tap-driven sequence and then hands off to the loaded game. act counts
 * the stage on each release of the next button and advances a 0..1 slide timer. From stage 7
 * onward it starts and polls the GameScene load and swaps to it once loaded. draw reads stage and
 * timer: stages 0-2 slide in the page-1 panels, 3-5 show page 2 with alternating speech bubbles,
 * and later stages show page 3 with the loading or continue prompt.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

public class IntroScreen extends Stage {
	
	/**
	 * The timer reaches 1 after 0.5 s, so each panel slides in over half a second.
	 */
	private static final float SlideSpeed = 2.0f;
	
	private int stage = 0;
	private float timer = 0;
	
	TextureRegion[] stages; 
	TextureRegion bubble1, bubble2, page1, page2, page3, face, loadText;
	float[] xOffset, yOffset;
	AtlasFont font;
	TextureAtlas atlas;
	OrthographicCamera ortho;
	AssetManager loader;
	
	private boolean wasTap = false;
	private boolean loaded = false;
	
	public IntroScreen()
	{	
		super();
		ortho = new OrthographicCamera();
		ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
		
		atlas = new TextureAtlas("intro.txt");
		page1 = atlas.findRegion("INTRO_BG");
		page2 = atlas.findRegion("INTRO_Page2");
		page3 = atlas.findRegion("INTRO_Page3");
		bubble1 = atlas.findRegion("INTRO_Page2WordbubbleBully");
		face = atlas.findRegion("INTRO_Page2BullyFace1");
		bubble2 = atlas.findRegion("INTRO_Page2WordbubbleKid");
		stages = new TextureRegion[]{ atlas.findRegion("INTRO_Page1Top"), atlas.findRegion("INTRO_Page1Mid"), atlas.findRegion("INTRO_Page1Bot") };
		loadText = atlas.findRegion("INTRO_Loading");
		
		font = new AtlasFont("font.txt");
		
		// Resting positions of the three page-1 panels, indexed by stage.
		yOffset = new float[]{ DigGame.Height - stages[0].getRegionHeight() + 2, DigGame.Height - stages[0].getRegionHeight() * 1.8f - 18, -20 };
		xOffset = new float[]{ 0, 0, 50 };
	}
	
	@Override
	public void act(float dt)
	{	
		timer += SlideSpeed * dt;
		
		if (timer > 1)
		{
			timer = 1;
		}
		
		// Advances on release: the button was down last frame and is up now.
		boolean tapped = !Controls.isNextButton() && wasTap;
		if (tapped) {
			++stage;
			timer = 0;
			
			// Stage 5 is the bully's second line, so his face changes with it.
			if (stage == 5) {
				face = atlas.findRegion("INTRO_Page2BullyFace2");
			}
			
			if (stage > 6) {
				// The first tap past stage 6 starts loading the scene. Later taps swap to it only
				// once the load has finished, so taps made during loading do nothing.
				if (loader == null) {
					loader = DigGame.manager;
					loader.load("NextScene", GameScene.class);
				} else {
					if (loaded) {
						Musicmotron.Stop();
						
						DigGame.SwapStage(loader.get("NextScene"));
						
						// The controls screen is shown only before "NewGame" has been saved as
						// true, which makes it appear once.
						if (!Savemotron.LoadBool("NewGame", false))
						{
							Savemotron.SaveVar("NewGame", true);
							DigGame.PushStage(new ControlsScreen(loader));
						}
						
						atlas.dispose();
					}
				}
			}
		}
		
		// Polled every frame; when update reports completion the prompt switches to "Continue" and
		// the next tap can proceed.
		if (loader != null) {
			if (loader.update()) {			
				loadText = atlas.findRegion("INTRO_Continue");
				loaded = true;
			}
		}
		
		wasTap = Controls.isNextButton();
	}
	
	@Override		
	public void draw()
	{		
		Batch batch = getBatch();
		ortho.update();
		
		batch.setProjectionMatrix(ortho.combined);
		
		batch.begin();
		
		float x = (DigGame.Width - page1.getRegionWidth()) / 2;
		float y = (DigGame.Height - page1.getRegionHeight()) / 2;
		
		batch.draw(page1, x, y);
		
		// Draws the panels from the current stage down to 0, so earlier panels stay visible
		// beneath it.
		if (stage < stages.length) {
			for(int i = stage; i > -1; --i) {
				TextureRegion region = stages[i];
				
				if (i == stage) {
					// At timer 0 the panel's right edge is 3 + xOffset; at timer 1 it reaches
					// Width - regionWidth + 3 + xOffset, the same resting spot used below.
					float startX = DigGame.Width * timer;
					startX += 3;
					
					startX -= region.getRegionWidth();
					
					startX += xOffset[i];
					
					batch.draw(stages[i], startX, yOffset[i]);
				} else {
					// Earlier panels rest at their final position
					float startX = DigGame.Width - region.getRegionWidth();
					
					startX += 3;
					startX += xOffset[i];
					
					batch.draw(stages[i], startX, yOffset[i]);
				}
			}
		} else if (stage < 6) {
			batch.draw(page2, x - 35, y - 20);
			batch.draw(face, x + 197, y + 287);
			
			// Odd stages show the bully's bubble (3: first line, 5: second line); stage 4 shows
			// the kid's reply.
			if (stage % 2 != 0) {
				float startY = DigGame.Height - bubble1.getRegionHeight() + 5;
				
				batch.draw(bubble1, -5, startY);
				
				batch.setColor(Color.BLACK);
				if (stage == 3) {
					font.drawString(batch, "Hey, what are you doing?", 10, 415);
				} else {
					font.drawString(batch, "That's so stupid!", 50, 430);
					font.drawString(batch, "That'll never work!", 40, 395);
				}
				
				
				batch.setColor(Color.WHITE);
			} else {
				float startY = DigGame.Height - bubble2.getRegionHeight() + 6;
				
				batch.draw(bubble2, -6, startY);
				
				batch.setColor(Color.BLACK);
				font.drawString(batch, "I'm gonna dig all the", 40, 430);
				font.drawString(batch, "way to China!", 75, 395);
				batch.setColor(Color.WHITE);
			}
		} else {
			batch.draw(page3, x - 15, y - 20);
			
			batch.setColor(Color.BLACK);
			font.drawString(batch, "We'll just see", 70, 430);
			font.drawString(batch, "about that!", 85, 395);
			batch.setColor(Color.WHITE);
			
			if (loader != null) {
				batch.draw(loadText, (DigGame.Width - loadText.getRegionWidth()) / 2, 50);
			}
		}
		
		batch.end();
	}
}
