/*
 * Unit checks for framework helpers: oriented-box overlap, colour conversion and interpolation,
 * clamping, text measuring with an atlas font, and a tile layer whose column index wraps around
 * its width.
 */
package com.valdevik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.valdevik.digtochina.GdxTest;
import com.valdevik.digtochina.WrappingTiledMapTileLayer;

import org.junit.Test;

public class FrameworkTest extends GdxTest {

	@Test
	public void orientedBoxesOverlapOnlyWhenNoAxisSeparatesThem() {
		OBB a = new OBB(0, 0, 10, 10);
		OBB b = new OBB(9, 0, 10, 10);
		assertTrue(a.intersect(b));
		b.p.set(10, 10);
		assertTrue(a.intersect(b));
		// Rotating only a by 45 degrees separates a pair that overlapped unrotated.
		a.setRotation(45);
		assertFalse(a.intersect(b));
		b.setRotation(45);
		b.p.set(7, 7);
		assertTrue(a.intersect(b));
		b.p.set(11, 0);
		assertTrue(a.intersect(b));
		b.p.set(15, 0);
		assertFalse(a.intersect(b));
		// A box holds no renderer of its own.
		String meshes = Mesh.getManagedStatus();
		new OBB(0, 0, 1, 1);
		assertEquals(meshes, Mesh.getManagedStatus());
	}

	@Test
	public void colourHelpersAndClamp() {
		// Hue 0.5 of the wheel is cyan and 1/3 is green; zero saturation gives grey at the value,
		// 0.4, whatever the hue.
		assertEquals(new Color(0, 1, 1, 1), MathHelpers.HSVtoRGB(0.5f, 1, 1));
		assertEquals(new Color(0, 1, 0, 1), MathHelpers.HSVtoRGB(1 / 3f, 1, 1));
		assertEquals(new Color(0.4f, 0.4f, 0.4f, 1), MathHelpers.HSVtoRGB(0.7f, 0, 0.4f));
		// At t 0.5 each channel lands halfway: 0 to 1 gives 0.5, 0 to 0.2 gives 0.1.
		assertEquals(new Color(0.5f, 0.25f, 0.1f, 1), MathHelpers.Lerp(new Color(0, 0, 0, 1), new Color(1, 0.5f, 0.2f, 1), 0.5f));
		assertEquals(3, MathHelpers.clamp(5, 0, 3));
		assertEquals(0, MathHelpers.clamp(-1f, 0f, 1f), 0);
	}

	@Test
	public void atlasFontMeasuresGlyphsPaddingAndSpaces() {
		AtlasFont font = new AtlasFont("font.txt");
		TextureAtlas atlas = new TextureAtlas("font.txt");
		int a = atlas.findRegion("A").getRegionWidth(), b = atlas.findRegion("b_s").getRegionWidth();
		int question = atlas.findRegion("QUESTION").getRegionWidth();
		// Each glyph adds its region width plus 2, and a space adds 6 with no padding; lowercase b
		// is measured from region b_s.
		assertEquals(a + 2 + 6 + b + 2, font.measureWidth("A b"));
		assertEquals(question + 2, font.measureWidth("#"));
		assertEquals(atlas.findRegion("A").getRegionHeight(), font.measureHeight("A b"), 0);
		// A string of only spaces has zero height.
		assertEquals(0, font.measureHeight(" "), 0);
	}

	@Test
	public void tileLayerWrapsColumns() {
		WrappingTiledMapTileLayer layer = new WrappingTiledMapTileLayer(4, 1, 97, 97);
		Cell[] cells = new Cell[4];
		for (int x = 0; x < 4; x++) {
			cells[x] = new Cell();
			layer.setCell(x, 0, cells[x]);
		}
		assertSame(cells[1], layer.getCell(1, 0));
		// Columns are taken modulo the width of 4: 5 maps to 1, 4 to 0, and -1 to the last column,
		// 3.
		assertSame(cells[1], layer.getCell(5, 0));
		assertSame(cells[0], layer.getCell(4, 0));
		assertSame(cells[0], layer.getCell(0, 0));
		assertSame(cells[3], layer.getCell(-1, 0));
	}
}
