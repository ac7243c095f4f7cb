/*
 * Runs the shop stage, where the player spends saved money to raise eight upgrade levels. Each
 * Part is a clickable stat bar that loads its level from Savemotron and reads the screen's shared
 * money field. act turns a touch into selecting a bar, buying the selected upgrade through the
 * bottom SlideInComponent, or leaving through the back button. A purchase sets nextPart, and act
 * then finishes it over later frames as the receipt hides and the bot settles.
 */
package com.valdevik.digtochina.upgrades;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.Controls;
import com.valdevik.digtochina.DigGame;
import com.valdevik.digtochina.FillLoadingScreen;
import com.valdevik.digtochina.GameScene;
import com.valdevik.digtochina.Musicmotron;
import com.valdevik.digtochina.Savemotron;
import com.valdevik.digtochina.Soundmotron;

import java.util.ArrayList;

public class UpgradesScreen extends Stage
{
	
	public enum UpgradeState
	{
		Seat,
		Engine,
		Cooler,
		Ability,
		Digger,
		Turning,
		Push,
		Radar
	}
	/*
	 * When price = -1; it's maxed out, when price = 0; it's free, in DC$
	 */
	private static final int[] Prices = new int[]{0, 20, 50, 100, 500, 1000, 1500, 2500};
	/**
	 * Prices per level for Push and Cooler, indexed like Prices; index 0 is never read because
	 * getPrice needs a level above 0.
	 */
	private static final int[] PushPrices = new int[]{0, 1000, 1500, 2000, 2500, 2500, 2500, 2500};
	private static final int[] CoolPrices = new int[]{0, 300, 500, 1000, 1500, 2000, 2500, 3000};
	
	/**
	 * The bot's buy button acts on the part whose state matches this one.
	 */
	private UpgradeState state = UpgradeState.Seat;
	/**
	 * Touch state from the previous frame, so a held finger acts only on the frame it goes down.
	 */
	boolean wasTap = false;
	/**
	 * Shared by every Part through the outer instance; Part.upgrade takes the price from it and
	 * saves it.
	 */
	int money = 0;
	OrthographicCamera ortho = new OrthographicCamera();
	TextureAtlas atlas;
	TextureRegion bg;
	
	ArrayList<Part> parts;
	Part nextPart;
	
	ReceiptComponent receipt;
	SlideInComponent bot;
	Part back;
	
	public UpgradesScreen()
	{
		ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
		Musicmotron.Play("D2CMain2.mp3");
		atlas = new TextureAtlas("shop.txt");
		bg = atlas.findRegion("ShopBG");
		parts = new ArrayList<UpgradesScreen.Part>();
		// Each Part gets its bar position, hit size, upgrade, and how far left of the bar image's
		// right edge its alert icon sits.
		parts.add(new Part(15, 375, 126, 50, UpgradeState.Seat, 40));
		parts.add(new Part(17, 327, 126, 50, UpgradeState.Engine, 30));		
		parts.add(new Part(15, 280, 126, 50, UpgradeState.Cooler, 25));
		parts.add(new Part(23, 233, 126, 50, UpgradeState.Ability, 20));
		
		parts.add(new Part(177, 382, 126, 50, UpgradeState.Digger, 20));
		parts.add(new Part(179, 335, 126, 50, UpgradeState.Turning, 20));
		parts.add(new Part(181, 287, 126, 50, UpgradeState.Push, 50));
		parts.add(new Part(185, 236, 126, 50, UpgradeState.Radar, 35));
		receipt = new ReceiptComponent(atlas.findRegion("SHOP_MoneyReceipt"));
		receipt.setPosition(0, -2);
		bot = new SlideInComponent(atlas);
		bot.setPosition(0, -35);
		back = new Part(250, 437, 52, 39, UpgradeState.Radar, 0);
		back.part = "SHOP_Backbutton";
		back.value = -1;//To hide the alert icon
		money = Savemotron.LoadInt(Savemotron.PlayerMoney);
		receipt.setMoney(money);
		receipt.slideUp();
		bot.setValue(parts.get(0).value, parts.get(0).getPrice());
		bot.setCanUpgrade(parts.get(0).canUpgrade());
	}
	
	/**
	 * The && stops at upgradesLeft for a maxed level, so the -1 price is never compared with money
	 * there.
	 */
	public static boolean canUpgrade(int money, UpgradeState state, int value)
	{
		return UpgradesScreen.upgradesLeft(state, value) && money >= UpgradesScreen.getPrice(state, value);
	}
	public static int getPrice(UpgradeState state, int value)
	{
		// The price stays -1 for a level of 0 or below and for a maxed level.
		int tempPrice = -1;
		if(value > 0 && upgradesLeft(state, value))
		{
			switch(state)
    		{
			case Push:
				tempPrice = PushPrices[value];
				break;
			case Cooler:
				tempPrice = CoolPrices[value];
				break;
			case Radar:
				// Radar has only four levels, so they are spread over the eight entries: level 1
				// reads Prices[1 + (int)(8 * 0.25)] = Prices[3] = 100, level 2 reads Prices[5] =
				// 1000 and level 3 reads Prices[7] = 2500.
				tempPrice = Prices[1 + (int) (Prices.length * (value / 4f))];
				break;
			default:
				tempPrice = Prices[value];
				break;
    		}
		}
		return tempPrice;
    }
	private static boolean upgradesLeft(UpgradeState state, int value)
	{
		// Radar is capped at level 4 and every other upgrade at level 8, so Radar at 4 gives false
		// while Engine at 4 gives true.
		return (state != UpgradeState.Radar && value < 8) || (value < 4);
	}
	
	@Override
	public void act(float delta)
	{
		//Input
		if(!wasTap && Gdx.input.isTouched())
		{
			int tx = Controls.getX();
			int ty = Controls.getY();
			for(Part p : parts)
			{
				if(p.hit(tx, ty))
				{
					state = p.state;
					bot.setValue(p.value, state, p.getPrice());
					bot.setCanUpgrade(p.canUpgrade());
				}
			}
			// Each state occurs once in parts, so only the selected part is upgraded; upgrade
			// plays the misfire sound and changes nothing when it can't be bought.
			if(bot.hit(tx, ty))
			{
				for(Part p : parts)
				{
					if(p.state == state)
					{
						p.upgrade();
						// Buying stays off until the bot settles, and nextPart marks the purchase
						// so the end of act can finish it.
						nextPart = p;
						bot.setCanUpgrade(false);
						receipt.setMoney(money);
					}
				}
			}
			// Before loading the game scene under the key NextScene, any copy still loaded is
			// unloaded, and then the loading screen takes over.
			if(back.hit(tx, ty))
			{
				if(DigGame.manager.isLoaded("NextScene")){
					DigGame.manager.unload("NextScene");
				}
				DigGame.manager.load("NextScene", GameScene.class);
				DigGame.SwapStage(new FillLoadingScreen(DigGame.manager));
				this.dispose();
			}
		}
		//Stage
		boolean wasStable = bot.isStable();
		bot.act(delta);
		receipt.act(delta);
		// Once the receipt is hidden, the bot shows the bought part's new level and price.
		if(receipt.isHidden() && nextPart != null)
		{
			bot.setValue(nextPart.value, nextPart.getPrice());
		}
		// When the bot has just settled, buying is turned back on if it is still affordable, the
		// receipt returns and the purchase ends.
		if(!wasStable && bot.isStable() && nextPart != null)
		{
			bot.setCanUpgrade(nextPart.canUpgrade());
			receipt.slideUp();
			nextPart = null;
		}
		wasTap = Gdx.input.isTouched();
	}
	
	@Override
	public void dispose()
	{
		atlas.dispose();
		super.dispose();
	}
	
	@Override
	public void draw()
	{
		Batch batch = getBatch();
		ortho.update();
		batch.setProjectionMatrix(ortho.combined);
		batch.begin();
		
		batch.draw(bg, 0, 0);
		
		for(Part p : parts)
		{
			p.draw(batch, atlas);
		}
		back.draw(batch, atlas);
		
		bot.draw(batch);
		receipt.draw(batch, 1.0f);
		
		batch.end();
	}
	
	/**
	 * This inner class stands for one stat bar and reads and writes the outer screen's money and
	 * atlas.
	 */
	public class Part
	{
		public float x;
		public float y;
		public float width;
		public float height;
		public UpgradeState state;
		public int value;
		public String part;
		private float alert;
		
		public Part(float x, float y, float w, float h, UpgradeState state, float alert)
		{
			this.alert = alert;
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
			this.state = state;
			// findRegion takes the level as its index, so each level draws its own image under
			// this name.
			this.part = "Statbar_" + this.state.toString();
			// The level is saved under the upgrade's name and raised to at least 1, so an unsaved
			// upgrade starts at level 1.
			this.value = Math.max(Savemotron.LoadInt(this.state.toString()), 1);
		}
		
		public boolean canUpgrade()
		{
			return UpgradesScreen.canUpgrade(money, state, value);
		}
		
		public void draw(Batch batch, TextureAtlas atlas)
		{
			TextureRegion t = UpgradesScreen.this.atlas.findRegion(part, value);
			batch.draw(t, x, y);
			// The value check keeps the icon off the back button, whose value is -1.
			if(canUpgrade() && value > -1)
			{
				batch.draw(UpgradesScreen.this.atlas.findRegion("SHOP_AlertIcon"), x + t.getRegionWidth() - alert, y + height/2f);
			}
		}
		
		public int getPrice()
		{
			return UpgradesScreen.getPrice(state, value);
		}
		
		public boolean hit(float tx, float ty)
		{
			tx -= x;
			ty -= y;
			// The box is inclusive and starts at the bottom-left corner: the Seat bar at (15,
			// 375), sized 126 by 50, takes a touch at (20, 400), which becomes (5, 25).
			return tx >= 0 && tx <= width && ty >= 0 && ty <= height;
		}
		
		public void upgrade()
		{
			if(canUpgrade())
			{
				Soundmotron.Play("SFX/shop_purchase.wav");
				// The price is read at the current level before the level goes up, and then both
				// level and money are saved.
				money -= getPrice();
				value++;
				Savemotron.SaveVar(state.toString(), value);
				Savemotron.SaveVar(Savemotron.PlayerMoney, money);
			}
			else
			{
				Soundmotron.Play("SFX/misfire.wav");
			}
		}

		public boolean upgradesLeft()
		{
			return UpgradesScreen.upgradesLeft(state, value);
		}
	}
}
