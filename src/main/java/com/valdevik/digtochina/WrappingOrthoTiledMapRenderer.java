/*
 * Draws tile layers so the map repeats endlessly to the left and right. Columns outside the layer
 * are folded back into range with a positive modulo, while rows are clamped to the layer. Each
 * tile becomes a four-corner quad whose texture coordinates are swapped for flips and then cycled
 * for rotation before it is sent to the batch.
 */
package com.valdevik.digtochina;

import static com.badlogic.gdx.graphics.g2d.Batch.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

public class WrappingOrthoTiledMapRenderer extends OrthogonalTiledMapRenderer {

	public WrappingOrthoTiledMapRenderer(TiledMap map) {
		super(map);
	}
	
	@Override
	public void renderTileLayer(TiledMapTileLayer layer) {
		final Color batchColor = batch.getColor();
		// Layer opacity is multiplied into the batch alpha and packed once, so every tile in the
		// layer shares one colour value.
		final float color = Color.toFloatBits(batchColor.r, batchColor.g, batchColor.b, batchColor.a * layer.getOpacity());
		
		final int layerWidth = layer.getWidth();
		final int layerHeight = layer.getHeight();
		
		final float layerTileWidth = layer.getTileWidth() * unitScale;
		final float layerTileHeight = layer.getTileHeight() * unitScale;
		
		// Not clamped to zero, so columns left of the map are visited and then wrapped; e.g.
		// viewBounds.x = -40 with 32-unit tiles gives (int)(-1.25) - 1 = -2.
		final int col1 = (int)(viewBounds.x / layerTileWidth) - 1;
		final int col2 = (int)((viewBounds.x + viewBounds.width + layerTileWidth) / layerTileWidth);
		
		// Rows are clamped because the map does not wrap vertically.
		final int row1 = Math.max(0, (int)(viewBounds.y / layerTileHeight));
		final int row2 = Math.min(layerHeight, (int)((viewBounds.y + viewBounds.height + layerTileHeight) / layerTileHeight));
		
		// Drawing starts at the top row and steps down one tile per row; x may start negative so
		// wrapped tiles land left of the map.
		float y = row2 * layerTileHeight;
		float x = col1 * layerTileWidth;
		
		float[] vertices = this.vertices;
		
		for (int row = row2; row >= row1; row--) {
			float xx = x;
			for (int col = col1; col < col2; col++) {
				// columns wrap around horizontally
				int realcol = (col % layerWidth + layerWidth) % layerWidth;
				// Example: col = -2 with width 10 gives (-2 % 10 + 10) % 10 = 8, since Java's %
				// keeps the sign of the left operand.
				TiledMapTileLayer.Cell cell = layer.getCell(realcol, row);
				if (cell == null) {
					// An empty cell still advances xx so that later columns stay aligned.
					xx += layerTileWidth;
					continue;
				}
				TiledMapTile tile = cell.getTile();
				
				if (tile != null) {
					final boolean flipX = cell.getFlipHorizontally();
					final boolean flipY = cell.getFlipVertically();
					final int rotations = cell.getRotation();
					
					TextureRegion region = tile.getTextureRegion();
					
					float x1 = xx + tile.getOffsetX() * unitScale;
					float y1 = y + tile.getOffsetY() * unitScale;
					float x2 = x1 + region.getRegionWidth() * unitScale;
					float y2 = y1 + region.getRegionHeight() * unitScale;
					
					float u1 = region.getU();
					// V values are swapped so the bottom corners take the region's bottom edge,
					// since texture V grows downward.
					float v1 = region.getV2();
					float u2 = region.getU2();
					float v2 = region.getV();
					
					// Corners go bottom-left, top-left, top-right, bottom-right; the flip and
					// rotation swaps below rely on this order.
					vertices[X1] = x1;
					vertices[Y1] = y1;
					vertices[C1] = color;
					vertices[U1] = u1;
					vertices[V1] = v1;
					
					vertices[X2] = x1;
					vertices[Y2] = y2;
					vertices[C2] = color;
					vertices[U2] = u1;
					vertices[V2] = v2;
					
					vertices[X3] = x2;
					vertices[Y3] = y2;
					vertices[C3] = color;
					vertices[U3] = u2;
					vertices[V3] = v2;
					
					vertices[X4] = x2;
					vertices[Y4] = y1;
					vertices[C4] = color;
					vertices[U4] = u2;
					vertices[V4] = v1;
					
					// A horizontal flip swaps U between diagonal corners 1↔3 and 2↔4.
					if (flipX) {
						float temp = vertices[U1];
						vertices[U1] = vertices[U3];
						vertices[U3] = temp;
						temp = vertices[U2];
						vertices[U2] = vertices[U4];
						vertices[U4] = temp;
					}
					if (flipY) {
						float temp = vertices[V1];
						vertices[V1] = vertices[V3];
						vertices[V3] = temp;
						temp = vertices[V2];
						vertices[V2] = vertices[V4];
						vertices[V4] = temp;
					}
					// Flips are applied first, then rotation cycles the coordinates around the
					// corners: 90 gives each corner its next corner's UV, 270 its previous
					// corner's, and 180 swaps the diagonals.
					if (rotations != 0) {
						switch (rotations) {
						case TiledMapTileLayer.Cell.ROTATE_90:
						{
							float temp = vertices[V1];
							vertices[V1] = vertices[V2];
							vertices[V2] = vertices[V3];
							vertices[V3] = vertices[V4];
							vertices[V4] = temp;
							
							temp = vertices[U1];
							vertices[U1] = vertices[U2];
							vertices[U2] = vertices[U3];
							vertices[U3] = vertices[U4];
							vertices[U4] = temp;
							break;
						}
						case TiledMapTileLayer.Cell.ROTATE_180:
						{
							float tempU = vertices[U1];
							vertices[U1] = vertices[U3];
							vertices[U3] = tempU;
							tempU = vertices[U2];
							vertices[U2] = vertices[U4];
							vertices[U4] = tempU;
							float tempV = vertices[V1];
							vertices[V1] = vertices[V3];
							vertices[V3] = tempV;
							tempV = vertices[V2];
							vertices[V2] = vertices[V4];
							vertices[V4] = tempV;
							break;
						}
						case TiledMapTileLayer.Cell.ROTATE_270:
						{
							float temp = vertices[V1];
							vertices[V1] = vertices[V4];
							vertices[V4] = vertices[V3];
							vertices[V3] = vertices[V2];
							vertices[V2] = temp;
							
							temp = vertices[U1];
							vertices[U1] = vertices[U4];
							vertices[U4] = vertices[U3];
							vertices[U3] = vertices[U2];
							vertices[U2] = temp;
							break;
						}
						}
					}
					
					// The vertex array is reused for every tile, so it must be fully rewritten
					// before each draw.
					batch.draw(region.getTexture(), vertices, 0, NUM_VERTICES);
				}
				xx += layerTileWidth;
			}
			y -= layerTileHeight;
			
		}
	}

}
