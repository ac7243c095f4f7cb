/*
 * Runs the title menu: the constructor starts the title music, loads the title atlas and places
 * three buttons, `draw` paints them through its own fixed-size camera, and `act` turns a finished
 * tap into a stage change. A tap counts on the frame the touch is released, found by comparing
 * against `wasTap` from the previous frame. The play button sends first-time players to the intro
 * and later ones to the upgrades screen; each switch disposes this stage's atlas.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.upgrades.UpgradesScreen;

public class TitleScreen extends Stage {
	TextureAtlas atlas;
	TextureRegion bg;
	TextureRegion title;
	
	BasicButton play;
	BasicButton options;
	BasicButton us;
	OrthographicCamera ortho;
	/**
	 * Touch state from the previous frame; `act` compares it with the current state to find the
	 * frame a touch ends.
	 */
	boolean wasTap;
	
	public TitleScreen() {
		Musicmotron.Play("TitleScreen.mp3");
		atlas = new TextureAtlas("title.txt");
		bg = atlas.findRegion("TITLE_BG");
		title = atlas.findRegion("TITLE_TitleWords");
		
		options = new BasicButton(10, 5, atlas.findRegion("TITLE_BUTTONSettings"));
		
		TextureRegion pt = atlas.findRegion("TITLE_BUTTONPlay");
		// Centres the play button horizontally, 15 units above the bottom.
		play = new BasicButton((DigGame.Width - pt.getRegionWidth()) / 2, 15, pt);
		
		pt = atlas.findRegion("TITLE_BUTTONValdeVik");
		// Right-aligns the credits button 10 units in from the right edge.
		us = new BasicButton(DigGame.Width - 10 - pt.getRegionWidth(), 5, pt);
		
		ortho = new OrthographicCamera();
		ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
	}

	@Override
	public void act(float delta) {
		int x = Controls.getX();
		int y = Controls.getY();
		if (!Gdx.input.isTouched() && wasTap) {
			if (play.hit(x, y)) {
				// The flag is saved before entering the intro, so every later press of play goes
				// straight to the upgrades screen.
				if (Savemotron.LoadBool("IntroDone", false))
					DigGame.SwapStage(new UpgradesScreen());
				else {
					Savemotron.SaveVar("IntroDone", true);
					DigGame.SwapStage(new IntroScreen());
				}
				dispose();
			} else if (options.hit(x, y)) {
				DigGame.SwapStage(new OptionsScreen());
				dispose();
			} else if (us.hit(x, y)) {
				DigGame.SwapStage(new CreditsScreen());
				dispose();
			}
			
		}
		// Updated only after the release check, so the check sees the old value.
		wasTap = Gdx.input.isTouched();
	}

	@Override
	public void dispose() {
		atlas.dispose();
		super.dispose();
	}

	@Override
	public void draw() {
		Batch b = getBatch();
		ortho.update();
		// Drawing uses this camera's projection, so positions are in the fixed game width and
		// height.
		b.setProjectionMatrix(ortho.combined);
		b.begin();
		b.draw(bg, 0, -10);
		// Title centred horizontally with its top edge 10 units below the top of the screen.
		b.draw(title, (DigGame.Width - title.getRegionWidth()) / 2, DigGame.Height - title.getRegionHeight() - 10);
		options.draw(b);
		play.draw(b);
		us.draw(b);
		b.end();
	}

}
