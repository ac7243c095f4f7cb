/*
 * Plays background music from static state shared by the whole game. Init must run first to set
 * the AssetManager, the callback instance and the saved on/off preference. Play or PlayOnce stops
 * and unloads the current song and starts an asynchronous load. update pumps the manager until
 * finishedLoading stores the Music, sets looping and plays it if music is enabled. update also
 * runs an optional fade that ends in Stop.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.audio.Music;

public class Musicmotron implements AssetLoaderParameters.LoadedCallback {
	
	private static Musicmotron callback;
	private static AssetManager manager;
	private static boolean playMusic;
	private static Music curSong;
	private static String song;
	private static boolean loopMusic = true;
	/**
	 * Seconds left in a fade-out. Because it starts at the normal 0.8 volume and is used directly
	 * as the volume, the song fades linearly to silence over 0.8 seconds.
	 */
	private static float fadeOut = 0;
	
	public static void Init(AssetManager manager){
		Musicmotron.manager = manager;
		callback = new Musicmotron();
		playMusic = Savemotron.LoadBool("Music", true, Savemotron.SaveSpot.Prefs);
	}
	
	public static void Pause(){
		if(curSong != null){
			curSong.pause();
		}
	}
	
	public static void Play(){
		if(curSong != null && playMusic){
			curSong.play();
		}
	}
	
	public static void Play(String path){
		// Ignores a null path and the song already loaded or loading. Otherwise it loads with
		// looping on; the callback plays the song once it is ready.
		if(song != path && path != null){
			loopMusic = true;
			Stop();
			MusicLoader.MusicParameter param = new MusicLoader.MusicParameter();
			param.loadedCallback = callback;
			song = path;
			manager.load(song, Music.class, param);
		}
	}
	
	/**
	 * Same as Play(path), but the song plays once without looping.
	 */
	public static void PlayOnce(String path){
		if(song != path && path != null){
			loopMusic = false;
			Stop();
			MusicLoader.MusicParameter param = new MusicLoader.MusicParameter();
			param.loadedCallback = callback;
			song = path;
			manager.load(song, Music.class, param);
		}
	}
	
	public static void Stop(){
		if(curSong != null){
			curSong.stop();
		}
		// Unloads the asset so only the current song stays in memory; a song still loading is
		// cancelled.
		if(song != null){
			manager.unload(song);
			song = null;
			curSong = null;
		}
	}
	
	public static boolean canPlayMusic(){
		return playMusic;
	}
	
	public static void fadeOut(){
		fadeOut = .8f;
	}
	
	@Override
	public void finishedLoading(AssetManager manager, String fileName, @SuppressWarnings("rawtypes") Class type) {
		// Runs once loading ends; a load that Stop cancelled never gets here.
		curSong = Musicmotron.manager.get(fileName, Music.class);
		curSong.setVolume(.8f);
		curSong.setLooping(loopMusic);
		if(playMusic){
			curSong.play();
		}
	}
	
	/**
	 * Flips the saved preference and resumes or pauses the current song immediately, returning the
	 * new setting for the caller's button image.
	 */
	public static boolean toggleMusic(){
		playMusic = !playMusic;
		Savemotron.SaveVar("Music", playMusic, Savemotron.SaveSpot.Prefs);
		if(playMusic){
			Play();
		}
		else{
			Pause();
		}
		return playMusic;
	}
	
	/**
	 * Must be called each frame: the manager only advances asynchronous loads here, so without
	 * these calls finishedLoading never runs.
	 */
	public static void update(float dt){
		if(!manager.isLoaded(song)){
			manager.update();
		}
		if(fadeOut > 0){
			fadeOut -= dt;
			if(fadeOut <= 0){
				fadeOut = 0;
				Stop();
			}
			else if(curSong != null){
				curSong.setVolume(fadeOut);
			}
		}
	}
}
