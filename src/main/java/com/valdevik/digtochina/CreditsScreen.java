/*
 * Credits stage with a background, centred text and a back button. A touch released over the
 * button swaps in a new TitleScreen and disposes this stage along with its atlas.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class CreditsScreen extends Stage {

    BasicButton back;
    TextureAtlas atlas;
    TextureRegion bg;
    TextureRegion words;

    boolean wasTap;
    OrthographicCamera ortho;

    public CreditsScreen(){
        atlas = new TextureAtlas("credits.txt");
        bg = atlas.findRegion("CREDITS_BG");
        words = atlas.findRegion("CREDITS_Words");
        // The button sits in virtual-screen coordinates, the same space as Controls.getX and getY,
        // so hit needs no offset.
        back = new BasicButton(15, 15, atlas.findRegion("CREDITS_BUTTONBack"));

        ortho = new OrthographicCamera();
        ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
    }

    @Override
    public void act(float delta) {
        int mx = Controls.getX();
        int my = Controls.getY();

        // Acts only on the frame the touch is released.
        if (Gdx.input.isTouched() == false && wasTap == true){
            if (back.hit(mx, my)){
                DigGame.SwapStage(new TitleScreen());
                // Disposing frees the atlas, so this stage must not be drawn after the swap.
                dispose();
            }
        }
        wasTap = Gdx.input.isTouched();
    }

    @Override
    public void dispose() {
        atlas.dispose();
        super.dispose();
    }

    @Override
    public void draw() {
        Batch batch = getBatch();
        ortho.update();
        batch.setProjectionMatrix(ortho.combined);
        batch.begin();
        batch.draw(bg, 0, 0);
        // Centred horizontally and placed 40 pixels above the vertical centre.
        batch.draw(words, (DigGame.Width - words.getRegionWidth()) / 2f, (DigGame.Height - words.getRegionHeight()) / 2f + 40);
        back.draw(batch);
        batch.end();
    }
}
