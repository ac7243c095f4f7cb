/*
 * A price tag that slides out to the left when a new amount is queued and rises back from below
 * once the caller commits it. setMoney only stores the pending amount, and act then slides the tag
 * left at four widths per second. The caller polls isHidden, then calls slideUp, which swaps in
 * the amount, and act raises the tag at two heights per second.
 */
package com.valdevik.digtochina.upgrades;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.framework.AtlasFont;

public class ReceiptComponent extends Actor {
	private int money = 0;
	private int newMoney;
	private float offX = 0;
	private float offY = 0;
	
	TextureRegion bg;
	AtlasFont font;
	
	public ReceiptComponent(TextureRegion bg) {
		this.bg = bg;
		this.font = new AtlasFont("font.txt");
		
		this.setSize(this.bg.getRegionWidth(), this.bg.getRegionHeight());
	}
	
	public void act(float delta) {
		if (this.money != this.newMoney) {
			this.offX -= this.getWidth() * delta * 4f;
			if (this.offX < -this.getWidth())
				this.offX = -this.getWidth() - 1;
		} else if (this.offY < 0) {
			this.offY += this.getHeight() * delta * 2f;
		}
	}
	
	public void dispose() {
		this.font.dispose();
	}
	
	public void draw(Batch b, float a) {
		float px = this.getX() + this.offX;
		float py = this.getY() + this.offY;

		b.draw(this.bg, px, py);
		// Text is tinted black, then the batch colour is reset to white so later draws are not
		// darkened.
		b.setColor(Color.BLACK);
		this.font.drawString(b, "$" + this.money, px + 7, py + 2);
		b.setColor(Color.WHITE);
	}
	
	public boolean isHidden() {
		return this.offX < -this.getWidth();
	}
	
	public void setMoney(int value) {
		this.newMoney = value;
	}
	
	public void slideUp() {
		this.offY = -this.getHeight();
		this.money = this.newMoney;
		this.offX = 0;
	}
}
