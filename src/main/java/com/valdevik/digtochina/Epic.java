package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.Player;

/**
 * Animated bonus object. The player collects it once per epic type, with that state kept in saved
 * data.
 */
public class Epic extends Actor {

	//Array of possible epics
	private static final String[] Epics = {"BankTruck","BombShelter","Dino","UFO"};
	AssetManager manager;
	
	//Which epic we selected
	public int kind = (int)(Epics.length*Math.random());
	
	float del;
	//Epic animation
	Animation<TextureRegion> anim;
	public Epic(AssetManager manager){
		this.manager = manager;
		TextureAtlas atlas = manager.get("epics.txt");
		String epicName= Epics[kind];
		anim = new Animation(1/24f,atlas.findRegions("EPIC_"+epicName));
		this.setSize(anim.getKeyFrame(0).getRegionWidth(), anim.getKeyFrame(0).getRegionHeight());
	}
	
	@Override
	public void act(float dT){
		Player curPlayer = Player.curPlayer;
		// Hit test uses the player's origin against this actor's bounds, with edges counted as
		// inside.
		float dx = curPlayer.getX()-getX();
		float dy = curPlayer.getY()-getY();
		
		//If the player has hit the epic, add to his epic meter
		if(dx>=0&&dx<=this.getWidth()&&
		   dy>=0&&dy<=this.getHeight()&&
		   !Savemotron.LoadBool("Seen"+kind,false)/*We haven't seen one of these yet*/){
			//Save the epic and increment the epic meter
			Savemotron.SaveVar("Seen"+kind,true);
			curPlayer.epics++;
		}
		del += dT;
		super.act(dT);
	}
	
	public void dispose(){
		// Unloads the shared atlas through the manager, which affects every Epic using it.
		manager.unload("epics.txt");
	}

	@Override
	public void draw(Batch batch,float parentAlpha){
		batch.draw(anim.getKeyFrame(del,true), this.getX(), this.getY());
	}
}
