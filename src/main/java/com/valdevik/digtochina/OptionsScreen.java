/*
 * Shows the options menu as a stage with its own camera and an atlas of button images. It offers
 * the control scheme, invert, music, sound, clear-data and back buttons. act reacts only on the
 * frame a touch is released, hit-tests the last control position against the buttons in a fixed
 * priority and applies just the first match. Most toggles persist through other classes and swap
 * the button's image to match the new state. While the confirm dialog is enabled it takes all
 * input, and a yes clears the saved game.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class OptionsScreen extends Stage {

	OrthographicCamera ortho = new OrthographicCamera();
	TextureAtlas atlas;
	TextureRegion bg;
	Controls.ControlsType controlsType;
	BasicButton taptilt, clear, back, music, sound, inverse, invText;
	boolean wasTap;
	ConfirmScreen confirm;
	
	public OptionsScreen(){
		ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
		atlas = new TextureAtlas("options.txt");
		bg = atlas.findRegion("OPTIONS_BG");
		controlsType = Controls.getControlsType();
		TextureRegion tiltTap = atlas.findRegion("OPTIONS_Controls_" + controlsType.toString());
		// No control-scheme button is made if the atlas has no image for the current scheme, so
		// taptilt can stay null; act and draw check for that.
		if(tiltTap != null){
			taptilt = new BasicButton(centerX(tiltTap), 305, tiltTap);
		}
		tiltTap = atlas.findRegion("OPTIONS_ClearData");
		clear = new BasicButton(centerX(tiltTap), 95, tiltTap);
		back = new BasicButton(15, 15, atlas.findRegion("OPTIONS_BUTTONBack"));
		String img = "OPTIONS_Music_" + (Musicmotron.canPlayMusic() ? "On" : "Off");
		TextureRegion region = atlas.findRegion(img);
		// Music and sound sit one image width left and right of center on the same row. The invert
		// text is placed just right of its checkbox, so either one toggles inversion.
		music = new BasicButton(centerX(region) - region.getRegionWidth(), 175, region);
		img = "OPTIONS_Sound_" + (Soundmotron.canPlaySound() ? "On" : "Off");
		region = atlas.findRegion(img);
		sound = new BasicButton(centerX(region) + region.getRegionWidth(), 175, region);
		region = atlas.findRegion("OPTIONS_Inv_" + (Controls.isInvertX() ? "Yes" : "No"));
		inverse = new BasicButton(centerX(region) - 67, 270, region);
		invText = new BasicButton(inverse.getX() + 27, inverse.getY() + 1, atlas.findRegion("OPTIONS_InvertedWords"));
		confirm = new ConfirmScreen(atlas);
		confirm.setX((DigGame.Width - confirm.getWidth()) / 2f);
		confirm.setY((DigGame.Height - confirm.getHeight()) / 2f);
	}
	
	/**
	 * Left x that centers a region horizontally; a 480-wide screen and a 200-pixel region give
	 * 140.
	 */
	private float centerX(TextureRegion region){
		return (DigGame.Width - region.getRegionWidth()) / 2f;
	}
	
	@Override
	public void act(float delta) {
		if(!confirm.getEnabled()){
			int x = Controls.getX(), y = Controls.getY();
			// wasTap holds last frame's touch state, so this branch fires once per release, and at
			// most one button reacts.
			if(!Gdx.input.isTouched() && wasTap){
				if(clear.hit(x, y)){
					confirm.setEnabled(true);
				}
				else if(back.hit(x, y)){
					// The new title stage is installed before this stage disposes itself, which
					// also frees the options atlas.
					DigGame.SwapStage(new TitleScreen());
					dispose();
				}
				else if(music.hit(x, y)){
					boolean canPlay = Musicmotron.toggleMusic();
					String img = "OPTIONS_Music_" + (canPlay ? "On" : "Off");
					TextureRegion region = atlas.findRegion(img);
					music.setImg(region);
				}
				else if(inverse.hit(x, y) || invText.hit(x, y)){
					boolean inverted = Controls.toggleInverse();
					String img = "OPTIONS_Inv_" + (inverted ? "Yes" : "No");
					TextureRegion region = atlas.findRegion(img);
					inverse.setImg(region);
				}
				else if(sound.hit(x, y)){
					boolean canPlay = Soundmotron.toggleSound();
					String img = "OPTIONS_Sound_" + (canPlay ? "On" : "Off");
					TextureRegion region = atlas.findRegion(img);
					sound.setImg(region);
				}
				else if(controlsType != Controls.ControlsType.Computer){
					if(taptilt != null && taptilt.hit(x, y)){
						controlsType = controlsType == Controls.ControlsType.Tilt ? Controls.ControlsType.Tap : Controls.ControlsType.Tilt;
						// Saves the new scheme to the preferences and marks NewGame as false in
						// the default save spot. Controls.refresh then applies the change to input
						// handling.
						Savemotron.SaveVar("Controls", controlsType.toString(), Savemotron.SaveSpot.Prefs);
						Savemotron.SaveVar("NewGame", false);
						TextureRegion tiltTap = atlas.findRegion("OPTIONS_Controls_" + controlsType.toString());
						taptilt.setImg(tiltTap);
						Controls.refresh();
					}
				}
			}
			wasTap = Gdx.input.isTouched();
		}
		else{
			// Touch state is not tracked while the dialog is open, so releases meant for the
			// dialog are not also read as option button presses.
			confirm.act(delta);
			if(confirm.finished()){
				confirm.setEnabled(false);
				if(confirm.yesSelected()){
					Savemotron.ClearSave(Savemotron.SaveSpot.Save);
				}
			}
		}
	}
	
	@Override
	public void dispose(){
		atlas.dispose();
		super.dispose();
	}

	@Override
	public void draw() {
		Batch batch = getBatch();
		ortho.update();
		batch.setProjectionMatrix(ortho.combined);
		batch.begin();
		{
			batch.draw(bg, 0, 0);
			if(taptilt != null){
				taptilt.draw(batch);
			}
			back.draw(batch);
			clear.draw(batch);
			music.draw(batch);
			sound.draw(batch);
			inverse.draw(batch);
			invText.draw(batch);
			// The confirm dialog is drawn last so it covers the buttons when it is shown.
			confirm.draw(batch, 1);
		}
		batch.end();
	}

}
