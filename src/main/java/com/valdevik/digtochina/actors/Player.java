/*
 * Drives the player's digging machine through a run. The constructor reads saved upgrade levels,
 * turns them into indexes into fixed tables, and loads matching regions from the chassis atlas.
 * Each frame, act spends fuel, tracks heat, gravity, boost and steering, and writes the result to
 * the physics body's velocity. Draw stacks the machine's parts, all turned to face the direction
 * of travel. The static curPlayer points at the newest instance until dispose clears it, and heal
 * resets the per-run state, including the drill animations that running out of fuel replaces.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.BoostState;
import com.valdevik.digtochina.Controls;
import com.valdevik.digtochina.DblQuicktimeGauge;
import com.valdevik.digtochina.Musicmotron;
import com.valdevik.digtochina.QuicktimeGauge;
import com.valdevik.digtochina.Savemotron;
import com.valdevik.digtochina.Soundmotron;
import com.valdevik.digtochina.TapQuicktimeGauge;
import com.valdevik.framework.MathHelpers;

public class Player extends MovingActor implements IDigger {
	
	public static Player curPlayer; 
	public float curRot;
	public boolean active = false;

	/**
	 * Drag added to the (negative) downward speed. While it is zero, fuel is not burned and
	 * speedUp keeps growing, so the digger accelerates.
	 */
	private float resist = 1;
	private int money = 0;
	private float fuel;
	private float ability = 100;
	private float heatVal;
	private float tileHeat;
	private int health;
	private int gravity;
	
	//Animation timer
	private float timer = 0;
	
	/**
	 * Seconds left in the wind-down after fuel runs out. During it, maxSpeed is scaled by slowDown
	 * / SlowDownTime.
	 */
	private float slowDown = 0;
	
	/**
	 * Time spent overheated. Every 2 seconds over the cap costs one health.
	 */
	private float heatTimer = 0;
	/**
	 * Seconds left of an external boost set by boost(). With a negative boostVal, subtracting
	 * boostDecay each second raises it toward zero over that time. For example, boost(-60, 2)
	 * gives a decay of -30, so boostVal is -30 after one second.
	 */
	private float boost = 0;
	private float boostVal;
	private float boostDecay;
	/**
	 * Set to 2 seconds by a hit. While above zero it doubles grav and shows the hit sprite.
	 */
	private float hurt = 0;
	
	private float speedUp = 0;
	
	private float shakeTimer = 0;
	/**
	 * Ceiling on curSpeed. Down is negative, so the body always moves at least 0.5 downward in
	 * act.
	 */
	private final float MinSpeed = -0.5f;
	
	private Vector2 p = new Vector2(), shake = new Vector2();

	public float curSpeed = 0;
	public BoostState boostState = BoostState.Ready;

	/**
	 * Indexed by the level indexes loaded in the constructor. The strings are built into atlas
	 * region names.
	 */
	private final String[] Heats = {"Cardboard", "Plywood", "Wood", "Fans", "AirCondition", "Fridge", "Metal", "Space"};
	private final String[] Seats = {"Cardboard", "Plywood", "Wood", "Plastic", "Padding", "Aluminum", "Steel", "Titanium"};
	private final String[] Engines = {"Basic", "Bike", "Wheel", "Gas", "Generator", "Battery", "Turbine", "Ion"};
	private final String[] Drills = {"Spoons", "Garden", "Shovel", "Snow", "Wood", "Stone", "Metal", "Laser"};
	private final String[] Pushes = {"None","WheelWood", "WheelMetal", "Snow", "Treads", "Propeller", "Jet", "Thruster"};
	private final float[] Speeds = {120, 170, 220, 270, 320, 370, 420, 510};
	
	//Changes while playing, others are static after setup
	private float totalGravity = 0;
	
	/**
	 * Indexed by the level from setGravity. Thrust for the push level is subtracted and the result
	 * floored at zero. For example, level 5 (6) with push index 2 (2.5) adds 3.5 per second to
	 * totalGravity, which is capped at 7.
	 */
	private final float[] Gravities = {0, 3, 3, 3, 4, 6, 7};
	private final float[] Thrusts = {0.5f, 2, 2.5f, 3, 3.5f, 4, 4.5f, 5};
	private final float[] TurnRates = {2.0f, 2.5f, 3.25f, 4.0f, 5.5f, 7.0f, 8.5f, 10.0f};
	/**
	 * Ability spent per second while boost is held. Starting from 100, level index 0 lasts about
	 * 3.7 seconds.
	 */
	private final float[] Boosts = {27.0f, 25, 22, 19.5f, 17, 15, 12, 10.5f};
	private final float SlowDownTime = 1.4f;
	
	private Vector2 vel = new Vector2();
	/**
	 * Fractional part of shakeTimer / 0.18 from the previous draw, which picks the translucent
	 * flash frames.
	 */
	private float lastD = 0;
	
	float imgKidOffY = 0;
	
	public int pickups = 0;
	public int damage = 0;
	public int epics = 0;
	
	/**
	 * heatVal at or above HeatCaps[heat] means overheating, and 75% of it means close. For index 0
	 * that is 19 and 14.25.
	 */
	private final float[] HeatCaps = {19, 30, 41, 52, 63, 74, 85, 100};
	
	/**
	 * Most of these are saved level minus one. maxHealth keeps the raw seat level, used both as
	 * health and as Seats[maxHealth - 1].
	 */
	private int heat, maxHealth, maxFuel;
	private int speed, push, turning, abil;
	
	TextureAtlas atlas;

	TextureRegion imgKid, imgHit;
	/**
	 * Width of the idle kid region, used to center the other kid sprites in the same spot.
	 */
	private final float baseKidW;
	
	Animation<TextureRegion> heats;
	TextureRegion heatBack;
	Animation<TextureRegion> engine;
	Animation<TextureRegion> thrust, thrustFast;
	Animation<TextureRegion> normal, fast, slowing;
	TextureRegion imgSeat;

	public float maxSpeed;
	
	public float prestineSpeed;
	
	public Player(World world, AssetManager manager) {
		super(world, 0);
		
		curPlayer = this;
		
		// A missing save gives level 1, so index 0.
		heat = Savemotron.LoadInt("Cooler", 1) - 1;
		maxHealth = Savemotron.LoadInt("Seat", 1);
		maxFuel = Savemotron.LoadInt("Engine", 1) - 1;
		speed = Savemotron.LoadInt("Digger", 1) - 1;
		push = Savemotron.LoadInt("Push", 1) - 1;
		turning = Savemotron.LoadInt("Turning", 1) - 1;
		abil = Savemotron.LoadInt("Ability", 1) - 1;
		
		atlas = manager.get("chassis.txt");
		imgKid = atlas.findRegion("Kid_StartIdle");
		imgHit = atlas.findRegion("Kid_Hit");
		baseKidW = imgKid.getRegionWidth();
		
		heats = new Animation(1 / 24f, atlas.findRegions("Heat_" + Heats[heat]));
		heatBack = atlas.findRegion("Heat_" + Heats[heat] + "back");
		
		// Tries both capitalisations of the back piece. If neither exists it stays null and draw
		// leaves it out.
		if(heatBack == null) {
			heatBack = atlas.findRegion("Heat_" + Heats[heat] + "Back");
		}
		
		engine = new Animation(1 / 24f, atlas.findRegions("Engine_" +Engines[maxFuel]));
		
		// Push index 0 has no thrust animation, so thrust stays null and draw skips it.
		if(push > 0) {
			thrust = new Animation(1 / 24f, atlas.findRegions("Push_" + Pushes[push]));
			thrustFast = new Animation(1 / 24f, atlas.findRegions("Push_" + Pushes[push] + "Fast"));
		}
		
		slowing = new Animation(1 / 24f, atlas.findRegions("Drill_" + Drills[speed] + "Stopping"));
		
		imgSeat = atlas.findRegion("Seat_" + Seats[maxHealth - 1]);
		
		prestineSpeed = maxSpeed = Speeds[speed] * Scale;
		
		// Width is the wider of the heat frame and the seat, and height stacks the two.
		setSize(Math.max(heats.getKeyFrame(0f).getRegionWidth(), imgSeat.getRegionWidth()), heats.getKeyFrame(0f).getRegionHeight() + imgSeat.getRegionHeight());
		
		heal();
	}
	
	private void drawDrill(Batch batch, float angle) {
		TextureRegion animFrame;
		
		// curSpeed is negative, so the fast drill shows only above about 1.11 times maxSpeed, as
		// when boosting. A Fast animation with no frames has zero duration and falls back to
		// normal.
		if(-curSpeed * 0.9f > maxSpeed && fast.getAnimationDuration() > 0) {
			animFrame = fast.getKeyFrame(timer, true);
		}else {
			animFrame = normal.getKeyFrame(timer, true);
		}
		
		// Large drills hang almost their full height below the body, small ones half their height.
		float offY = speed >= 4 ? animFrame.getRegionHeight() - 4 : animFrame.getRegionHeight() / 2;
		float dx = (getWidth() - animFrame.getRegionWidth()) / 2;
		
		// The origin is given relative to the draw position so every part turns about the actor's
		// center.
		batch.draw(animFrame, p.x + dx, p.y - offY, getWidth() / 2 - dx, getHeight() / 2 + offY, animFrame.getRegionWidth(), animFrame.getRegionHeight(), 1, 1, angle);
	}
	
	@Override
	public void act(float delta) {
		if(active) {
			timer += delta;
			
			if(resist != 0) {
				fuel -= delta;
				
				// The slowDown guard starts the wind-down only once. The drill animations are all
				// swapped to the stopping one and the timer is restarted so it plays from its
				// first frame.
				if(fuel <= 0 && slowDown <= 0) {
					fast = normal = slowing;
					timer = 0;
					
					slowDown = SlowDownTime;
					
					Musicmotron.Stop();
					Musicmotron.PlayOnce("SFX/EndofDaySong.mp3");
				}
				
				if(slowDown > 0) {
					fuel = 0;
					slowDown -= delta;
					
					// For example, with 0.7 of 1.4 seconds left, maxSpeed is half of
					// prestineSpeed.
					maxSpeed = prestineSpeed * slowDown / SlowDownTime;
					
					if(slowDown <= 0) {
						// Going inactive with zero fuel makes isDone true.
						active = false;
					}
				}
			}
			
			if(tileHeat > 0) {
				// Heat rises by tileHeat per second up to 100, and otherwise cools by 2 per
				// second.
				heatVal = Math.min(100, heatVal + tileHeat * delta);
				
				Soundmotron.OverheatingClose(isOverHeatClose() && !isOverHeat());
			}else {
				heatTimer = Math.max(0, heatTimer - delta);
				heatVal = Math.max(0, heatVal - delta * 2);
				
				Soundmotron.OverheatingClose(false);
			}
			
			if(isOverHeat()) {
				heatTimer += delta;
				
				Soundmotron.Overheating(true);
				
				if(heatTimer > 2) {
					heatTimer = 0;
					takeDamage(1);
				}
			}else {
				Soundmotron.Overheating(false);
				
				heatTimer = 0;
			}
			
			float accel = Math.max(0, Gravities[gravity] - Thrusts[push]);
			totalGravity = Math.min(Math.max(0, totalGravity + accel * delta), 7);
			
			// grav is positive, so adding it to the negative speed slows the descent.
			float grav = resist + totalGravity;
			
			//Being hurt doubles the slowdown
			if(hurt > 0) {
				hurt -= delta;
				grav *= 2;
			}else {
				imgKidOffY = 0f;
				
				if(body.getLinearVelocity().y == 0) {
					imgKid = atlas.findRegion("Kid_StartIdle");
				}else {
					imgKid = atlas.findRegion("Kid_Steering");
				}
			}
			
			if(boost > 0) {
				boost -= delta;
				// An external boost replaces the player's own boost and ability handling for its
				// duration.
				curSpeed = Math.min(MinSpeed, boostVal - maxSpeed + grav);
				
				boostVal = Math.min(0, boostVal - boostDecay * delta);
			}else {
				// Holding boost drains ability and runs at twice maxSpeed, while also bleeding
				// totalGravity at the thrust rate. When ability reaches zero the state becomes
				// Charge, which blocks boosting until ability regains 16.67 at 5 per second.
				if(Controls.playerBoost() && boostState != BoostState.Charge) {
					ability -= Boosts[abil] * delta;
					
					boostState = 0 < ability ? BoostState.Discharge : BoostState.Charge;
					curSpeed = Math.min(MinSpeed, -2 * maxSpeed + grav);
					
					totalGravity = Math.max(0, totalGravity - Thrusts[push] * delta);
				}else {
					ability = Math.min(100, ability + 5 * delta);
					
					curSpeed = Math.min(MinSpeed, -maxSpeed + grav);
					
					if(boostState == BoostState.Charge) {
						boostState = ability < 16.666666f ? BoostState.Charge : BoostState.Ready;
					}else {
						boostState = BoostState.Ready;
					}
				}
			}
			
			if(resist == 0) {
				speedUp += delta * 2;
				// With no resistance, speed grows each frame by an amount that itself rises by 2
				// per second.
				curSpeed -= speedUp;
			}
			
			// For example, turning 0 and speed 0 gives 14 degrees per second.
			float turnRate = 7 * TurnRates[turning] + speed / 6f;
			
			if(Controls.playerLeft()) {
				curRot -= delta * turnRate * Controls.tiltMag();
			}else if(Controls.playerRight()) {
				curRot += delta * turnRate * Controls.tiltMag();
			}else {
				// With no input, the rotation drifts back toward zero at the same rate.
				curRot -= Math.signum(curRot) * turnRate * delta;
			}
			
			// The steering limit shrinks during wind-down. At full speed with turning 0 it is 45
			// degrees, and at half speed 22.5.
			float maxRot = 45 * maxSpeed / prestineSpeed + turning * 2;
			
			curRot = MathHelpers.clamp(curRot, -maxRot, maxRot);
			
			// Velocity is straight down at curSpeed, rotated by curRot degrees.
			vel.set(0, curSpeed).rotate(curRot);
			
			body.setLinearVelocity(vel);
		}else {
			Soundmotron.Overheating(false);
			Soundmotron.OverheatingClose(false);
		}
		
		if(shakeTimer > 0) {
			shakeTimer -= delta;
			
			// Random offset in [-4, 4) on each axis, applied to draw positions.
			shake.x = (float)Math.random() * 8 - 4;
			shake.y = (float)Math.random() * 8 - 4;
		}else {
			shake.set(0, 0);
		}
		
		super.act(delta);
	}

	public void addFuel(float f) {
		fuel = Math.min(fuel + f, getMaxFuel());
	}
	
	public void addMoney(int m, boolean sound) {
		money += m;
		
		if(sound) {
			Soundmotron.PlayMoneySound();
		}
	}

	public void boost(float boostVal, float time) {
		boost = time;
		this.boostVal = boostVal;
		
		boostDecay = this.boostVal / this.boost;
	}
	
	@Override
	public void dispose() {
		curPlayer = null;
		
		super.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Saved so the batch color is restored after the flash tint.
		float c = batch.getPackedColor();
		
		p.x = getX() + shake.x;
		p.y = getY() + shake.y;
		
		//Flash while shaking after a hit
		if(parentAlpha > 0.5f) {
			// While the fractional phase of shakeTimer / 0.18 was above 0.8 on the previous frame,
			// the machine is drawn translucent, giving a blink.
			if(shakeTimer > 0 && lastD > 0.8f) {
				batch.setColor(1, 1, 1, 0.35f);
				
				lastD = shakeTimer / 0.18f - (int)(shakeTimer / 0.18f);
			}else {
				lastD = shakeTimer / 0.18f - (int)(shakeTimer / 0.18f);
				batch.setColor(Color.WHITE);
			}
		}
		
		// The 0.01 keeps the angle defined when stopped: a zero velocity gives atan2(-0.01, 0) =
		// -90 degrees, so angle 0.
		float angle = (float)Math.toDegrees(Math.atan2(body.getLinearVelocity().y - .01, body.getLinearVelocity().x)) + 90;
		setRotation(angle);
		
		if(thrust != null) {
			TextureRegion animFrame = thrust.getKeyFrame(timer, true);
			float dx = (getWidth() - animFrame.getRegionWidth()) / 2;
			
			// Heat indexes 1 and 2 sit the thrust 4 units lower than the others.
			float diff = heat == 1 || heat == 2 ? -11 : -7;
			
			// Uses getY rather than the shaken y, so the thrust does not shake vertically.
			batch.draw(animFrame, p.x + dx, getY() + getHeight() + diff, getWidth() / 2 - dx, getHeight() / 2 - getHeight() - diff, animFrame.getRegionWidth(), animFrame.getRegionHeight(), 1, 1, angle);
		}
		
		TextureRegion animFrame = heats.getKeyFrame(timer, true);
		float dx = (getWidth() - animFrame.getRegionWidth()) / 2;
		
		if(heatBack != null) {
			//Vertical offset of the back piece for each cooler
			float[] yDiff = {0, 16, 17.75f, 17.75f, 0, 24, 0, 0};
			float hdx = (animFrame.getRegionWidth() - heatBack.getRegionWidth() + dx) / 2;
			float hdy = yDiff[heat];
			batch.draw(heatBack, p.x + hdx, p.y + hdy, getWidth() / 2 - hdx, getHeight() / 2 - hdy, heatBack.getRegionWidth(), heatBack.getRegionHeight(), 1, 1, angle);
		}
		
		TextureRegion animFrame2 = engine.getKeyFrame(timer, true);
		
		batch.draw(animFrame2, p.x + 6, p.y + 14, getWidth() / 2 - 6, getHeight() / 2 - 14, animFrame2.getRegionWidth(), animFrame2.getRegionHeight(), 1, 1, angle);
		
		if(hurt > 0) {
			float hitDX = 19 + (baseKidW - imgHit.getRegionWidth()) / 2;
			
			batch.draw(imgHit, p.x + hitDX, p.y + 16, getWidth() / 2 - hitDX, getHeight() / 2 - 16, imgHit.getRegionWidth(), imgHit.getRegionHeight(), 1, 1, angle);
		}else {
			float kidDX = 21 + (baseKidW - imgKid.getRegionWidth()) / 2;
			
			batch.draw(imgKid, p.x + kidDX, p.y + 14 + imgKidOffY, getWidth() / 2 - kidDX, getHeight() / 2 - 14 - imgKidOffY, imgKid.getRegionWidth(), imgKid.getRegionHeight(), 1, 1, angle);
		}
		
		// The front heat piece is drawn after the kid so it covers them.
		batch.draw(animFrame, p.x + dx, p.y + 17, getWidth() / 2 - dx, getHeight() / 2 - 17, animFrame.getRegionWidth(), animFrame.getRegionHeight(), 1, 1, angle);
		
		//Larger drills are drawn behind the seat, smaller ones in front of it
		if(speed >= 4) {
			drawDrill(batch, angle);
		}
		
		// The seat uses the unshaken y as well.
		batch.draw(imgSeat, p.x, getY(), getWidth() / 2, getHeight() / 2, imgSeat.getRegionWidth(), imgSeat.getRegionHeight(), 1, 1, angle);
		
		if(speed < 4) {
			drawDrill(batch, angle);
		}
		
		batch.setPackedColor(c);
	}

	@Override
	public void drawTunnel(Batch batch, Texture tex) {
		p.x = getX() + shake.x;
		p.y = getY() + shake.y;
		
		if(body != null) {
			float angle = (float)Math.toDegrees(Math.atan2(body.getLinearVelocity().y - .01, body.getLinearVelocity().x)) + 90;
			batch.draw(tex, p.x, p.y, getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), 1, 1, angle, 0, 0, 1, 1, false, false);
		}
	}
	
	@Override
	public void drawTunnel(Batch batch, Texture tex, ICoordMod coord) {
	}
	
	public float getAbility() {
		return ability;
	}

	public BoostState getBoostState() {
		return boostState;
	}
	
	public float getFuel() {
		return fuel;
	}
	
	public int getHealth() {
		return health;
	}
	
	public int getHeatRes() {
		return heat;
	}
	
	public float getHeatVal() {
		return heatVal;
	}

	public float getMaxFuel() {
		// Seconds of fuel: 12 at index 0, 138 at index 7.
		return 18 * maxFuel + 12;
	}
	
	public int getMoney() {
		return money;
	}

	public IQuicktimeActor getQte() {
		// Engine index 0 to 3 gives the tap gauge, 4 to 6 the double gauge, and 7 the plain one.
		return maxFuel <= 3 ? new TapQuicktimeGauge(this, maxFuel) : maxFuel <= 6 ? new DblQuicktimeGauge(this) : new QuicktimeGauge(this);
	}

	public float getResistance() {
		return resist;
	}
	
	public void heal() {
		ability = 100;
		heatVal = 0;
		
		health = maxHealth;
		maxSpeed = prestineSpeed;
		
		fuel = getMaxFuel();
		slowDown = speedUp = totalGravity = 0;
		// Built here for every run, the first too, since the end of the last run's fuel swapped in
		// the stopping drill.
		normal = new Animation(1 / 24f, atlas.findRegions("Drill_" + Drills[speed] + "Normal"));
		fast = new Animation(1 / 24f, atlas.findRegions("Drill_" + Drills[speed] + "Fast"));
		
		pickups = 0;
		damage = 0;
		epics = 0;
	}
	
	public boolean isDone() {
		// Done when fuel is gone and the wind-down has ended, or when health is zero.
		return fuel <= 0 && !active || health <= 0;
	}
	
	public boolean isOverHeat() {
		return heatVal >= HeatCaps[heat];
	}

	public boolean isOverHeatClose() {
		return heatVal >= HeatCaps[heat] * 0.75f;
	}
	
	public boolean isWin() {
		// Winning means passing below y zero.
		return getY() < 0;
	}

	public void setFastThrust() {
		thrust = thrustFast;
	}

	public void setGravity(int level) {
		gravity = level;
	}
	
	public void setResistance(float r) {
		resist = r;
	}

	public void setTileHeat(float f) {
		tileHeat = f;
	}
	
	@Override
	public void setYVel(float y) {
		curSpeed = y;
		super.setYVel(y);
	}

	public void startQTE() {
		imgKid = atlas.findRegion("Kid_Start");
		imgKidOffY = -4;
	}
	
	/**
	 * Adds this run's money to the saved total and clears it. Returns the amount added.
	 */
	public int stowMoney() {
		int m = Savemotron.LoadInt(Savemotron.PlayerMoney);
		
		Savemotron.SaveVar(Savemotron.PlayerMoney, m + money);
		
		int moneyEarned = money;
		money = 0;
		
		return moneyEarned;
	}
	
	public void takeDamage(int dam) {
		// Lower seat levels play the wood sound, higher ones the metal sound. Either plays even
		// when the hit is ignored.
		if(maxHealth <= 4) {
			Soundmotron.PlayWoodSound();
		}else {
			Soundmotron.PlayMetalSound();
		}
		
		// A second hit within the one-second shake is ignored. Health is clamped at zero, and the
		// end-of-day song starts.
		if(shakeTimer <= 0) {
			Soundmotron.PlayHurtSound();
			
			shakeTimer = 1;
			hurt = 2;
			health -= dam;
			
			damage += dam;
			
			if(health <= 0) {
				health = 0;
				
				Musicmotron.Stop();
				Musicmotron.PlayOnce("SFX/EndofDaySong.mp3");
			}
		}
	}
}
