/*
 * Shows a fixed block of warning text and, when the "next" control is released, swaps to the title
 * screen and disposes its font. `wasTap` holds the previous frame's control state, so the swap
 * fires on the frame the control changes from pressed to unpressed.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

public class WarningScreen extends Stage {
	AtlasFont font;
	private boolean wasTap;
	
	public WarningScreen() {
		wasTap = false;
		font = new AtlasFont("font.txt");
	}
	
	@Override
	public void act(float delta) {
		// Release detection: pressed last frame, not pressed now.
		if (!Controls.isNextButton() && wasTap) {
			DigGame.SwapStage(new TitleScreen());
			font.dispose();
		}
		
		wasTap = Controls.isNextButton();
	}

	@Override
	public void draw() {
		Batch b = getBatch();
		b.setColor(Color.WHITE);
		b.begin();
		font.drawString(b, "Firefox has a bug!", 45, 400);
		font.drawString(b, "You might see", 5, 340);
		font.drawString(b, "Only background tiles", 25, 290);
		font.drawString(b, "Only background tiles", 25, 290);
		font.drawString(b, "No radar 2 or 3", 25, 250);
		font.drawString(b, "and", 25, 210);
		font.drawString(b, "Sometimes flickering", 25, 170);
		font.drawString(b, "Try IE or Chrome!", 45, 70);
		font.drawString(b, "Or click to continue", 35, 20);
		b.end();
	}

}
