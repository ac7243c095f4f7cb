/*
 * End-of-day panel that shows pickup money, depth money, their sum and a grand total that adds
 * saved player money, with Upgrades and Next Day image buttons. On each act pass it checks every
 * upgrade kind against the grand total to decide whether to draw a shop alert, then watches for a
 * touch release over a button and stores the choice in myState for the owner to poll. setDepth and
 * setMoney feed both the alert check and the drawn totals. setMoney reads prevMoney from storage
 * at call time, so it should run once the saved money is current.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.valdevik.digtochina.upgrades.UpgradesScreen;

public class AfterScreen extends Group {

    public static enum MenuState{
        Unsure,
        Upgrades,
        NextDay
    }

    /**
     * Stays Unsure until a release lands on a button; nothing in this class sets it back, so the
     * owner has to reset it.
     */
    public MenuState myState = MenuState.Unsure;
    private int depth;
    private int money;
    private int prevMoney;

    /**
     * Touch state from the previous act, so a click registers on the frame the finger lifts rather
     * than while it is held.
     */
    private boolean wasTouched = false;

    private TextureAtlas atlas;
    private TextureRegion bg;
    private TextureRegion alert;
    ImageButton upgrades;
    ImageButton nextday;

    private BitmapFont font;

    public AfterScreen(AssetManager ass){
        font = new BitmapFont();
        atlas = ass.get("afterscreen.txt");
        bg = atlas.findRegion("AfterScreenBG");

        TextureAtlas.AtlasRegion reg = atlas.findRegion("BUTTON_Upgrades");
        TextureRegionDrawable draw = new TextureRegionDrawable(reg);
        upgrades = new ImageButton(draw);
        upgrades.setPosition(16, 16);
        addActor(upgrades);

        reg = atlas.findRegion("BUTTON_NextDay");
        draw = new TextureRegionDrawable(reg);
        nextday = new ImageButton(draw);
        nextday.setPosition(134, 16);
        addActor(nextday);

        // The group takes the background's size, so the panel's bounds match the drawn image.
        setSize(bg.getRegionWidth(), bg.getRegionHeight());
    }

    @Override
    public void act(float delta) {
        // highlight upgrades button if one is available
        UpgradesScreen.UpgradeState[] vals = UpgradesScreen.UpgradeState.values();
        // Cleared every frame so the alert disappears as soon as no upgrade is affordable.
        alert = null;
        for (UpgradesScreen.UpgradeState val : vals){
            // The saved level is floored at 1, so a stored 0 (or a missing value read as 0) is
            // checked as level 1.
            int level = Math.max(Savemotron.LoadInt(val.toString()), 1);

            // The budget is the same sum drawn as Grand Total. The loop stops at the first
            // affordable upgrade, since one is enough to show the alert.
            if (UpgradesScreen.canUpgrade(depth + money +prevMoney, val, level)){
                alert = atlas.findRegion("EndofDay_ShopActive");
                break;
            }
        }

        // check button clicks
        if (wasTouched && Gdx.input.isTouched() == false){
            float xs = Controls.getX();
            float ys = Controls.getY();
            Vector2 pt = new Vector2(xs, ys);
            // Turns the virtual-screen point into group-local coordinates. Each button's position
            // is then subtracted to get the button-local point that Actor.hit expects.
            pt.sub(getX(), getY());

            // adjust coordinates to be relative to the button
            if (upgrades.hit(pt.x - upgrades.getX(), pt.y - upgrades.getY(), false) != null){
                // Upgrades is tested first, so it wins if the two buttons ever overlap.
                myState = MenuState.Upgrades;
            }
            else if (nextday.hit(pt.x - nextday.getX(), pt.y - nextday.getY(), false) != null){
                myState = MenuState.NextDay;
            }
        }
        wasTouched = Gdx.input.isTouched();

        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The text lines step down 20 pixels at a time from the panel's top edge.
        batch.draw(bg, getX(), getY());
        font.setColor(Color.BLACK);
        font.draw(batch, "Pickups: $" + money, getX() + 20, getY() + getHeight() -15);
        font.draw(batch, "Depth: $" + depth, getX() + 20, getY() + getHeight() -35);

        // Total leaves out prevMoney. For example, money 30, depth 50 and prevMoney 100 show Total
        // 80 and Grand Total 180.
        int total = depth + money;
        font.draw(batch, "Total: $" + total, getX() + 20, getY() + getHeight() -55);
        total += prevMoney;
        font.draw(batch, "Grand Total: $" + total, getX() + 20, getY() + getHeight() -75);

        // The alert is drawn after the child buttons so it sits on top of them.
        super.draw(batch, parentAlpha);
        if (alert != null)
            batch.draw(alert, getX() + 85, getY() + 40);
    }

    public void setDepth(int depth){
        this.depth = depth;
    }
    public void setMoney(int money){
        this.money = money;
        // Snapshot of the saved money, later added into the grand total and the upgrade budget.
        prevMoney = Savemotron.LoadInt(Savemotron.PlayerMoney);
    }
}
