/*
 * Renders dug tunnels cut out of the tile map using three framebuffers the size of the virtual
 * screen. Each draw call copies the accumulated tunnel mask from tunnels1 into tunnels2, shifted
 * against the player's movement since the last call, stamps new tunnel shapes from the player and
 * the diggers, then swaps the buffers so tunnels1 holds the newest mask. The mask is drawn into
 * merged and the map is rendered over it with a blend that keeps map pixels only where the mask is
 * transparent; merged then goes to the screen. clear empties both tunnel buffers.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.Player;

import java.util.ArrayList;

public class BgDrawHelper {
    /**
     * Player position, in whole pixels, that the mask in tunnels1 is currently aligned to.
     */
    private float oldx;
    private float oldy;
    private FrameBuffer merged = new FrameBuffer(Pixmap.Format.RGBA8888, DigGame.Width, DigGame.Height, false);
    private FrameBuffer tunnels1 = new FrameBuffer(Pixmap.Format.RGBA8888, DigGame.Width, DigGame.Height, false);
    private FrameBuffer tunnels2 = new FrameBuffer(Pixmap.Format.RGBA8888, DigGame.Width, DigGame.Height, false);

    private Matrix4 camMat;
    private Texture mask;

    public BgDrawHelper(){
        // Nearest filtering keeps tunnel edges sharp while the mask is re-copied and shifted every
        // frame.
        merged.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        tunnels1.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        tunnels2.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        camMat = new Matrix4();
        // Projection that maps buffer pixels one to one, used when copying the final textures.
        camMat.setToOrtho2D(0, 0, merged.getWidth(), merged.getHeight());

        // A 1x1 black texture handed to every drawTunnel call as the brush for tunnel shapes.
        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGB888);
        pix.setColor(Color.BLACK);
        pix.drawPixel(0, 0);
        mask = new Texture(pix);
        pix.dispose();
    }

    public void clear(){
        tunnels1.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
        tunnels1.end();

        tunnels2.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
        tunnels2.end();
    }

    public void draw(OrthogonalTiledMapRenderer map, Camera gameCam, OrthographicCamera uiCam, Player player, ArrayList<IDigger> tunnelers) {
        // we push our previous tunnels to be offset -= camera movement
        Batch batch = map.getBatch();

        // Truncated to whole pixels. Since oldx only advances by newx, the fractions carry over: a
        // move from 0 to 2.7 shifts 2 now and keeps 0.7 for later frames.
        int newx = (int) (player.getX() - oldx);
        int newy = (int) (player.getY() - oldy);
        tunnels2.begin();
        // Cleared to transparent, so undug pixels have zero alpha in the mask.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);

        batch.begin();
        Texture t = tunnels1.getColorBufferTexture();
        // Drawn with flipY set to undo the vertical flip of framebuffer textures; the negative
        // offset scrolls old tunnels opposite to the player's motion.
        batch.draw(t, -newx, -newy, t.getWidth() / 2, t.getHeight() / 2, t.getWidth(), t.getHeight(),
                1f, 1f, 0, 0, 0, t.getWidth(), t.getHeight(), false, true);
        batch.end();

        // draw player tunnel
        batch.begin();
        // New tunnel shapes are stamped in the UI camera's space, on top of the shifted old mask.
        batch.setProjectionMatrix(uiCam.combined);
        batch.setColor(Color.BLACK);

        player.drawTunnel(batch, mask);
        for (IDigger digger : tunnelers){
            digger.drawTunnel(batch, mask);
        }
        batch.flush();

        batch.end();
        batch.setColor(Color.WHITE);
        tunnels2.end();

        // Swap so tunnels1 always holds the latest mask and tunnels2 is free to be rebuilt next
        // frame.
        FrameBuffer temp = tunnels1;
        tunnels1 = tunnels2;
        tunnels2 = temp;

        merged.begin();
        // Cleared to white with zero alpha before the mask is laid down.
        Gdx.gl20.glClearColor(1, 1, 1, 0);
        Gdx.gl20.glClear(Gdx.gl20.GL_COLOR_BUFFER_BIT);

        batch.enableBlending();
        batch.begin();
        batch.setProjectionMatrix(camMat);
        t = tunnels1.getColorBufferTexture();
        batch.draw(t, 0, 0, t.getWidth() / 2, t.getHeight() / 2, t.getWidth(), t.getHeight(),
                1f, 1f, 0, 0, 0, t.getWidth(), t.getHeight(), false, true);
        batch.flush();
        batch.end();

        // Source factor 1 minus destination alpha with a zero destination factor: map pixels
        // replace the buffer, scaled to nothing where the mask is opaque. Tunnels therefore come
        // out as holes and solid ground keeps the map. The batch is the map's own, so this setting
        // governs map.render.
        batch.setBlendFunction(GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ZERO);
        map.setView(uiCam);
        map.render();
        // Standard alpha blending is restored so later drawing with this batch is unaffected.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        merged.end();

        batch.setColor(Color.WHITE);
        batch.setProjectionMatrix(camMat);
        batch.begin();
        t = merged.getColorBufferTexture();
        batch.draw(t, 0, 0, t.getWidth() / 2, t.getHeight() / 2, t.getWidth(), t.getHeight(),
                1f, 1f, 0, 0, 0, t.getWidth(), t.getHeight(), false, true);
        batch.end();

        // Advances by the whole-pixel shift only, keeping the remainder described above.
        oldx += newx;
        oldy += newy;
    }
}
