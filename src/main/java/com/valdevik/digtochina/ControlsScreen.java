/*
 * Tutorial stage that steps through three pages: turning, boost, then how to play. It loads a
 * second atlas named after the current control scheme. Each release of the next input advances the
 * state 0, 1, 2, and a release on the last page pops the stage. The border and instruction
 * animations both run at 24 frames per second from one accumulated timer.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ControlsScreen extends Stage {

    Animation<TextureRegion> border;
    Animation<TextureRegion> inst;
    TextureAtlas atlas;
    TextureAtlas typeAtlas;
    TextureRegion title;
    TextureRegion bg;
    int state;
    boolean wasTap;

    OrthographicCamera ortho;
    float timer;
    Controls.ControlsType type;

    public ControlsScreen(AssetManager ass){
        timer = 0;
        state = 0;
        ortho = new OrthographicCamera();
        ortho.setToOrtho(false, DigGame.Width, DigGame.Height);

        type = Controls.getControlsType();
        atlas = new TextureAtlas("controls.txt");
        // The atlas file comes from the lowercased scheme name, e.g. Tilt gives tilt.txt. The
        // scheme is captured once, so later changes are not reflected.
        typeAtlas = new TextureAtlas(type.toString().toLowerCase() + ".txt");
        bg = atlas.findRegion("CONTROLS_BG");
        title = typeAtlas.findRegion("CONTROLS_Words_" + type.toString());
        border = new Animation(1f/24f, atlas.findRegions("CONTROLS_Border"));
        inst = new Animation(1f/24f, typeAtlas.findRegions("CONTROLS_" + type.toString() + "_Turn"));
    }

    @Override
    public void act(float delta) {
        timer += delta;

        // Acts on the release edge of a touch or SPACE.
        if (Controls.isNextButton() == false && wasTap == true){
            if (state == 2){
                DigGame.PopStage();
            }
            else if (state == 0){
                state = 1;
                // The Boost title comes from the shared atlas, while its animation comes from the
                // scheme atlas.
                title = atlas.findRegion("CONTROLS_Words_Boost");
                inst = new Animation(1f/24f, typeAtlas.findRegions("CONTROLS_" + type.toString() + "_Boost"));
            }
            else {
                state = 2;
                title = atlas.findRegion("CONTROLS_Words_HowtoPlay");
                inst = new Animation(1f/24f, atlas.findRegions("CONTROLS_HowtoPlay"));
            }
        }
        wasTap = Controls.isNextButton();
    }

    @Override
    public void dispose() {
        atlas.dispose();
        typeAtlas.dispose();
        super.dispose();
    }

    @Override
    public void draw() {
        Batch batch = getBatch();
        ortho.update();
        batch.setProjectionMatrix(ortho.combined);
        batch.begin();
        // The background is drawn 10 pixels below the origin.
        batch.draw(bg, 0, -10);
        batch.draw(title, (DigGame.Width - title.getRegionWidth()) / 2, DigGame.Height - title.getRegionHeight() -85);

        TextureRegion frame = border.getKeyFrame(timer, true);
        // The first border frame is a fixed reference size, so the instructions stay centred even
        // if border frames differ.
        TextureRegion basicFrame = border.getKeyFrame(0);
        batch.draw(frame, 65, 90);

        // The cast holds because every frame comes from findRegions on an atlas.
        TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion)inst.getKeyFrame(timer, true);

        // Centres the untrimmed original size inside the border, then adds the trim offset. For
        // example, a border 190 wide, an original 150 wide and offsetX 5 give x = 65 + 20 + 5 =
        // 90.
        batch.draw(region,
                65 + (basicFrame.getRegionWidth() - region.originalWidth) / 2 + region.offsetX,
                90 + (basicFrame.getRegionHeight() - region.originalHeight) / 2 + region.offsetY);
        batch.end();

    }
}
