/*
 * Yes/no dialog group built from two BasicButtons. act records a choice when a touch is released
 * over a button, and the owner polls finished and yesSelected. setEnabled(true) clears the
 * previous answer. draw paints only while enabled, but act reads input either way.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ConfirmScreen extends Group {

    /**
     * 0 means no answer yet.
     */
    int selection = 0; // -1 for no 1 for yes
    boolean wasTap = false;

    TextureRegion bg;
    BasicButton yes;
    BasicButton no;
    boolean enabled = false;

    public ConfirmScreen(TextureAtlas atlas){
        bg = atlas.findRegion("OPTIONS_Delete_Window");
        yes = new BasicButton(12, 10, atlas.findRegion("OPTIONS_Delete_Yesbutton"));
        no = new BasicButton(92, 10, atlas.findRegion("OPTIONS_Delete_NoButton"));
        setSize(bg.getRegionWidth(), bg.getRegionHeight());
    }

    @Override
    public void act(float delta) {
        // Dialog-local touch point, passed as-is to BasicButton.hit, whose positions are relative
        // to the dialog.
        float opx = Controls.getX() - getX();
        float opy = Controls.getY() - getY();
        if (Gdx.input.isTouched() == false && wasTap){
            // Yes is tested first, so it wins if the buttons overlap.
            if (yes.hit(opx, opy)){
                selection = 1;
            }
            else if (no.hit(opx, opy)){
                selection = -1;
            }
        }

        wasTap = Gdx.input.isTouched();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (enabled) {
            batch.draw(bg, getX(), getY());
            yes.draw(batch, getX(), getY());
            no.draw(batch, getX(), getY());
        }
    }

    public boolean finished(){
        return selection != 0;
    }

    public boolean getEnabled(){
        return enabled;
    }

    public void setEnabled(boolean enable){
        // Only enabling resets the answer, so the choice can still be read after the dialog is
        // disabled.
        if (enable) selection = 0;
        enabled = enable;
    }

    public boolean yesSelected(){
        return selection == 1;
    }

}
