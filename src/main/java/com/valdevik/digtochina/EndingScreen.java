/*
 * Plays the ending as a comic whose pages slide in one after another, then shows a stats page,
 * then returns to the title screen. act moves a slide timer from 0 to 1 and steps to the page with
 * the next id when the next button is released, or when a timed page has been fully shown for 0.75
 * seconds. draw switches on the current page and places each piece of art using that timer.
 * Four/Five and Six/Seven share a layout, so moving between them swaps one region instead of
 * restarting the slide.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

import java.util.HashMap;
import java.util.Map;

public class EndingScreen extends Stage {

	//This enum stores each page of the ending.
	private enum Pages implements EnumConverter
	{
		/**
		 * Ids run from 0 to 22 with no gaps, so adding one to any page's id except End's gives the
		 * next constant, and declaration order is the order the ending plays.
		 */
		One(0),
		Two(1),
		Three(2),
		Four(3),
		Five(4),
		Six(5),
		Seven(6),
		Eight(7),
		Nine(8),
		Ten(9),
		Eleven(10),
		/**
		 * This page sits between Eleven and Thirteen: the music fades out, the page dims to black,
		 * then the next-day card appears.
		 */
		Blank(11),
		Thirteen(12),
		Fourteen(13),
		Fifteen(14),
		Sixteen(15),
		Seventeen(16),
		Eighteen(17),
		Nineteen(18),
		Twenty(19),
		/**
		 * Dims the final scene to black over one second; draw then forces timer2 so that act moves
		 * on to Stats.
		 */
		FadeFinish(20),
		Stats(21),
		End(22);
		
		private final int id;
		private Pages(int id) { this.id = id; }
		public int convert() { return id; }
	}
	public interface EnumConverter 
	{ 
		public int convert();
	}

	/**
	 * Maps each constant's convert() id to that constant; get returns null for an id that no
	 * constant has.
	 */
	public class ReverseEnumMap<V extends Enum<V> & EnumConverter> {
		private Map<Integer, V> map = new HashMap<Integer, V>();
		public ReverseEnumMap(Class<V> valueType) {
			for (V v : valueType.getEnumConstants()) {
				map.put(v.convert(), v);
			}
		}
		public V get(int num) { return map.get(num); }
	}
	//Maps page ids back to their pages
	private final ReverseEnumMap<Pages> pageMap = new ReverseEnumMap<Pages>(Pages.class);
	
	
	/**
	 * Set to DigGame.Width by DigGame.Height, so every draw coordinate below is in those units.
	 */
	OrthographicCamera ortho;

	
	//How fast do we slide? 
	private final static float SlideSpeed = 2;
	
	//Main art atlas for the ending
	TextureAtlas atlas;
	//Font for the ending text
	AtlasFont font;
	
	/*
	 * The variable name refers to the image loaded into the variable that is a part of a specific page
	 */
	//Page 1
	TextureRegion p1Top,p1Bot;
	//Page 2
	TextureRegion p2Bot, p2Left, p2Right;
	/**
	 * act replaces these on reaching Seven and Five, so the same draw calls show the second mouth
	 * and hand images.
	 */
	TextureRegion face;
	TextureRegion hand;
	//Page 3
	TextureRegion p3Top, p3Bot;
	//Page 4
	TextureRegion p4Top, p4Bot;
	//Page 5 
	TextureRegion p5Top, p5Bot;
	TextureRegion nextDay;
	
	//Page 6/7
	TextureRegion p6Bg;
	
	//Page 8
	TextureRegion p7Bg;
	
	//Final animation
	Animation<TextureRegion> lastAnim;
	
	public EndingScreen(){
		//Play the ending music
		Musicmotron.Play("Ending.mp3");
		//Set up the rendering at the appropriate aspect ratio
		ortho = new OrthographicCamera();
		ortho.setToOrtho(false,DigGame.Width,DigGame.Height);
		
		//Load all of our graphics
		atlas = new TextureAtlas("ending.txt");
		font = new AtlasFont("font.txt");
		
		//Load each page art piece and the animation
		p1Top = atlas.findRegion("END_Page1Top");
		p1Bot = atlas.findRegion("END_Page1Bot");
		
		p2Bot = atlas.findRegion("End_Page2Bot");
		p2Left = atlas.findRegion("END_Page2TopLeft");
		p2Right = atlas.findRegion("END_Page2TopRight");
		face = atlas.findRegion("End_Page2Mouth1");
		hand = atlas.findRegion("End_Page2Hand1");
		
		p3Top = atlas.findRegion("END_Page3Top");
		p3Bot = atlas.findRegion("END_Page3Bot");
		
		p4Top = atlas.findRegion("END_Page4Top");
		p4Bot = atlas.findRegion("END_Page4Bot");
		p5Top = atlas.findRegion("END_Page5Top");
		p5Bot = atlas.findRegion("END_Page5Bot");
		
		nextDay = atlas.findRegion("END_NextDay");
		p6Bg = atlas.findRegion("END_Page6");
		p7Bg = atlas.findRegion("END_LastScene");
		
		// Plays at 24 frames per second and loops on the anim clock from Twenty onward.
		lastAnim = new Animation(1/24f,atlas.findRegions("END_WhatNext"));
	}
	
	/*
	 * The page of the ending that is currently shown.
	 */
	private Pages stage = Pages.One;
	
	/**
	 * Slide progress, clamped at 1; a SlideSpeed of 2 makes each slide take half a second, e.g. at
	 * 60 fps each update adds about 0.033.
	 */
	private float timer = 0;
	//Time the current page has been fully shown, used to advance some pages on their own
	private float timer2 = 0;
	/**
	 * Set to 1 on every page change and reduced by dT, so it counts one second down to 0; Blank
	 * and FadeFinish use it as brightness.
	 */
	private float fade = 0;
	private float anim = 0;
	/*
	 * Remember if the tap button was down or up during the last update
	 */
	private boolean wasTap = false;
	
	@Override
	public void act(float dT){
		timer += SlideSpeed*dT;
		if(timer > 1){
			timer = 1;
			// Only Four, Six and Twenty advance without input, after waiting 0.75 seconds once
			// their slide has finished.
			if(stage==Pages.Four||stage == Pages.Six||stage==Pages.Twenty) timer2 += dT;
		}
		
		// Starts at Twenty, so the loop keeps running through FadeFinish.
		if(stage.convert()>=Pages.Twenty.convert()) anim +=dT;
		
		fade-=dT;
		if(fade < 0){
			fade = 0;
		}

		
		// Advances on release, not on press: the button must have been down at the last update and
		// up now, so holding it moves just one page.
		if((!Controls.isNextButton()&&wasTap)||timer2>=0.75f){
			stage = pageMap.get(stage.convert()+1);
			// Five and Seven keep the previous page's layout, so timer stays at 1 and only the
			// hand or mouth art changes; every other page restarts its slide from 0.
			if(stage==Pages.Five) hand = atlas.findRegion("End_Page2Hand2");
			else if(stage==Pages.Seven)face = atlas.findRegion("End_Page2Mouth2");
			else timer = 0;
			timer2 = 0;
			fade = 1;
			
			if(stage==Pages.Blank){
				Musicmotron.fadeOut();
			}
			// Seventeen and Eighteen reuse the p6Bg draw call with new background art.
			if(stage==Pages.Seventeen){
				p6Bg = atlas.findRegion("END_Page7"); 
			}
			if(stage==Pages.Eighteen){
				p6Bg = atlas.findRegion("END_Page8");
			}
			// End has no draw case; reaching it replaces this screen with the title screen and
			// frees the atlas and font.
			if(stage==Pages.End){
				DigGame.SwapStage(new TitleScreen());
				dispose();
			}
		}
		wasTap = Controls.isNextButton();
	}
	
	@Override
	public void dispose(){
		atlas.dispose();
		font.dispose();
		super.dispose();
	}
	
	@Override
	public void draw(){
		// Right-aligns a page-width region with 3 units of overhang; finished slides rest at this
		// x.
		float pageX = DigGame.Width+3-p1Top.getRegionWidth();
		float p2Y = DigGame.Height-p2Right.getRegionHeight();
		float p2ShiftedX = DigGame.Width - p2Right.getRegionWidth() + 2;
		float p1Y = DigGame.Height - p1Top.getRegionHeight()+2;
		float p2LeftY = DigGame.Height - p2Left.getRegionHeight()+4;
		
		float slide;
		
		
		Batch batch = getBatch();
		ortho.update();
		batch.setProjectionMatrix(ortho.combined);
		batch.begin();
		
		// Each case draws the current panel plus the earlier panels of the same comic page that
		// stay on screen.
		switch(stage){
			//Page 1
			case One:
				// Travels DigGame.Width, from 3 minus the region width (off the left edge) at
				// timer 0 to pageX at timer 1.
				slide = DigGame.Width * timer + 3-p1Top.getRegionWidth();
				batch.draw(p1Top, slide, p1Y);
				break;
			case Two:
				// Rises from minus p1Top's height at timer 0 to y 0 at timer 1.
				slide = p1Top.getRegionHeight()*(timer-1);
				batch.draw(p1Top,pageX,p1Y);
				batch.draw(p1Bot,pageX,slide);
				break;
			//Page 2
			case Three:
				// Enters from the left: x goes from -2 minus the region width to -2.
				slide = (timer-1) * p2Left.getRegionWidth() - 2;
				batch.draw(p2Left, slide, p2LeftY);
				break;
			case Four:
				// Enters from the right: at timer 0 x is Width plus the width plus 2, and at timer
				// 1 it is Width minus the width plus 2, which equals p2ShiftedX on Six and Seven.
				slide = DigGame.Width+p2Right.getRegionWidth()*(1-2*timer)+2;
				batch.draw(p2Right,slide,p2Y); 
				batch.draw(hand,slide+86,p2Y+75);
				batch.draw(p2Left,-2,p2LeftY);
				break;
			case Five:
				slide = DigGame.Width+p2Right.getRegionWidth()*(1-2*timer)+2;
				batch.draw(p2Right,slide,p2Y); 
				batch.draw(hand,slide+75,p2Y+72);
				batch.draw(p2Left,-2,p2LeftY);
				break;
			case Six:
			case Seven:
				// p2Bot and the face rise together, from minus p2Right's width minus 3 up to -3.
				slide = -p2Right.getRegionWidth()*(1-timer)-3;
				batch.draw(p2Bot,-2,slide);
				batch.draw(face,172,slide+130);
				batch.draw(p2Right,p2ShiftedX,p2Y);
				batch.draw(hand,p2ShiftedX+75,p2Y+72);
				batch.draw(p2Left,-2,p2LeftY);
				break;
			//Page 3
			case Eight:
				// Pages 3 to 5 use the same left entry: x runs from minus the width minus 3 up to
				// -3.
				slide = (timer-1) * p3Top.getRegionWidth() - 3;
				batch.draw(p3Top, slide, DigGame.Height - p3Top.getRegionHeight()+2);
				break;
			case Nine:
				slide = (timer-1) * p3Bot.getRegionWidth() - 3;
				batch.draw(p3Bot, slide, -1);
				batch.draw(p3Top, pageX, DigGame.Height - p3Top.getRegionHeight()+2);
				break;
				//Page 4
			case Ten:
				slide = (timer-1) * p4Top.getRegionWidth() - 3;
				batch.draw(p4Top, slide, DigGame.Height - p4Top.getRegionHeight()+2);
				break;
			case Eleven:
				slide = (timer-1) * p3Bot.getRegionWidth() - 3;
				batch.draw(p4Bot, slide, -1);
				batch.draw(p4Top, pageX, DigGame.Height - p4Top.getRegionHeight()+2);
				break;
			case Blank:
				// Tints the finished page 4 from full brightness to black as fade falls from 1 to
				// 0.
				batch.setColor(fade,fade,fade,1);
				batch.draw(p4Bot, pageX+1, -1);
				batch.draw(p4Top, pageX, DigGame.Height - p4Top.getRegionHeight()+2);
				batch.setColor(Color.WHITE);
				if(fade<=0) batch.draw(nextDay,-35,-20);
				break;
			//Page 5
			case Thirteen:
				slide = (timer-1) * p4Top.getRegionWidth() - 3;
				batch.draw(p5Top,slide,DigGame.Height - p5Top.getRegionHeight()+2);
				break;
			case Fourteen:
				slide = (timer-1) * p4Bot.getRegionWidth() - 3;
				batch.draw(p5Bot, slide, -45);
				batch.draw(p5Top, pageX, DigGame.Height - p5Top.getRegionHeight()+2);
				break;
			case Fifteen:
				TextureRegion region = atlas.findRegion("END_Page5WordBubbleBully");
				batch.draw(p6Bg,-12,-8);
				batch.draw(region,-65,DigGame.Height - region.getRegionHeight()+5);
				batch.setColor(Color.BLACK);
				font.drawString(batch, "So, you give up on", 5, 435);
				font.drawString(batch, "digging to China yet?", 5, 395);
				batch.setColor(Color.WHITE);
				break;
			case Sixteen:
				region = atlas.findRegion("END_Page5WordBubbleKid");
				batch.draw(p6Bg,-12,-8);
				batch.draw(region,-7,DigGame.Height - region.getRegionHeight()+7);
				batch.setColor(Color.BLACK);
				font.drawString(batch, "Naw, I already did that.", 20, 410);
				batch.setColor(Color.WHITE);
				break;
			case Seventeen:
				region = atlas.findRegion("END_Page5WordBubbleBully");
				batch.draw(p6Bg,-12,-8);
				batch.draw(region,-5,DigGame.Height - region.getRegionHeight()+5);
				batch.setColor(Color.BLACK);
				font.drawString(batch, "No way! I don't", 70, 435);
				font.drawString(batch, "believe you!", 85, 395);
				batch.setColor(Color.WHITE);
				break;
			case Eighteen:
				
				batch.draw(p6Bg,-8,-8);
				batch.setColor(Color.BLACK);
				font.drawString(batch, "Oh, that's too bad.", 45,415);
				batch.setColor(Color.WHITE);
				break;
			case Nineteen:
				batch.draw(p7Bg,-16,-24);
				batch.setColor(Color.BLACK);
				font.drawString(batch, "Hmm...",125,425);
				font.drawString(batch, "What should I do next?",18,385);
				batch.setColor(Color.WHITE);
				break;
			case Twenty:
				batch.draw(p7Bg,-16,-24);
				TextureRegion frame = lastAnim.getKeyFrame(anim,true);
				batch.draw(frame,18,370);
				break;
			case Stats:
				// Six totals read from the save data, drawn 40 units apart from y 380 down to 180.
				String[] stats = {Savemotron.GetDays() + " days",
						Savemotron.LoadInt("TotalDepth")+"m dug",
						"$" + Savemotron.LoadInt("TotalMoney") + " collected",
						Savemotron.LoadInt("TotalDamage") + " damage taken",
						Savemotron.LoadInt("TotalPickups") + " pickups picked up",
						Savemotron.LoadInt("TotalEpics")+" of 4 epics dug behind"
				};
				font.drawString(batch, "Your trip to China took",17, 430);
				for(int x = 0; x < stats.length;x++){
					font.drawString(batch,stats[x], 10, 380-(x*40));
				}
				break;
			case FadeFinish:
				batch.setColor(fade,fade,fade,1);
				batch.draw(p7Bg,-16,-24);
				TextureRegion endframe = lastAnim.getKeyFrame(anim,true);
				batch.draw(endframe,18,370);
				
				batch.setColor(Color.WHITE);
				// act clamps fade to exactly 0, so this fires when the fade ends and pushes timer2
				// past 0.75, which makes the next act advance to Stats.
				if(fade==0) timer2=10f;
				break;
		}
		
		
		batch.end();
	}
}
