/*
 * Generates a random dig level for libGDX's AssetManager. getDependencies requests the texture
 * atlases first. loadAsync then fills a foreground and a background tile layer band by band,
 * spawns pickups, diggers, an optional epic and rock clusters into a new Box2D world, and stores
 * all of it in the output field. loadSync reads only that field, so it returns null unless
 * loadAsync has run. Cells are built once per region name through cellCache, which is emptied at
 * the end of each loadAsync.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.framework.RectanglePickupIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class GameSceneLoader extends AsynchronousAssetLoader<GameScene, GameSceneLoader.GameSceneParams>
{
	public static final int TileSize = 97;
	public static final int TileWidth = 50;
	public static final int TileHeight = 673;
	/**
	 * Level height in pixels: 97 * 673 = 65281.
	 */
	public static final int PixelHeight = TileSize*TileHeight;
	
	/**
	 * Equals TileSize * TileWidth, 97 * 50.
	 */
	public static final int PixelWidth = 4850;
	public static final int HalfPixelWidth = 3637;
	public static final int HalfRatio = 6; // Index of the center layer
	/**
	 * Fractions of TileHeight for each of the 13 bands, top to bottom. They sum to 1.0 and are
	 * symmetric around index 6, so the bands below the center reuse the material of the bands
	 * above it.
	 */
	static final float[] Ratios = new float[] {0.05f, 0.05f, 0.1f, 0.1f, 0.125f, 0.05f, 0.05f, 0.05f, 0.125f, 0.1f, 0.1f, 0.05f, 0.05f};
	
	/**
	 * Indexed by the mirrored band index 0..6, not by band number; createTile scales these into
	 * each tile's Speed and Heat properties.
	 */
	static final float[] LayerResist = new float[]{ 1.0f, 5.0f, 8.0f, 4.0f, 6.0f, 12.0f, 0.0f };
	static final float[] LayerHeat = new float[]{ 0.0f, 0.0f, 0.0f, 1.0f, 2.0f, 0.0f, 0.0f };
	
	/**
	 * Written by loadAsync and read by loadSync; this field is the only link between the two
	 * phases.
	 */
	GameSceneParams output;
	
	public class GameSceneParams extends AssetLoaderParameters<GameScene>
	{
		public World world;
		public Player player;
		public Epic epic;
		public TiledMapTileLayer layer;
		public TiledMapTileLayer bgLayer;
		public ArrayList<MovingActor> pickups = new ArrayList<MovingActor>();
		public ArrayList<IDigger> diggers = new ArrayList<IDigger>();
	}
	
	/**
	 * Region names, without the "Dirt_" prefix, that one band picks from at random for each cell;
	 * index 6 is the center. bgTileAnims is indexed the same way.
	 */
	Array<String[]> tileAnims = new Array<String[]>();
	Array<String[]> bgTileAnims = new Array<String[]>();
	String[] rockTileAnims = new String[] { "LithosphereRock01", "LithosphereRock02", "LithosphereRock03" };
	/**
	 * Keyed by name alone, so the tileIndex passed on the first request for a name fixes that
	 * tile's properties, and every cell with that name shares one Cell instance.
	 */
	HashMap<String, Cell> cellCache = new HashMap<String, Cell>();
	
	public GameSceneLoader(FileHandleResolver resolver)
	{
		super(resolver);
		
		tileAnims.add(new String[]{"Crust01", "Crust02", "Crust03", "CrustHeavy01", "CrustHeavy02", "CrustHeavy03"});
		tileAnims.add(new String[]{"Lithosphere01", "Lithosphere02", "Lithosphere03", "LithosphereHeavy01", "LithosphereHeavy02", "LithosphereHeavy03"});
		tileAnims.add(new String[]{"Asthenosphere01", "Asthenosphere02", "Asthenosphere03", "AsthenosphereHeavy01", "AsthenosphereHeavy02", "AsthenosphereHeavy03"});
		tileAnims.add(new String[]{"Mantle01", "Mantle02", "Mantle03", "MantleHeavy01", "MantleHeavy02", "MantleHeavy03"});
		tileAnims.add(new String[]{"OuterCore01", "OuterCore02", "OuterCore03", "OuterCoreHeavy01", "OuterCoreHeavy02", "OuterCoreHeavy03"});
		tileAnims.add(new String[]{"Core01", "Core02", "Core03", "CoreHeavy01", "CoreHeavy02", "CoreHeavy03"});
		tileAnims.add(new String[]{"Center"});

		
		bgTileAnims.add(new String[]{"CrustBG01", "CrustBG02"});
		bgTileAnims.add(new String[]{"LithosphereBG01", "LithosphereBG02"});
		bgTileAnims.add(new String[]{"AsthenosphereBG01", "AsthenosphereBG02"});
		bgTileAnims.add(new String[]{"MantleBG01", "MantleBG02"});
		bgTileAnims.add(new String[]{"OuterCoreBG01", "OuterCoreBG02"});
		bgTileAnims.add(new String[]{"CoreBG01", "CoreBG02"});
		bgTileAnims.add(new String[]{"CenterBG01", "CenterBG02"});
	}
	
	/**
	 * Scatters 8 rock clusters by a random spread from a seed cell. Each popped node pushes each
	 * of its four neighbours with probability likeliness, which halves after every node (0.75,
	 * 0.375, 0.1875...). The spread therefore dies out after a few nodes even though nothing
	 * records visited cells; repeated nodes just overwrite the same cell.
	 */
	private void DoLithoRocks(TextureAtlas atlas, TiledMapTileLayer layer, int resistanceIndex, int tileIndex) {
		for (int i = 0; i < 8; i++) {
			Stack<Vector2> stack = new Stack<Vector2>();
			
			// Seed x is in 0..49; seed y falls in the second band, from Ratios[0]*673 = 33.65 up
			// to (Ratios[0]+Ratios[1])*673 = 67.3.
			stack.push(new Vector2((int)(Math.random() * TileWidth), (int)(Math.random() * TileHeight * Ratios[1] + (Ratios[0] * TileHeight))));
			
			double likeliness = 0.75;
			
			// Consecutive pairs give the four neighbour offsets (-1,0), (0,1), (1,0), (0,-1).
			int[] pattern = new int[] { -1, 0, 1, 0, -1 };
	
			while (stack.size() > 0) {
				int x = (int)stack.peek().x;
				int y = (int)stack.pop().y;
				
				for(int j = 0; j < pattern.length - 1; ++j)
				{
					if (Math.random() < likeliness)
					{
						Vector2 newNode = new Vector2(pattern[j] + x, pattern[j+1] + y);
						// Neighbours outside columns 0..TileWidth-1 are dropped.
						if (newNode.x > -1 && newNode.x < TileWidth) stack.add(newNode);
					}
				}
				
				int rockTile = (int)(Math.random() * rockTileAnims.length);
				
				Cell rockCell = getCachedCell("Dirt_" + rockTileAnims[rockTile], atlas, tileIndex, resistanceIndex);
				layer.setCell(x, layer.getHeight() - 1 - y, rockCell);
				
				likeliness /= 2.0;
			}
		}
	}
	
	/**
	 * Returns null when the atlas has no region of that name, and the caller caches a Cell with
	 * that null tile. One region gives a static tile; several regions become frames of one
	 * animated tile.
	 */
	private TiledMapTile createTile(int tileIndex, Array<AtlasRegion> regions, int resistanceIndex) {
		TiledMapTile tile = null;
		
		if (regions.size == 1) {
			tile = new StaticTiledMapTile(regions.get(0));
		} else if (regions.size > 1) {
			Array<StaticTiledMapTile> staticTiles = new Array<StaticTiledMapTile>();
			for (AtlasRegion region : regions)
			{
				staticTiles.add(new StaticTiledMapTile(region));
			}
			
			// Each frame lasts 1/24 s, so the animation runs at 24 frames per second.
			tile = new AnimatedTiledMapTile(1f/24f, staticTiles);
		} else {
			return null;
		}
		
		// Regular tiles use 0.75, "Heavy" tiles 1.7 and rock tiles 2.75. For example, a mantle
		// heavy tile (index 3) gets Speed 4 * 1.7 = 6.8 and Heat 1 * 1.7 = 1.7.
		float resistanceMultiplier = 0.75f;
		if (regions.get(0).name.contains("Heavy")) {
			resistanceMultiplier = 1.7f;
		} else if (regions.get(0).name.contains("Rock")) {
			resistanceMultiplier = 2.75f;
		}
		
		tile.getProperties().put("Speed", LayerResist[tileIndex] * resistanceMultiplier);
		tile.getProperties().put("Heat", LayerHeat[tileIndex] * resistanceMultiplier);
		
		return tile;
	}
	
	/**
	 * Builds the Cell on first request and returns the shared instance afterwards.
	 */
	private Cell getCachedCell(String name, TextureAtlas atlas, int tileIndex, int resistanceIndex) {
		if (!cellCache.containsKey(name)) {
			Cell tempCell = new Cell();
			TiledMapTile tile = createTile(tileIndex, atlas.findRegions(name), resistanceIndex);
			
			tempCell.setTile(tile);
			cellCache.put(name, tempCell);
		}
		
		return cellCache.get(name);
	}
	
	/**
	 * Every atlas loadAsync and GameScene use; "tiles.txt" and "tiles2.txt" must both be loaded
	 * before loadAsync merges them.
	 */
	@Override
	public Array<AssetDescriptor> getDependencies(String path, FileHandle params, GameSceneParams info)
	{
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		
		dependencies.add(new AssetDescriptor<TextureAtlas>("misc.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("enemies.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("tiles.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("tiles2.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("pickups.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("afterscreen.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("chassis.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("epics.txt", TextureAtlas.class));
		dependencies.add(new AssetDescriptor<TextureAtlas>("hud.txt", TextureAtlas.class));
		
		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String path, FileHandle params, GameSceneParams actualParams)
	{
		RectanglePickupIterator pickupIterator = new RectanglePickupIterator(manager);
		
		output = new GameSceneParams();
		output.world = new World(new Vector2(0, 0), true);
		output.player = new Player(output.world, manager);
		
		TextureAtlas atlas = manager.get("tiles.txt", TextureAtlas.class);
		
		// Combine tiles.txt and tiles2.txt
		for (AtlasRegion region : manager.get("tiles2.txt", TextureAtlas.class).getRegions()) {
			// Copies the "tiles2.txt" regions into the "tiles.txt" atlas that the manager holds,
			// so one findRegions lookup covers both files.
			atlas.addRegion(region.name, region);
		}
		
		TiledMapTileLayer layer = new WrappingTiledMapTileLayer(TileWidth, TileHeight, TileSize, TileSize);
		TiledMapTileLayer bgLayer = new WrappingTiledMapTileLayer(TileWidth, TileHeight, TileSize, TileSize);
		
		int offsetY = 0;
		
		for(int i = 0; i < Ratios.length; ++i)
		{
			int animationIndex = i;
			// Mirrors bands past the center: band 7 uses index 12 - 7 = 5, and band 12 uses 0.
			if (i > HalfRatio) animationIndex = -i + HalfRatio*2;
			
			// offsetY counts the rows written so far. offsetX turns that count into the band's
			// starting pixel offset, and offsetY2 is the band's pixel height.
			float offsetX = offsetY * TileSize;
			float offsetY2 = Ratios[i] * PixelHeight;
			
			// The first band's start moves 50 pixels further in and its span shrinks by 50 pixels.
			if (i == 0)
			{
				offsetX += 50;
				offsetY2 -= 50;
			}
			
			pickupIterator.reset(animationIndex, i, offsetX, PixelHeight, offsetY2, PixelWidth);
			pickupIterator.setWorld(output.world);
			
			for(MovingActor actor : pickupIterator)
			{
				// Diggers go to their own list and keep their rotation; every other actor is
				// tilted at random.
				if (actor instanceof IDigger)
				{
					output.diggers.add((IDigger)actor);
				} else {
				// -45.0 to 45.0
				actor.setRotation((float)(Math.random() * 90.0 - 45.0));
				
				output.pickups.add(actor);
				}
			}
			
			// Writes ceil(ratio * 673) rows per band, for example 0.05 gives 34 rows and 0.125
			// gives 85. offsetY then moves on past them.
			for(int j = 0; j < Ratios[i] * TileHeight; ++j)
			{
				for(int k = 0; k < layer.getWidth(); ++k)
				{
					if (animationIndex < tileAnims.size) {
						int tileAnimation = (int)(Math.random() * tileAnims.get(animationIndex).length);
						Cell tempCell = getCachedCell("Dirt_" + tileAnims.get(animationIndex)[tileAnimation], atlas, animationIndex, i);
						// Rows are written top-down, so row 0 of the cursor maps to the layer's top
						// index, getHeight() - 1.
						layer.setCell(k, layer.getHeight() - 1 - offsetY, tempCell);
					}
			
					int bgTile = (int)(Math.random() * bgTileAnims.get(animationIndex).length);
					Cell tempCellBg = getCachedCell("Dirt_" + bgTileAnims.get(animationIndex)[bgTile], atlas, animationIndex, i);
					bgLayer.setCell(k, layer.getHeight() - 1 - offsetY, tempCellBg);
				}
				
				offsetY++;
			}
		}
		
		
		// Places an epic in 95% of levels. x falls in 10..90% of PixelWidth and y in 10..47.5% of
		// PixelHeight.
		if (Math.random() < 0.95f) {
			output.epic = new Epic(manager);
			output.epic.setPosition((float)(Math.random() * 0.8 + 0.1) * PixelWidth, (float)(Math.random() * 0.375 + 0.1) * PixelHeight);
			
			// Add two pickups next to the epic
			if (output.epic.kind == 0) {
				MovingActor pickup = new Pickup(output.world, pickupIterator.getBank1());
				pickup.setPosition(output.epic.getX() + output.epic.getWidth() + 30, output.epic.getY() + 50);
				output.pickups.add(pickup);
				
				pickup = new Pickup(output.world, pickupIterator.getBank2());
				pickup.setPosition(output.epic.getX() + output.epic.getWidth() + 10, output.epic.getY());
				output.pickups.add(pickup);
			}
		}
		
		// Both calls pass tileIndex 1, so all 16 clusters use lithosphere rock and fall in the
		// same band, written over the dirt already placed there.
		DoLithoRocks(atlas, layer, Ratios.length - 2, 1);
		DoLithoRocks(atlas, layer, 1, 1);
		
		output.layer = layer;
		output.bgLayer = bgLayer;
		
		// Clearing the cache makes the next loadAsync build fresh cells instead of sharing this
		// level's.
		cellCache.clear();
	}

	/**
	 * The AssetManager calls this after loadAsync; the scene wraps the generated world, actors and
	 * layers.
	 */
	@Override
	public GameScene loadSync(AssetManager manager, String path, FileHandle params, GameSceneParams actualParams)
	{
		if (output != null)
		{
			return new GameScene(output, manager);
		}
		else
		{
			return null;
		}
	}
}
