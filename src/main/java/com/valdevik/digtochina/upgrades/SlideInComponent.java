/*
 * A shop panel showing one upgrade's category, level name, picture, description and price, all
 * looked up as atlas regions by built names. setValue only queues the next state. While a queued
 * state differs, act slides the panel down at two heights per second; once it is fully below, act
 * swaps the state in and slides the panel back up to offset 0. isStable reports when the panel has
 * fully risen, and hit tests clicks against the price tag.
 */
package com.valdevik.digtochina.upgrades;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.upgrades.UpgradesScreen.UpgradeState;

public class SlideInComponent extends Actor {
	private UpgradeState category = UpgradeState.Seat;
	private UpgradeState nextCat = UpgradeState.Seat;
	/**
	 * The price doubles as the index of the price-tag region in the atlas.
	 */
	private int price = 20;
	private int nextPrice = 20;
	private int value = 1;
	private int nextValue = 1;
	private boolean moving = false;
	private boolean canUpgrade = false;

	private final String[] Heats = { "Cardboard", "Plywood", "Wood", "Fan", "Aircondition", "Fridge", "Metal", "Space" };
	private final String[] Seats = { "Cardboard", "Plywood", "Wood", "Padded", "Plastic", "Aluminum", "Steel", "Titanium" };
	private final String[] Engines = { "Basic", "Bike", "Metal", "Gas", "Generator", "Battery", "Turbine", "Ion" };
	private final String[] Drills = { "Spoons", "Garden", "Shovel", "Snow", "Wood", "Stone", "Metal", "Laser" };
	private final String[] Pushes = { "None", "Wood", "Metal", "Snow", "Treads", "Propeller", "Jet", "Thruster" };
	private final String[] Turns = { "None", "Boots", "Weights", "Pulleys", "Bearings", "Power", "Electronic", "Geo" };
	private final String[] Abilities = { "None", "One", "Two", "Three", "Four", "Five", "Six", "Seven" };
	private final String[] Radars = { "None", "Radar1", "Radar2", "Radar3" };

	// Graphics
	private Vector2 offset = new Vector2();
	private TextureAtlas atlas;
	private TextureRegion bg;
	private TextureRegion buy;

	public SlideInComponent(TextureAtlas atlas) {
		this.atlas = atlas;
		// Get the BG
		this.bg = this.atlas.findRegion("ShopBgBottom");
		this.setSize(this.bg.getRegionWidth(), this.bg.getRegionHeight());
		// The starting tag is region index 500.
		this.buy = this.atlas.findRegion("SHOP_PRICE", 500);
		// Start hidden below
		this.offset.y = -this.getHeight();
	}

	private String getDesc() {
		String desc = "UPG_DESC_";
		if (this.category == UpgradeState.Ability) {
			desc = desc + this.category;
		} else if (this.category != UpgradeState.Radar) {
			// The name drops "ING", so a category whose toString is Turning becomes TURN. With
			// Seat at value 1 the result is UPG_DESC_SEAT_Plywood. A radar gets its level appended
			// with no separator and is then upper-cased, so value 2 becomes UPG_DESC_RADAR2. An
			// ability ends at its category name with no level.
			desc = "UPG_DESC_" + this.category.toString().toUpperCase().replace("ING", "");
		}
		if (this.category != UpgradeState.Ability) {
			desc = desc + (this.category != UpgradeState.Radar ? "_" : "");
			desc = desc + this.getLevel();
		}
		if (this.category == UpgradeState.Radar) {
			desc = desc.toUpperCase();
		}
		return desc;
	}

	private String getLevel() {
		String level;
		switch (this.category) {
		case Seat:
			// value indexes the category's name array: Radars has 4 entries and the others 8, and
			// an index outside these throws.
			level = this.Seats[this.value];
			break;
		case Cooler:
			level = this.Heats[this.value];
			break;
		case Digger:
			level = this.Drills[this.value];
			break;
		case Engine:
			level = this.Engines[this.value];
			break;
		case Push:
			level = this.Pushes[this.value];
			break;
		case Turning:
			level = this.Turns[this.value];
			break;
		case Ability:
			level = this.Abilities[this.value];
			break;
		case Radar:
			level = this.Radars[this.value];
			break;
		default:
			level = "Cardboard";
		}
		return level;
	}

	private String getPic() {
		String pic = "SHOP_PIC_";

		if (this.category != UpgradeState.Radar) {
			// Same scheme as getDesc, except a radar picture keeps the level's case (for example
			// SHOP_PIC_Radar1) and an ability picture has no level.
			pic = "SHOP_PIC_" + this.category.toString().toUpperCase().replace("ING", "");
		}
		pic = this.category != UpgradeState.Ability ? pic + (this.category != UpgradeState.Radar ? "_" : ""): pic;
		pic = this.category != UpgradeState.Ability ? pic + this.getLevel() : pic;
		
		return pic;
	}

	private String getWord() {
		return "SHOP_Word_" + this.category;
	}

	public void act(float delta) {
		if (this.category != this.nextCat || this.value != this.nextValue) {
			this.offset.y -= 2f * this.getHeight() * delta;
			// The state is swapped only once the panel is fully out of sight, so the change is
			// never visible mid-slide.
			if (this.offset.y < -this.getHeight()) {
				this.category = this.nextCat;
				this.value = this.nextValue;
				this.price = this.nextPrice;
			}
		} else if (this.offset.y < 0f)
			this.offset.y += 2f * this.getHeight() * delta;
	}

	public void draw(Batch batch) {
		// A missing region name yields null, and the following draw or size call then throws,
		// which the catch below absorbs.
		try {
			float startX = this.offset.x + this.getX();
			float startY = this.offset.y + this.getY();
			
			TextureRegion word = this.atlas.findRegion(this.getWord());
			TextureRegion pic = this.atlas.findRegion(this.getPic());
			TextureAtlas.AtlasRegion desc = this.atlas.findRegion(this.getDesc());

			batch.draw(this.bg, startX, startY);
			batch.draw(word, startX + (this.getWidth() - word.getRegionWidth()) / 2f, startY + (0.75f * this.getHeight()));
			// The picture is centred on a point about 22% across the panel and centred vertically.
			batch.draw(pic, startX + (this.getWidth() / 4.5f) - (pic.getRegionWidth() / 2), startY + (this.getHeight() - pic.getRegionHeight()) / 2f);
			batch.draw(desc, startX + this.getWidth() / 2f + 5, startY + (this.getHeight() / 2f));
			// The region index is the current price, using the _NO variant when the upgrade is
			// unaffordable; if no region exists for that price the tag is skipped.
			this.buy = this.atlas.findRegion("SHOP_PRICE" + (this.canUpgrade ? "" : "_NO"), this.price);
			if (this.buy != null) {
				batch.draw(this.buy, startX + this.getWidth() / 2f, startY + this.getHeight() / 6f);
			}
		} catch (Exception e) {
			// Regions not loaded
		}
	}

	public boolean hit(float x, float y) {
		if (this.moving || this.buy == null)
			return false;
		// The tag is tested at its resting spot (half width, one sixth height), ignoring the slide
		// offset.
		x -= this.getX() + this.getWidth() / 2f;
		y -= this.getY() + this.getHeight() / 6f;
		return x >= 0 && x <= this.buy.getRegionWidth() && y >= 0 && y <= this.buy.getRegionHeight();
	}

	public boolean isStable() {
		return this.offset.y >= 0;
	}

	public void setCanUpgrade(boolean canUpgrade) {
		this.canUpgrade = canUpgrade;
	}

	/**
	 * The category stays the same; only the level and price are queued.
	 */
	public void setValue(int value, int price) {
		this.nextValue = value;
		this.nextPrice = price;
	}

	public void setValue(int value, UpgradeState state, int price) {
		this.nextValue = value;
		this.nextCat = state;
		this.nextPrice = price;
	}
}
