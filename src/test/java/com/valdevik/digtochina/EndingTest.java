/*
 * Drives the ending screen page by page and reads its private stage field to see which page is
 * current. Some pages advance on a tap and others only after enough frames pass. A final tap on
 * the stats page returns to the title screen.
 */
package com.valdevik.digtochina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest extends GdxTest {

	static String page(EndingScreen ending) {
		return field(ending, "stage").toString();
	}

	@Test
	public void endingAdvancesByTapsAndByItselfThenShowsStatsAndTheTitle() {
		Savemotron.IncrementDay();
		EndingScreen ending = new EndingScreen();
		DigGame.SwapStage(ending);
		String[] tapped = { "Two", "Three", "Four" };
		for (String next : tapped) {
			tap(160, 240);
			assertEquals(next, page(ending));
		}
		// Four moves on to Five without a tap after 90 frames, 1.5 seconds at the default 1/60
		// delta.
		frames(90);
		assertEquals("Five", page(ending));
		tap(160, 240);
		frames(90);
		assertEquals("Seven", page(ending));
		// Thirteen taps step from Seven to Twenty, one page per tap.
		for (int i = 0; i < 13; i++)
			tap(160, 240);
		assertEquals("Twenty", page(ending));
		frames(90);
		assertEquals("FadeFinish", page(ending));
		frames(90);
		assertEquals("Stats", page(ending));
		tap(160, 240);
		assertTrue(top() instanceof TitleScreen);
	}
}
