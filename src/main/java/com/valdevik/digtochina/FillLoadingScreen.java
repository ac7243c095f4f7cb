/*
 * Shows a random hint and a digging animation while the shared AssetManager loads the next scene,
 * then waits for a tap. Each act polls loader.update(); once loading is done, the prompt art
 * changes and a release of the next button swaps in the asset named "NextScene". The first time a
 * game starts, the controls screen is pushed above it.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

/**
 * 
 * Loading screen that shows the kid digging then "fills in" the dig
 *
 */
public class FillLoadingScreen extends Stage{

	
	float timer;
	boolean wasTap;
	
	boolean done = false;
	boolean enabled = true;
	
	final String text,text2;
	
	OrthographicCamera ortho;
	
	AtlasFont font;
	AssetManager loader;
	TextureAtlas atlas;
	TextureRegion bg;
	TextureRegion load;
	Animation<TextureRegion> digKid;
	Animation<TextureRegion> digKidDone;
	
	public FillLoadingScreen(AssetManager loader){
		// Hints are separated by a line holding only "--"; the chosen hint's first two lines are
		// shown, and a one-line hint gets an empty second line.
		String[] hints = Gdx.files.internal("Hints.txt").readString().split("--(\r\n|\r|\n)");;
		String[] hint = hints[(int)(Math.random()*hints.length)].split("(\r\n|\r|\n)");
		text = hint[0];
		if(hint.length > 1) text2 = hint[1]; else text2 = "";
		
		ortho = new OrthographicCamera();
		ortho.setToOrtho(false,DigGame.Width,DigGame.Height);
		Musicmotron.Stop();
		
		font = new AtlasFont("font.txt");
		this.loader = loader;
		
		atlas = new TextureAtlas("loading.txt");
		bg = atlas.findRegion("LOADING_Dig_BG");
		load = atlas.findRegion("LOADING_Loading");
		digKid = new Animation(1/24f,atlas.findRegions("LOADING_Dig_Kid"));
		digKidDone = new Animation(1/24f,atlas.findRegions("LOADING_Dig_KidStop"));
	}
	
	@Override
	public void act(float dT){
		// timer only advances while loading, so its value afterwards is the time loading took.
		done = loader.update();
		if(done){
			load = atlas.findRegion("LOADING_Continue");	
			// wasTap is recorded only once loading is done, so the button must be seen down by a
			// finished update before its release counts; setEnabled(false) blocks continuing.
			if(enabled&&!Controls.isNextButton()&&wasTap){
				DigGame.SwapStage(loader.get("NextScene"));
				// While the NewGame flag is unset (false by default), a ControlsScreen is pushed
				// above the swapped-in scene and the flag is saved.
				if(!Savemotron.LoadBool("NewGame", false)){
					Savemotron.SaveVar("NewGame", true);
					DigGame.PushStage(new ControlsScreen(loader));
				}
				dispose();
			}
			wasTap = Controls.isNextButton();
		}else timer += dT;
	}
	
	@Override
	public void dispose(){
		atlas.dispose();
		font.dispose();
		super.dispose();
	}
	
	@Override
	public void draw(){
		Batch batch = getBatch();
		ortho.update();
		batch.setProjectionMatrix(ortho.combined);
		batch.begin();
		batch.draw(bg,-25,-10);
		// Because timer is frozen once loading is done, digKidDone shows a single frame chosen by
		// that time.
		if(done) batch.draw(digKidDone.getKeyFrame(timer,true),5,94);
		else batch.draw(digKid.getKeyFrame(timer,true),101,100);
		batch.draw(load,(DigGame.Width-load.getRegionWidth())/2,50);
		int w = font.measureWidth(text); int w2  = font.measureWidth(text2);
		batch.setColor(Color.BLACK);
		font.drawString(batch,text,(DigGame.Width-w)/2,440);
		font.drawString(batch,text2,(DigGame.Width-w2)/2,408);
		batch.setColor(Color.WHITE);
		batch.end();
	}
	
	public boolean isDone(){
		return done;
	}
	
	//Whether a tap may continue to the next scene once loading is done
	public void setEnabled(boolean value){
		enabled = value;
	}
}
