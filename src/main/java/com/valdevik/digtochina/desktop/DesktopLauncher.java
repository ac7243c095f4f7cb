package com.valdevik.digtochina.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.valdevik.digtochina.DigGame;

/**
 * Desktop start: a DigGame in a window of the game's own size.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		// The window takes the game's own width and height.
		config.setWindowedMode(DigGame.Width, DigGame.Height);
		// The constructor runs the game loop and returns only when the window closes.
		new Lwjgl3Application(new DigGame(), config);
	}
}
