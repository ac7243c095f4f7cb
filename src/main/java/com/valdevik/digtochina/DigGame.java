package com.valdevik.digtochina;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Stack;

/**
 * Keeps a stack of stages: only the top one updates, but every stage on the stack draws, from the
 * bottom up.
 */
public class DigGame extends ApplicationAdapter {
	
	//Standard scene framework variables. Scene store the "windows" that represent what the player is seeing.
	private static Stack<Stage> scene;
	
	//This manager handles loading of assets. Assets are textures, sounds, etc.
	public static AssetManager manager = new AssetManager();
	
	//When set, a warning screen is shown before the title screen.
	public static boolean DisplayFireFoxWarning = false;
	
	//Functions to remove current stage and put a new stage on top of each other. 
	public static void PopStage(){scene.pop();}
	public static void PushStage(Stage stage){scene.push(stage);}
	/**
	 * Replaces the top stage. The stack must not be empty, or the pop throws.
	 */
	public static void SwapStage(Stage stage){
		scene.pop();
		scene.push(stage);
	}
	
	//Default sizes to compensate for changing resolutions
	public final static float RenderHeight = 720;
	public final static int Width = 320;
	public final static int Height = 480;
	
	
	/**
	 * The GameScene loader must be registered before any GameScene is queued on the manager. The
	 * stack must exist before the first stage is pushed.
	 */
	@Override
	public void create () {

		//Load common things we need and register the loader for game scenes.
		manager.setLoader(GameScene.class, new GameSceneLoader(new InternalFileHandleResolver()));
		manager.load("controls.txt", TextureAtlas.class);
		Musicmotron.Init(manager);
		Soundmotron.Init(manager);
		Controls.refresh();
		scene = new Stack<Stage>();
		//Put the first scene on top, simple enough
		if(DigGame.DisplayFireFoxWarning){
			scene.push(new WarningScreen());
		}else scene.push(new TitleScreen());
	}

	
	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		//Update the current scene. Basically, act is update.
		scene.peek().act();

		//Draw every scene. This gives the illusion of divided windows when the player opens up the pause screen or
		//the dialog support screen.
		for(int x = 0; x < scene.size(); x++){
			// Drawing from index 0 upward paints overlays such as the pause screen above the
			// stages beneath them.
			scene.get(x).draw();
		}
		
		//Remember to update the music too
		Musicmotron.update(Gdx.graphics.getDeltaTime());
	}
}
