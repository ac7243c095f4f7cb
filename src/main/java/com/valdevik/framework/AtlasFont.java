/*
 * Draws text from a texture atlas with one region per glyph, mapping each character to a region
 * name and placing glyphs left to right with 2 pixels between them and 6 pixels for a space. The
 * measure methods walk a string in the same way.
 */
package com.valdevik.framework;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AtlasFont
{
	private TextureAtlas atlas;
	final float PaddingX = 2;
	
	public AtlasFont(String name)
	{
		atlas = new TextureAtlas(name);
	}
	
	/**
	 * Letters and digits use themselves as the name, with a _s suffix for lowercase ('a' gives
	 * a_s, 'A' gives A). The listed punctuation has fixed names, and any other character falls
	 * back to the QUESTION glyph.
	 */
	private String toChar(char c)
	{
		String name;
		
		if(Character.isLetterOrDigit(c))
		{
			if(Character.isLowerCase(c))
			{
				name = c + "_s";
			}
			else
			{
				name = "" + c;
			}
		}
		else
		{
			switch(c)
			{
			case '"':
				name = "QUOTER";
				break;
			case '!':
				name = "EXCLAMATION";
				break;
			case '\'':
				name = "CONTRACTION";
				break;
			case '.':
				name = "DECIMAL";
				break;
			case '`':
				name = "QUOTEL";
				break;
			case ',':
				name = "COMMA";
				break;
			case '$':
				name = "DOLLAR";
				break;
			default:
				name = "QUESTION";
				break;
			}
		}

		return name;
	}
	public void dispose()
	{
		atlas.dispose();
	}
	
	public void drawString(Batch batch, String s, float x, float y)
	{
		int length = s.length();
		
		for(int i = 0; i < length; i++)
		{
			char ds = s.charAt(i);
			if(ds != ' ')
			{
				TextureAtlas.AtlasRegion region = atlas.findRegion(toChar(ds));
				// offsetY moves each glyph up or down from y.
				batch.draw(region, x, region.offsetY + y);
				x += region.getRegionWidth() + PaddingX;
			}
			else
			{
				x += 6;
			}
		}
	}
	
	public float measureHeight(String s)
	{
		int h = 0;
		int length = s.length();
		
		for(int i = 0; i < length; i++)
		{
			char ds = s.charAt(i);
			if(ds != ' ')
			{
				TextureAtlas.AtlasRegion region = atlas.findRegion(toChar(ds));
				h = Math.max(region.getRegionHeight(), h);
			}
		}
		// Spaces add no height, so an empty or all-space string measures 0.
		return h;
	}
	
	public int measureWidth(String s)
	{
		int w = 0;
		int length = s.length();
		
		for(int i = 0; i < length; i++)
		{
			char ds = s.charAt(i);
			if(ds != ' ')
			{
				TextureAtlas.AtlasRegion region = atlas.findRegion(toChar(ds));
				// This matches drawString's advance, so the padding after the last glyph is
				// counted: glyphs 5 and 7 wide give 5+2+7+2 = 16.
				w += region.getRegionWidth() + PaddingX;
			}
			else
			{
				w += 6;
			}
		}
		return w;
	}
}
