/*
 * Plays sound effects through a shared AssetManager, loading each clip on first use and blocking
 * until it is ready. Init must run first to store the manager and read the saved sound setting.
 * The Play helpers pick a random clip from a fixed list or a numbered file name and pass it to
 * Play, which does nothing while sound is off. The two overheating methods start or stop looping
 * warnings only when their state changes, and toggleSound flips and saves the setting.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public class Soundmotron {
	
	
	private static AssetManager manager;

	private static final String overClose = "SFX/OverheatingClose.wav";
	private static final String overHeat = "SFX/OverheatingFinal.wav";

	private final static String[] HurtSounds = {
			"SFX/FinalVoices/Hurt_Dangit.wav",
			"SFX/FinalVoices/Hurt_Oof.wav",
			"SFX/FinalVoices/Hurt_Oof2.wav",
			"SFX/FinalVoices/Hurt_Ouch.wav",
			"SFX/FinalVoices/Hurt_Ow.wav",
	};

	private final static String[] BoostSounds = {
			"SFX/FinalVoices/Boost_Alright2.wav",
			"SFX/FinalVoices/Boost_AwwYeah2.wav",
			"SFX/FinalVoices/Boost_Woohoo4.wav",
	};

	private final static String[] PickupSounds = {
			"SFX/FinalVoices/Pickup_Awesome.wav",
			"SFX/FinalVoices/Pickup_LooksExpensive.wav",
			"SFX/FinalVoices/Pickup_OhNice.wav",
			"SFX/FinalVoices/Pickup_Cool.wav",
	};

	private final static String[] EndSounds = {
			"SFX/FinalVoices/End_GettinLate.wav",
			"SFX/FinalVoices/End_HowGetOut3.wav",
			"SFX/FinalVoices/End_OuttaFuel2.wav",
			"SFX/FinalVoices/End_TimeHome.wav",
			"SFX/FinalVoices/End_ThatwasFun.wav",
	};
	
	/**
	 * The metal and wood damage sets share the three plastic clips.
	 */
	private final static String[] MetalSounds = {
			"SFX/Sounds/Dmg_Metal1.wav",
			"SFX/Sounds/Dmg_Metal2.wav",
			"SFX/Sounds/Dmg_Plastic1.wav",
			"SFX/Sounds/Dmg_Plastic2.wav",
			"SFX/Sounds/Dmg_Plastic3.wav",
	};
	
	private final static String[] WoodSounds = {
			"SFX/Sounds/Dmg_Wood1.wav",
			"SFX/Sounds/Dmg_Wood2.wav",
			"SFX/Sounds/Dmg_Wood3.wav",
			"SFX/Sounds/Dmg_Plastic1.wav",
			"SFX/Sounds/Dmg_Plastic2.wav",
			"SFX/Sounds/Dmg_Plastic3.wav",
	};
	
	
	/**
	 * Current state of the close-to-overheating and overheating loops, so a repeated call with the
	 * same value neither restarts nor stops a sound.
	 */
	private static boolean over1 = false;
	private static boolean over2 = false;
	public static void Init (AssetManager manager)
	{
		Soundmotron.manager = manager;
		playSfx = Savemotron.LoadBool("Sounds", true, Savemotron.SaveSpot.Prefs);
	}

	public static void Overheating (boolean on)
	{
		if (over2 != on)
		{
			
			over2 = on;
			if(!manager.isLoaded(overHeat)){
				manager.load(overHeat, Sound.class);
				// finishLoading blocks until the queued clip is loaded, so get below can return it
				// in the same call.
				manager.finishLoading();
			}
			Sound snd = manager.get (overHeat, Sound.class);
			if (on)
			{
				snd.loop();
			}
			else
			{
				snd.stop();
			}
		}
	}
	
	public static void OverheatingClose (boolean on)
	{
		if (over1 != on)
		{
			
			over1 = on;

			if(!manager.isLoaded(overClose)){
				manager.load(overClose, Sound.class);
				manager.finishLoading();
			}
			
			Sound snd = manager.get (overClose, Sound.class);
			if (on)
			{
				snd.loop();
			}
			else
			{
				snd.stop();
			}
		}
	}
	

	public static void Play (String sound)
	{
		if (playSfx){
			if (sound != null)
			{
				
				// sounds are loaded on first use
				if(!manager.isLoaded(sound))
				{
					manager.load(sound, Sound.class);
					manager.finishLoading();
				}
				
				Sound snd = manager.get (sound, Sound.class);
				
				snd.play();
			}
		}
	}
	public static void PlayBooSound ()
	{
		// nextInt(4) + 1 gives 1 to 4, so one of Ghost_Boo1.wav to Ghost_Boo4.wav plays.
		Play("SFX/Sounds/Ghost_Boo" + (nextInt(4) + 1) + ".wav");
	}
	public static void PlayBoostSound ()
	{
		Play(BoostSounds[nextInt(BoostSounds.length)]);
	}

	public static void PlayDemonSound ()
	{
		Play("SFX/Sounds/Demon" + (nextInt(2) + 1) + ".wav");
	}
	public static void PlayDoorSound ()
	{
		Play("SFX/Sounds/Ghost_Door" + (nextInt(4) + 1) + ".wav");
	}
	public static void PlayEndSound ()
	{
		Play(EndSounds[nextInt(EndSounds.length)]);
	}
	public static void PlayFuelSound()
	{
		Play("SFX/FuelPickup0" + (nextInt(3) + 1) + ".wav");
	}
	public static void PlayHeatbomb ()
	{
		Play("SFX/Sounds/Heatrock" + (nextInt(2) + 1) + ".wav");
	}
	public static void PlayHurtSound ()
	{
		Play(HurtSounds[nextInt(HurtSounds.length)]);
	}

	public static void PlayMetalSound ()
	{
		Play(MetalSounds[nextInt(MetalSounds.length)]);
	}
	public static void PlayMoneySound()
	{
		Play("SFX/GemPickup0" + (nextInt(5) +1) + ".wav");
	}

	public static void PlayPickupSound ()
	{
		Play(PickupSounds[nextInt(PickupSounds.length)]);
	}

	public static void PlayWoodSound ()
	{
		Play(WoodSounds[nextInt(WoodSounds.length)]);
	}

	
	
	private static boolean playSfx;
	public static boolean canPlaySound()
	
	{
		return playSfx;
	}

	private static int nextInt(int i)
	{
		// Returns a uniform integer from 0 to i - 1; for i of 3 that is 0, 1 or 2.
		return (int)(Math.random() * i);
	}
	
	public static boolean toggleSound() {
		// The flag flips before Play is called, so the confirmation sound is heard only when sound
		// has just been turned on; the new value is saved in the Prefs spot.
		playSfx = !playSfx;
		Savemotron.SaveVar("Sounds", playSfx, Savemotron.SaveSpot.Prefs);
		if (playSfx){
			Play("SFX/shop_purchase.wav");
		}
		return playSfx;
	}
}
