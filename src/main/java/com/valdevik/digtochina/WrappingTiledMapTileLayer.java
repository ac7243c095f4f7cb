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
		
		// x = -1 reads the last column and x = width the first.
		int realx = ((x % getWidth()) + getWidth()) % getWidth();
		
		return super.getCell(realx, y);
	}

}
