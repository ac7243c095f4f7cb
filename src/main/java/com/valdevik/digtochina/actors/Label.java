/*
 * A text actor that counts down from a time, 3 seconds unless reset, and calls its callback with
 * itself once the time drops below zero while enabled. It draws with a default BitmapFont or, when
 * one is given, an AtlasFont tinted black. Its size is measured once at construction.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.framework.AtlasFont;

public class Label extends Actor {
	BitmapFont font = null;
	AtlasFont afont = null;
	ActorCallback callback;
	private float timer = 0;
	boolean enabled = true;
	String text;

	public Label(String text, ActorCallback callback) {
		this.callback = callback;
		this.font = new BitmapFont();
		this.text = text;
		timer = 3.0f;
		GlyphLayout tb = new GlyphLayout(this.font, text);
		setSize(tb.width, tb.height);
	}

	public Label(AtlasFont font, String text, ActorCallback callback) {
		this.callback = callback;
		this.afont = font;
		this.text = text;
		timer = 3.0f;
		setSize(font.measureWidth(text), font.measureHeight(text));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (enabled) {
			timer -= delta;
			// This fires on every frame while the timer stays negative, so the receiver must
			// remove or disable the label.
			if (timer < 0)
				callback.Callback(this);
		}
	}

	/**
	 * Disposes whichever font the label holds, including an AtlasFont passed in by the caller.
	 */
	public void dispose() {
		if (font != null)
			font.dispose();
		if (afont != null)
			afont.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (enabled) {
			if (font != null)
				font.draw(batch, text, getX(), getY());
			if (afont != null) {
				// Saving and restoring the packed colour keeps the black tint from leaking into
				// later draws.
				float old = batch.getPackedColor();
				batch.setColor(0, 0, 0, 1);
				afont.drawString(batch, text, getX(), getY());
				batch.setPackedColor(old);
			}
		}
	}

	/**
	 * A disabled label neither counts down nor draws; time becomes the new countdown.
	 */
	public void setEnabled(boolean b, float time) {
		enabled = b;
		timer = time;
	}

	/**
	 * Returns the label for chaining; the size is not remeasured for the new text.
	 */
	public Label setText(String string) {
		this.text = string;
		return this;
	}

}
