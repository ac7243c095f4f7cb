package com.valdevik.digtochina;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * Tile layer whose getCell wraps the x index around the layer width.
 */
public class WrappingTiledMapTileLayer extends TiledMapTileLayer {

	public WrappingTiledMapTileLayer(int width, int height, int tileWidth, int tileHeight) {
		super(width, height, tileWidth, tileHeight);
	}

	@Override
	public Cell getCell(int x, int y) {
		
		// x values of zero or below are shifted left by one before wrapping, so x = 0 reads the
		// last column.
		int realx = x <= 0 ? x - 1 : x;
		realx = ((realx % getWidth()) + getWidth()) % getWidth();
		
		return super.getCell(realx, y);
	}

}
