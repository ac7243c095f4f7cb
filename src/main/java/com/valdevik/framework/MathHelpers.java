/*
 * Small colour and number helpers: converting HSV to RGB, blending colours linearly and clamping.
 */
package com.valdevik.framework;

import com.badlogic.gdx.graphics.Color;

public class MathHelpers
{
	public static Color HSVtoRGB(float h, float s, float v)
	{
		float r,g,b;
		if(s == 0)
		{
			r = g = b = v;
		}
		else
		{
			// h is a fraction of the full circle, and each 60 degrees is one sector. With h = 0.5,
			// s = 1 and v = 1, the sector is 3 with no remainder, so p = 0 and q = 1, which gives
			// cyan (0, 1, 1).
			float hue = h * 360f;
			float sector = hue / 60.0f;
			int sectorBot = (int) sector;
			float sectorRem = sector - sectorBot;
			float p = v * (1.0f - s);
			float q = v * (1.0f - (s * sectorRem));
			float t = v * (1.0f - (s * (1.0f - sectorRem)));
			switch(sectorBot)
			{
			case 0:
			// h = 1 gives sector 6, where the colour wraps back to red.
			case 6:
				r = v;
				g = t;
				b = p;
				break;
			case 1:
				r = q;
				g = v;
				b = p;
				break;
			case 2:
				r = p;
				g = v;
				b = t;
				break;
			case 3:
				r = p;
				g = q;
				b = v;
				break;
			case 4:
				r = t;
				g = p;
				b = v;
				break;
			// Sector 5 lands here, as does a hue outside 0 to 1.
			default:
				r = v;
				g = p;
				b = q;
				break;
			}
		}
		return new Color(r, g, b, 1.0f);
	}
	
	public static Color Lerp(Color a, Color b, float time)
	{
		// time is not clamped, so values outside 0 to 1 extrapolate.
		float easeX = a.r + (b.r - a.r) * time;
		float easeY = a.g + (b.g - a.g) * time;
		float easeZ = a.b + (b.b - a.b) * time;
		float easeW = a.a + (b.a - a.a) * time;
		
		return new Color(easeX, easeY, easeZ, easeW);
		
	}
	
	public static float clamp(float val, float lowerBound, float upperBound)
	{
		// If lowerBound is above upperBound the result is always lowerBound, because max is
		// applied last.
		return Math.max(lowerBound, Math.min(val, upperBound));
	}
	public static int clamp(int val, int lowerBound, int upperBound)
	{
		return Math.max(lowerBound, Math.min(val, upperBound));
	}
}
