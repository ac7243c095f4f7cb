/*
 * Fills one layer section with actors on an 18 by 16 grid, one actor per cell. The constructor
 * loads every animation once into static maps keyed by layer index; reset and setWorld must both
 * be called before iterating. Each next call puts a new actor at a random point inside the current
 * cell and moves the cursor. selectPickup chooses the actor's type from a single roll in [0,100):
 * gem bands first, then enemy, then obstacle, and fuel for everything else. Iteration ends after
 * 16 rows, and layer 6 yields nothing.
 */
package com.valdevik.framework;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.Savemotron;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.Demon;
import com.valdevik.digtochina.actors.FuelPickup;
import com.valdevik.digtochina.actors.Ghost;
import com.valdevik.digtochina.actors.HeatBomb;
import com.valdevik.digtochina.actors.Mole;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Snake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RectanglePickupIterator implements Iterable<MovingActor>, Iterator<MovingActor> {
	
	/**
	 * Static, so all instances and the getBank methods share whichever atlas was loaded last.
	 */
	static TextureAtlas pickupAtlas;
	int layer, absLayer;
	float totalHeight, top, height, width;
	private int pX = 0, pY = 0;
	/**
	 * One pass yields 18 * 16 = 288 actors.
	 */
	final int NumX = 18, NumY = 16;
	World world;
	float sectionW, sectionH;
	AssetManager manager;
	private int speed;
	private int dmgPMod;
	
	/**
	 * Keys are layers 0 to 5 plus 11 and 12; lookups try absLayer first, then layer.
	 */
	static HashMap<Integer, ArrayList<Animation>> gems = new HashMap<Integer, ArrayList<Animation>>();
	
	static HashMap<Integer, ArrayList<Animation>> bombAnims = new HashMap<Integer, ArrayList<Animation>>();
	static HashMap<Integer, ArrayList<Animation>> dmgAnims = new HashMap<Integer, ArrayList<Animation>>();
	static HashMap<Integer, ArrayList<Animation>> fuelAnims = new HashMap<Integer, ArrayList<Animation>>();
	
	static Animation[] enemies;

	private static final int TotalP = 100;
	private static final int GemP = 45;
	private static final int NmeP = 53; //enemies get the band right after the gems (53 - 45 = 8%)
	private static final int DmgPBase = 75; //damage pickups get a cap set at runtime from the player's speed (75 - speed * 3 + absLayer)
	
	public RectanglePickupIterator(AssetManager m) {
		
		// The saved "Digger" value minus one; the default of 1 gives a speed of 0.
		speed = Savemotron.LoadInt("Digger", 1) - 1;
		// With speed 0 this gives 75 + 75 = 150, so every roll that is not a gem or an enemy
		// becomes an obstacle wherever obstacles exist, until reset replaces the value.
		dmgPMod = DmgPBase + (DmgPBase - speed);
		manager = m;
		pickupAtlas = m.get("pickups.txt");
		
		TextureAtlas enemyAtlas = m.get("enemies.txt");
		
		// put replaces entries, so building a new instance reloads the shared static maps.
		populatePickups();
		
		// A frame duration of 1/24 s, i.e. 24 frames per second, as in every animation here.
		Animation mole = new Animation(1f / 24f, enemyAtlas.findRegions("Mole/Mole_Digging"));
		
		enemies = new Animation[]{
			mole
		};
	}
	
	private void populatePickups()
	{
		
		String[] names = new String[]{"Briefcase", "Coke", "MetalDetector", "Rope", "Safe", "Tire", "TrafficCone"};
		ArrayList<Animation> anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_CRUST_"+str)));
		
		gems.put(0, anims);

		names = new String[]{"Goblet", "Helmet", "Mask", "Spear", "Urn", "TreasureChest", "Sword"};
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_LITHO_"+str)) );
		
		gems.put(1, anims);
		
		names = new String[]{"Egg", "Fern", "FossilSmall", "FossilMedium", "FossilLarge", "Helix", "Tooth" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_ASTHENO_"+str)) );
		
		gems.put(2, anims);
		
		
		names = new String[]{"Opal", "Emerald", "Capsule", "Citrine", "Goo", "Goo2", "Goo3" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_MANTLE_"+str)) );
		
		gems.put(3, anims);
		
		names = new String[]{"Cauldron","Chain","Pitchfork","Scythe","Skull","Skull2","Whip" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_OUTER_"+str)) );
		
		gems.put(4, anims);
		
		names = new String[]{"Diamond", "DiamondLarge", "Flatone", "Gembar", "GiantRuby", "Rift", "Ruby" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_CORE_"+str)) );
		
		gems.put(5, anims);
		
		names = new String[]{"Dragon", "Helmet", "Jade", "Xinzhao", "Plate", "Ming", "Lute" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_CHINA_LITHO_"+str)) );
		
		gems.put(11, anims);
		
		names = new String[]{"Bamboo", "Bike", "Chest", "Soda", "Firework", "Cone" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("Gems_CHINA_CRUST_"+str)) );
		
		gems.put(12, anims);
		
		names = new String[]{"Rock1", "Rock2", "Rock3", "Pipe01" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("OBSTACLE_CRUST_"+str)) );
		
		dmgAnims.put(0, anims);
		
		names = new String[]{"Anchor", "Brickwall", "Cannon" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("OBSTACLE_LITHO_"+str)) );
		
		dmgAnims.put(1, anims);
		
		names = new String[]{"Asteroid", "BigTooth", "Tree", "Rock" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("OBSTACLE_ASTHENO_"+str)) );
		
		dmgAnims.put(2, anims);
		
		names = new String[]{"HotRock", "HotRift" };
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("OBSTACLE_MANTLE_"+str)) );
		
		dmgAnims.put(3, anims);
		
		names = new String[]{"Large", "Medium"};
		anims = new ArrayList<Animation>();
		
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions("BOMB_CRUST_"+str)) );
		
		bombAnims.put(0, anims);
	
	
		names = new String[]{"FUEL_CRUST_Gastank","FUEL_CRUST_Oildrum"};
		anims = new ArrayList<Animation>();
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions(str)));
		
		fuelAnims.put(0, anims);
		
		
		names = new String[]{"FUEL_23_CoalSmall","FUEL_23_CoalMedium"};
		anims = new ArrayList<Animation>();
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions(str)));
		
		// Layers 1 and 2 share one list, just as 3 and 4 do below.
		fuelAnims.put(1, anims);
		fuelAnims.put(2, anims);
		
		
		names = new String[]{"FUEL_MANTLE_Oil","FUEL_MANTLE_Oil2"};
		anims = new ArrayList<Animation>();
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions(str)));
		
		fuelAnims.put(3, anims);
		fuelAnims.put(4, anims);
		
		
		names = new String[]{"FUEL_CORE_Oil1","FUEL_CORE_Oil2"};
		anims = new ArrayList<Animation>();
		for(String str : names)
			anims.add(new Animation(1f / 24f, pickupAtlas.findRegions(str)));
		
		// Layers with no key here, such as 11 and 12, fall back to the first crust fuel animation.
		fuelAnims.put(5, anims);
	}
	
	/**
	 * A new Animation is built on each call from the shared atlas.
	 */
	public Animation getBank1()
	{
		return new Animation(1f / 24f, pickupAtlas.findRegions("Gems_CRUST_MoneybagLg"));
	}
	
	public Animation getBank2()
	{
		return new Animation(1f / 24f, pickupAtlas.findRegions("Gems_CRUST_MoneybagSmall"));
	}
	
	@Override
	public boolean hasNext() {
		return pY < NumY && layer != 6;
	}

	@Override
	public Iterator<MovingActor> iterator() {
		return this;
	}
	
	private MovingActor selectPickup()
	{
		MovingActor p = null;
		// A single roll feeds every threshold, so the bands nest: below 45 gem, below 53 enemy,
		// below dmgPMod obstacle.
		double choice = Math.random() * 100.0;
		
		// If neither absLayer nor layer has a gem list, the same roll falls through and may become
		// an enemy.
		if(choice < GemP)
		{
			if(gems.containsKey(absLayer))
			{
				ArrayList<Animation> anims = gems.get(absLayer);
				// The value grows with depth: absLayer 3 gives (3 + 1) * 10 = 40.
				return new Pickup(world, anims.get((int) (Math.random()*anims.size())), (absLayer + 1) * 10);
			}
			else if(gems.containsKey(layer))
			{
				ArrayList<Animation> anims = gems.get(layer);
				return new Pickup(world, anims.get((int) (Math.random()*anims.size())), (absLayer + 1) * 10);
			}
		}
		// On layer 0 rows 0 to 4 give only gems and fuel.
		if(layer > 0 || pY > 4) //no enemies or obstacles in the first rows of the top layer
		{
			//layers past 5 reuse the enemies and obstacles of the layers above them
			int mirroredLayer = layer;
			if(layer > 5)
			{
				// Layer 11 maps to 1 (Ghost) and layer 12 to 0 (Mole).
				mirroredLayer = 12 - layer;
			}
			
			// Layer 5 gets no enemies; a mirroredLayer outside 0 to 4 matches no case and falls on
			// to the obstacle check.
			if(choice < NmeP && layer != 5)
			{
				switch(mirroredLayer)
				{
				case 0:
					return new Mole(world, enemies[0]);
				case 1:
					return new Ghost(world, manager);
				case 2:
					return new Snake(world, manager);
				case 3:
					return new HeatBomb(world, manager);
				case 4:
					return new Demon(world, manager);
				}
			}

			// Only mirrored layers 0 to 3 have obstacles; with speed 2 and absLayer 1, dmgPMod is
			// 75 - 6 + 1 = 70, so rolls from 53 up to 70 give obstacles.
			if(choice < dmgPMod && dmgAnims.containsKey(mirroredLayer))
			{
				ArrayList<Animation> anims = dmgAnims.get(mirroredLayer);
				return new DamagePickup(world, anims.get((int) (Math.random()*anims.size())), 1);
			}
		}
		
		// Keyed by the raw layer, not the mirrored one.
		if(fuelAnims.containsKey(layer)) //everything else is fuel
		{
			ArrayList<Animation> anims = fuelAnims.get(layer);
			p = new FuelPickup(world, anims.get((int) (Math.random()*anims.size())));
		}
		else
		{
			p = new FuelPickup(world, fuelAnims.get(0).get(0));
		}
		
		return p;
	}

	@Override
	public MovingActor next() {
		
		// Example: width 360 makes sectionW 20, so pX 3 places x in [60, 80).
		float x = sectionW * (pX + (float) Math.random());
		float y = top + (sectionH * (pY + (float) Math.random()));
		
		// y counts down from top; subtracting from totalHeight turns it into an upward coordinate,
		// e.g. totalHeight 1000, top 200, sectionH 10, row 0 gives y in (790, 800].
		y = totalHeight - y;
		
		// The cursor moves before selectPickup runs, so the last cell of a row is judged with the
		// next row's pY.
		pX++;
		if(pX >= NumX)
		{
			pY++;
			pX = 0;
		}
		
		MovingActor retValue = selectPickup();
		// Position is set after creation because selectPickup builds actors with no coordinates.
		retValue.setX(x);
		retValue.setY(y);
		
		return retValue;
	}

	/**
	 * Does nothing; cells cannot be skipped.
	 */
	@Override
	public void remove() {
		
	}
	
	/**
	 * Rewinds the cursor and fixes the section geometry; nothing is valid to iterate until it
	 * runs.
	 */
	public void reset(int lay, int absLay, float t, float total, float height, float width)
	{
		pX = 0;
		pY = 0;
		layer = lay;
		absLayer = absLay;
		totalHeight = total;
		top = t;
		this.height = height;
		this.width = width;
		sectionW = width / NumX;
		sectionH = height / NumY;
		// This replaces the constructor's value for the rest of the pass.
		dmgPMod = DmgPBase - (speed * 3) + absLayer;
	}
	
	/**
	 * Each actor made afterwards is created in this world, so it must be set before next.
	 */
	public void setWorld(World w)
	{
		world = w;
	}

}
