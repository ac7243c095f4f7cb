/*
 * Shows a pause overlay over the running game and turns taps on its buttons into actions: resume,
 * restart through a loading screen, return to the title screen, or toggle music and sound. The
 * constructor builds the textures and places every button, act polls the touch state each frame,
 * and draw paints the veil, title and buttons. Each exit path (back, retry, menu, escape) pops
 * this stage off DigGame's stack and then disposes it, which frees the atlas and both generated
 * textures.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.actors.Player;

/**
 * Overlay stage for the paused game, drawn in a fixed 320x480 camera space; it pauses music on
 * creation and resumes it when closed by back or escape.
 */
public class PauseScreen extends Stage{


	OrthographicCamera ortho = new OrthographicCamera();
	TextureAtlas atlas;
	Texture bg;
	
	TextureRegion title;
	
	BasicButton back;
	BasicButton retry;
	BasicButton menu;
	
	BasicButton music;
	BasicButton sound;
	
	Texture blank;
	
	public PauseScreen(){
		ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
		Musicmotron.Pause();
		
		atlas = new TextureAtlas("pause.txt");
		
		// A 1x1 texture is built from a Pixmap, which can be disposed right away because the
		// Texture keeps its own copy of the pixel.
		Pixmap bgPix = new Pixmap(1,1, Pixmap.Format.RGBA4444);
		bgPix.setColor(new Color(0, 0, 0, 0.3f));
		bgPix.drawPixel(0, 0);
		bg = new Texture(bgPix);
		bgPix.dispose();
		
		title = atlas.findRegion("PAUSE_Words");
		
		TextureRegion r = atlas.findRegion("PAUSE_Back");
		back = new BasicButton(10, 470 - r.getRegionWidth(), r);
		
		// row height is taken from the back button's width
		float centerLevel = 220 - r.getRegionWidth();
		
		r = atlas.findRegion("PAUSE_Retry");
		TextureAtlas.AtlasRegion r2 = atlas.findRegion("PAUSE_Menu");
		retry = new BasicButton(150 - r.getRegionWidth(), centerLevel, r);
		menu = new BasicButton(170, centerLevel, r2);
		
		
		String string = "PAUSE_Music_";
		string += (Musicmotron.canPlayMusic()?"On":"Off");
		
		r = atlas.findRegion(string);
		// Music sits one button width left of the centred position and sound one width right: with
		// a 64-wide region on the 320-wide view, centerX gives 128, so music starts at 64 and
		// sound at 192.
		music = new BasicButton(centerX(r) - r.getRegionWidth(), 75, r);
		
		string = "PAUSE_Sound_";
		string += (Soundmotron.canPlaySound()?"On":"Off");
		
		r2 = atlas.findRegion(string);
		sound = new BasicButton(centerX(r2) + r2.getRegionWidth(), 75, r2);
		
		
		bgPix = new Pixmap(1,1, Pixmap.Format.RGBA4444);
		bgPix.setColor(Color.WHITE);
		bgPix.drawPixel(0, 0);
		blank = new Texture(bgPix);
		bgPix.dispose();
	}

	private float centerX(TextureRegion r) {
		
		return (DigGame.Width - r.getRegionWidth()) / 2.0f;
	}


	boolean wasTap;
	@Override
	public void act(float delta) {

		int x = Controls.getX();
		int y = Controls.getY();
		// A button fires on release: wasTap holds the previous frame's touch state, so this branch
		// runs only on the first frame after a touch ends.
		if (!Gdx.input.isTouched() && wasTap)
		{
			

			if (back.hit(x, y))
			{
				Musicmotron.Play();
				DigGame.PopStage();
				this.dispose();
				
			}
			else if (retry.hit(x, y)){
				// Two pops remove this overlay and the stage under it before the scene is
				// requested again; an already loaded NextScene is unloaded first so the load call
				// below starts a fresh one.
				DigGame.PopStage();
				DigGame.PopStage();
				this.dispose();
				if(DigGame.manager.isLoaded("NextScene"))
				{
					DigGame.manager.unload("NextScene");
				}
				DigGame.manager.load("NextScene", GameScene.class);
				DigGame.PushStage(new FillLoadingScreen(DigGame.manager));
				
			}				
			else if (menu.hit(x, y)){
				DigGame.PopStage();
				DigGame.PopStage();
				this.dispose();
				
				//save statistics
				Player.curPlayer.addMoney(GameScene.getDepthMoney(), false);
				// The amount returned by stowMoney, taken after the depth money was added to the
				// player, goes into the saved total.
				Savemotron.AddMoney(Player.curPlayer.stowMoney());
				
				if(DigGame.manager.isLoaded("NextScene"))
				{
					DigGame.manager.unload("NextScene");
				}
				DigGame.PushStage(new TitleScreen());
				
			}				
			else if (music.hit(x, y))
			{
				// toggleMusic returns the new setting, which picks the On or Off image so the
				// button matches it.
				boolean curSetting = Musicmotron.toggleMusic();
				
				String pic = "PAUSE_Music_";
				pic += (curSetting?"On":"Off");
				
				TextureRegion r = atlas.findRegion(pic);
				music.setImg(r);
				
			}
			else if (sound.hit(x, y)){
				
				boolean curSetting = Soundmotron.toggleSound();
				
				String pic = "PAUSE_Sound_";
				pic += (curSetting?"On":"Off");
				
				TextureRegion r = atlas.findRegion(pic);
				sound.setImg(r);
				
			}
		}
		// Escape closes the overlay like back.
		if(Controls.escape())
		{
			Musicmotron.Play();
			DigGame.PopStage();
			this.dispose();
		}
		// Stored last so that the next frame can detect the release.
		wasTap = Gdx.input.isTouched();
	}
	
	@Override
	public void dispose() {
		atlas.dispose();
		bg.dispose();
		blank.dispose();

		super.dispose();
	}
	@Override
	public void draw(){
		Batch batch = this.getBatch();
		
		ortho.update();
		batch.setProjectionMatrix(ortho.combined);

		batch.begin();
		batch.setColor(0, 0, 0, 0.75f);
		// The white texture stretched over the full view takes the batch colour, giving a 75%
		// black veil under the menu.
		batch.draw(blank, 0, 0, DigGame.Width, DigGame.Height);
		batch.flush();

		batch.setColor(Color.WHITE);
		batch.draw(bg, 0, -10);
		// Centred across the view, with its top edge 10 units below y=384.
		batch.draw(title, (DigGame.Width - title.getRegionWidth()) / 2, 384f - title.getRegionHeight() - 10);

		retry.draw(batch);
		menu.draw(batch);
		back.draw(batch);
		music.draw(batch);
		sound.draw(batch);
		
		batch.end();
			
	}
}
