/*
 * Lists the screens the game can switch to, such as GameScreen.
 */
package com.lanbetor.AmLottery.screens;

public enum ScreenType {
	MainScreen, LoadingScreen, GameScreen;
}
