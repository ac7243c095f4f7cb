/*
 * Lightweight image button outside scene2d. It holds a position and a texture region, draws at
 * that position (optionally shifted by a parent's origin) and hit-tests a point against the
 * region's rectangle.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BasicButton {
    public float x;
    public float y;
    public TextureRegion region;

    public BasicButton(float newX, float newY, TextureRegion newRegion){
        x = newX;
        y = newY;
        region = newRegion;
    }

    public void draw(Batch batch){
        batch.draw(region, x, y);
    }
    /**
     * Adds the parent origin only for drawing. hit ignores it, so callers must pass points
     * relative to that same origin.
     */
    public void draw(Batch batch, float newX, float newY){
        batch.draw(region, x + newX, y + newY);
    }

    public float getWidth(){
        return region.getRegionWidth();
    }
    public float getX(){ return x; }
    public float getY(){ return y; }

    /**
     * All four edges are inclusive. For example, a 50-wide region at x 10 accepts tx from 10
     * through 60.
     */
    public boolean hit(float tx, float ty){
        tx = tx - x;
        ty = ty - y;

        // if we're within the bounds...
        if ( tx >= 0 && tx <= region.getRegionWidth() && ty >= 0 && ty <= region.getRegionHeight() ){
            return true;
        }

        return false;
    }

    public void setImg(TextureRegion newImg){
        region = newImg;
    }
}
