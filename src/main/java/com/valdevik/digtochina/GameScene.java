/*
 * Runs one dig as a libGDX Stage that is also the Box2D contact listener for the world it is
 * handed. Each act() keeps the camera on the player, turns height into a depth figure, reveals
 * layer names, then steps a state machine from PreQuickTime through QuickTime and Run to Done,
 * ending by swapping to another stage. Contacts reported during world.step only queue actors in
 * toRemove; these are disposed on the next act(), before the stage acts and the world steps again.
 * draw() layers the background map, the helper drawing, surface or bottom art, the stage actors,
 * and finally the screen-space HUD and end menu.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.valdevik.digtochina.actors.ActorCallback;
import com.valdevik.digtochina.actors.ICollidable;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.IQuicktimeActor;
import com.valdevik.digtochina.actors.Label;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.digtochina.upgrades.UpgradesScreen;
import com.valdevik.framework.AtlasFont;

import java.util.ArrayList;

public class GameScene extends Stage implements ContactListener {
	
	
	
	/**
	 * Phases of one dig, entered in declaration order; PreQuickTime lasts a single frame.
	 */
	enum GameState{
		PreQuickTime,
		QuickTime,
		Run,
		Done
	}
	
	/**
	 * Scales the fraction of map height descended into the depth shown on the HUD, so halfway down
	 * gives (int)(0.5*6731) = 3365.
	 */
	final static float Radius = 6731.f;
	/**
	 * Static so getDepthMoney can read it; each new scene replaces it in its constructor.
	 */
	static Hud hud;
	/**
	 * Speed property of the last tile found under the player; it keeps its old value while the
	 * player is outside the map.
	 */
	public static float lastTile = 0;
	/**
	 * Layer names in the order they are passed on the way down, mirrored around Center; each index
	 * also selects the matching GameSceneLoader.Ratios entry.
	 */
	private static final String[] Layers = {
		"Crust",
		"Lithosphere",
		"Asthenosphere",
		"Mantle",
		"Outer Core",
		"Core",
		"Center",
		"Core",
		"Outer Core",
		"Mantle",
		"Asthenosphere",
		"Lithosphere",
		"Crust",
	};
	
	private float camX;
	private float camY;
	/**
	 * Depth in tiles at which the next name in Layers is revealed.
	 */
	private int nextLayer =0;
	private int nextLayerIdx =0;
	/**
	 * Starts counting once the gauge finishes; it also picks the frame of the stand animation.
	 */
	private float timer;
	private ArrayList<MovingActor> pickups = new ArrayList<MovingActor>();
	private ArrayList<IDigger> diggers = new ArrayList<IDigger>();
	private GameState curState = GameState.PreQuickTime;
	/**
	 * Actors whose contact asked for removal, held until the world is no longer stepping.
	 */
	private Array<MovingActor> toRemove = new Array<MovingActor>();
	
	private World world;

	AfterScreen menu;
	private TextureAtlas misc;
	private TextureRegion topside;
	private TextureRegion topsidegrass;
	private TextureRegion bottomside;
	private Animation<TextureRegion> stand;
	/**
	 * Fixed screen-space camera for the HUD, layer label and menu, separate from the stage camera
	 * that follows the player.
	 */
	OrthographicCamera  ortho;
	


	private Player player;
	
	private TiledMap map;
	private TiledMap bgMap;
	private OrthogonalTiledMapRenderer renderer;
	private OrthogonalTiledMapRenderer bgRenderer;
	
	/**
	 * Money saved before this dig, added to the run's money on the HUD.
	 */
	private int prevMoney;
	
	OrthographicCamera camera;
	public IQuicktimeActor gauge;
	private BgDrawHelper bgdraw;

	private Epic epic;
	private Label layer;
	/**
	 * Integer division drops the remainder, so a depth of 3365 pays 168; the hud must already be
	 * built.
	 */
	public static int getDepthMoney(){
		return hud.getDepth()/20;
	}
	public GameScene(
			GameSceneLoader.GameSceneParams params, 
			AssetManager manager ) {
		
		world = params.world;
		world.setContactListener(this);
		
		menu = new AfterScreen(manager);
		menu.setPosition((DigGame.Width - menu.getWidth())/2, (DigGame.Height- menu.getHeight())/2);
		
		
		misc = manager.get("misc.txt");
		topside = misc.findRegion("Topside_Background");
		topsidegrass  = misc.findRegion("Topside_Grass");
		bottomside = misc.findRegion("China_Background");
		stand = new Animation( 1/24.f, misc.findRegions("STAND_Wood_Fall"));
		ortho = new OrthographicCamera();
		ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
		
		
		player = params.player;
		this.addActor(player);
		
		
		map = new TiledMap();
		map.getLayers().add(params.layer);
		bgMap = new TiledMap();
		bgMap.getLayers().add(params.bgLayer);
		
		
		// Starts the player 10 pixels above the top row of tiles, 12 pixels right of the map's
		// horizontal centre.
		player.setY( params.layer.getHeight() * params.layer.getTileHeight() + 10);
		player.setX( params.layer.getWidth() * params.layer.getTileWidth()/2 + 12);  
		
		renderer = new WrappingOrthoTiledMapRenderer(map);
	
		bgRenderer= new WrappingOrthoTiledMapRenderer(bgMap);
		prevMoney = Savemotron.LoadInt(Savemotron.PlayerMoney);
    
		pickups     = params.pickups;
		for( Actor a :params.pickups ){
			this.addActor(a);
		}
		diggers     = params.diggers;
		for( IDigger d :params.diggers ){
			// Diggers that are not MovingActor stay in the list for the HUD and background helper
			// but are not added to the stage.
			if( d instanceof MovingActor  ){
				this.addActor((MovingActor)d);
			}
		}
		camera = (OrthographicCamera)this.getCamera();
		camera.setToOrtho(false, DigGame.Width, DigGame.Height);
		
		gauge = player.getQte();
		this.addActor((Actor) gauge);
		
		bgdraw = new BgDrawHelper();
		hud = new Hud(manager);
		hud.setY(450);
		epic =params.epic;
		if( params.epic != null ){
			this.addActor(epic);
		}
		// The callback hides the label again once it is done; it starts hidden until the first
		// layer is reached.
		layer = new Label(
				new AtlasFont("font.txt"),
				Layers[0],
				new ActorCallback() {
					
					@Override
					public void Callback(Actor result) {
						((Label)result).setEnabled(false,-1);
					}
				}
			);
		layer.setEnabled(false,-1);
		layer.setPosition(5, 5);
	}
	@Override
	public void act(float delta) {
		
		
		// The full offset is applied each frame, so the player's centre is placed exactly at
		// mid-width and two thirds up the viewport; camX and camY mirror the camera's position
		// shift.
		float dx = player.getX() + player.getWidth()/2 -camX- camera.viewportWidth/2;
		float dy = player.getY() + player.getHeight()/2-camY - camera.viewportHeight*2/3;
		camX += dx;camY += dy;
		camera.position.add( dx, dy,0);
		// distance below the surface
		float camDepth =   GameSceneLoader.PixelHeight - player.getY();
		hud.setDepth((int)((camDepth/GameSceneLoader.PixelHeight)*Radius));
		// Checked every frame, so fast thrust is set again on each frame while deeper than this.
		if( camDepth > 32640f ){
			player.setFastThrust();
		}
		// PixelHeight is TileSize * TileHeight, so if the Ratios entries add up to 1, the layer
		// thresholds (each ceil(ratio*TileHeight) in units of TileSize) span the whole map. The
		// check runs at most once per frame, so a single very fast frame reveals only one layer.
		if( camDepth/GameSceneLoader.TileSize >  nextLayer ){
			if( nextLayerIdx < Layers.length ){
				// Gives gravity index 0 for the first seven names through Center, then 1 to 6 for
				// the way back up; index 12 gives 6.
				int idx = Math.max(0, nextLayerIdx -6);
				player.setGravity( idx );
				nextLayer += Math.ceil( GameSceneLoader.Ratios[nextLayerIdx ]*GameSceneLoader.TileHeight );
				layer.setText(Layers[nextLayerIdx]);
				layer.setEnabled(true,5);
				nextLayerIdx++;
			}
		}
		switch( curState ){
			case Run:
				// Samples the tile at the player's horizontal centre, a quarter of its height up
				// from its base.
				TiledMapTileLayer rlayer = (TiledMapTileLayer)map.getLayers().get(0);
				TiledMapTileLayer.Cell cl = rlayer.getCell( 
						(int)((player.getX()+player.getWidth()/2)/rlayer.getTileWidth()),
						(int)((player.getY()+player.getHeight()*.25f)/rlayer.getTileHeight())
					);
				
				
				
				if( cl != null ){
					// Each tile must carry Float Speed and Heat properties.
					lastTile =(Float)cl.getTile().getProperties().get("Speed");
					float heat =(Float)cl.getTile().getProperties().get("Heat");
					player.setResistance(lastTile);
					player.setTileHeat(heat);
				}else{
					// With no tile under the player, resistance, heat and gravity are all cleared.
					player.setResistance(0);
					player.setTileHeat(0);
					player.setGravity(0);
				}
				
				if (player.isDone()) {
					if (player.getHealth() > 0) {
						Soundmotron.PlayEndSound();
					}
					Savemotron.IncrementDay();
					Savemotron.AddDepth(hud.getDepth());
					Savemotron.AddPickups(player.pickups);
					Savemotron.AddDamage(player.damage);
					Savemotron.AddEpics(player.epics);
				
					menu.myState = AfterScreen.MenuState.Unsure;
					// The menu is given the money before depth pay is added, and the depth pay
					// separately.
					menu.setMoney(player.getMoney());
					menu.setDepth(getDepthMoney());

					player.addMoney( getDepthMoney(), false );

					// The run's money is banked only after depth pay has been added to it.
					Savemotron.AddMoney(player.stowMoney());
					
					

					curState = GameState.Done;
					player.active = false;
					player.body.setLinearVelocity( 0, 0);
				}
				// Also checked in the same frame as isDone; it pays depth money through
				// Player.curPlayer and leaves act() before the HUD or world update.
				if (player.isWin()) {

					Player.curPlayer.addMoney(getDepthMoney(), false);

					Savemotron.AddMoney(Player.curPlayer.stowMoney());
					DigGame.SwapStage( new EndingScreen() );

					return;
				}
				
				break;
			case PreQuickTime:
				player.heal();
				bgdraw.clear();
		        curState = GameState.QuickTime;
				break;
			case QuickTime:
				if( gauge.justStarted() )
					player.startQTE();
				if( gauge.isFinished() ){
					timer += delta;
					// Waits half the stand animation's length after the gauge finishes before
					// launching.
					if( timer > stand.getAnimationDuration()*.5f ){
						Musicmotron.Play( "Arcade NES 3.mp3");
						player.active =true;
						// A result of 0.5 with maxSpeed 10 gives a downward velocity of -15
						// lasting 1.5; results above 0.8 also play the boost sound.
						float boostVel = -3*gauge.getResult() * player.maxSpeed;
						float boostTime = gauge.getResult()+1;
						if( gauge.getResult() > 4.0/5 )
							Soundmotron.PlayBoostSound();
						player.setYVel( boostVel);
						player.boost(boostVel,boostTime);
						curState = GameState.Run;
						gauge.dispose();
						gauge.remove();
					}
				}
				break;
			case Done:
				menu.act( delta );

				if( menu.myState == AfterScreen.MenuState.NextDay ){

					// Unloading first makes the manager build a fresh GameScene asset under the
					// same name.
					DigGame.manager.unload("NextScene");
					DigGame.manager.load("NextScene", GameScene.class);
					DigGame.SwapStage(new FillLoadingScreen(DigGame.manager));
					return;
				}
				if( menu.myState == AfterScreen.MenuState.Upgrades ){
					DigGame.SwapStage(new UpgradesScreen());
					return;
				}
				break;
		}
		
		// The HUD is fed every frame, whatever the state.
		hud.boostState(player.getBoostState());
		hud.MaxFuel = player.getMaxFuel();
		hud.setFuel(player.getFuel());
		hud.setHp(player.getHealth());
		hud.setMoney( player.getMoney() + prevMoney );
		hud.setAbility(player.getAbility());
		hud.setHeatRes(player.getHeatRes()+1);
		hud.setHeat(player.getHeatVal());
		hud.act(delta);
		layer.act(delta);
		hud.update(player.getX(), player.getY(), pickups );
		
		
		// beginContact runs inside world.step, so disposal waits until here; queued actors are
		// dropped from diggers only.
		for( MovingActor a : toRemove ){
			a.dispose();
			diggers.remove(a);
		}
		this.toRemove.clear();
		super.act(delta);
		// Steps physics after the actors act, with 4 velocity and 2 position iterations.
		world.step(delta, 4, 2);
	}
	@Override
	public void beginContact(Contact contact) {
		// Both fixtures need user data; each side that is ICollidable and whose contact() returns
		// true is queued, and it must be a MovingActor for the cast.
		Object A = contact.getFixtureA().getUserData();
		if( A == null ) return;
		Object B = contact.getFixtureB().getUserData();
		if( B == null ) return;
		
		if( A instanceof ICollidable&& ((ICollidable)A).contact( B )  )
			this.toRemove.add( (MovingActor)A );  
		if( B instanceof ICollidable&& ((ICollidable)B).contact( A )  )
			this.toRemove.add( (MovingActor)B  );  
	}
	@Override
	public void dispose() {
		pickups.clear();
		diggers.clear();
		layer.dispose();
		player.dispose();
		map.dispose();
		bgMap.dispose();
		renderer.dispose();
		bgRenderer.dispose();
		world.dispose();
		if( epic != null ){
			epic.dispose();
		}
		super.dispose();
	}
	@Override
	public void draw() {
		// The background map draws first with blending off, so everything after it draws on top.
		Batch batch = getBatch();
		bgRenderer.getBatch().disableBlending();
		bgRenderer.setView(camera);
		bgRenderer.render();
		bgdraw.draw(renderer, ortho,camera,player,diggers);
		
		
		batch.setProjectionMatrix(camera.combined);
		
		//if camera y is near the top of the earth, draw the surface
		if( camera.position.y > 64801f){
			batch.begin();
			// The surface art sits at fixed world coordinates, with the stand animation between
			// the background and the grass.
			batch.draw( topside, 2155f, 65269f);
			batch.draw(stand.getKeyFrame(timer), 
					topside.getRegionWidth()/2+ 2155-75,
					65266f);
			batch.draw(topsidegrass, 2155f, 65269f);
			batch.end();
		}
		super.draw();
		
		
		
		//if camera y is on the bottom of the earth, draw some stuff
		if( camera.position.y < 500 ){

			// Picks the tile column just left of the camera and draws two copies below y = 0; with
			// width 800 and camera x 2000, xoff is 1, left 960 and right 1760.
			int xoff =(int) (camera.position.x  /  bottomside.getRegionWidth())-1;
			float left  = 160+      bottomside.getRegionWidth()*xoff; 
			float right = left + bottomside.getRegionWidth();

			batch.begin();
			batch.draw( bottomside, left, -bottomside.getRegionHeight());
			batch.draw( bottomside, right, -bottomside.getRegionHeight());
			batch.end();
		}
		// The HUD and layer label are hidden while the quick-time gauge is showing.
		if( curState != GameState.QuickTime ){
			ortho.update();
			batch.setProjectionMatrix(ortho.combined);
			hud.setEpic(epic);
			hud.draw(batch,pickups,diggers);
			batch.begin();
			layer.draw(batch, 1);
			batch.end();
		}
		// The end menu draws last, over the HUD, in screen space.
		if( curState == GameState.Done ){
			ortho.update();
			batch.setProjectionMatrix(ortho.combined);
			batch.begin();
			menu.draw(batch, 1);
			batch.end();
		}
		
	}
	/**
	 * Required by ContactListener; nothing happens when a contact ends.
	 */
	@Override
	public void endContact(Contact contact) {
		
	}
	/**
	 * Required by ContactListener; impulses are not used.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		
	}
	/**
	 * Required by ContactListener; contacts are not changed before solving.
	 */
	@Override
	public void preSolve(Contact contact, Manifold manifold) {
		
	}
}
