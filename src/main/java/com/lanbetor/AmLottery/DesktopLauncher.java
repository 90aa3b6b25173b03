/*
 * Runs the game in a desktop window with the LWJGL backend, giving the game a DoodleDesktop as its
 * platform object.
 */
package com.lanbetor.AmLottery;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.doodlemobile.gamecenter.DoodleDesktop;

/**
 * Desktop start: the game in a 480x800 window, with DoodleDesktop as its platform.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "AmLottery";
		// Asks the backend for an OpenGL ES 2.0 context.
		cfg.useGL20 = true;
		cfg.width = 480;
		cfg.height = 800;
		new LwjglApplication(new AmLottery(new DoodleDesktop()), cfg);
	}
}
