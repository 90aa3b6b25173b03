/*
 * Shows a background, a progress bar with a coin at its front edge, a random tip and an animated
 * Loading label, and leaves once assets are ready. Each frame, render advances Assets loading,
 * then moves the bar's mask and the coin to the current progress. Unless the game is ad-free, the
 * screen stays up at least LoadingTime seconds and the bar is held to the elapsed-time fraction.
 */
package com.lanbetor.AmLottery.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.JpgResources;
import com.lanbetor.AmLottery.resources.LoadingScreenResources;
import com.lanbetor.AmLottery.resources.MainScreenResources;
import com.lanbetor.gdx.extensions.RectMaskedImage;

public class LoadingScreen extends BaseScreen {

    /**
     * Minimum seconds on screen when not ad-free, and also the time scale for the bar: after 3 s
     * of 6, the bar is at most half full.
     */
    private static final int LoadingTime = 6;

    private boolean loaded = false;
    private float timer = 0;

    private Image coin;

    private float progress;
    private float progressWidth;
    private float progressHeight;
    private float progressX;
    private float progressY;

    private RectMaskedImage progressIndicator;

    public LoadingScreen() {
        init();
    }

    @Override
    public void init() {

        Image background = new Image(JpgResources.getInstance().background);
        stage.addActor(background);

        Image loading_bg = new Image(MainScreenResources.getInstance().imgLoadingBg);
        stage.addActor(loading_bg);
        loading_bg.setPosition(245 - loading_bg.getWidth() / 2, 416 - loading_bg.getHeight() / 2);

        Image loading_fg = new Image(MainScreenResources.getInstance().imgLoadingFg);
        stage.addActor(loading_fg);
        loading_fg.setPosition(245 - loading_fg.getWidth() / 2, 416 - loading_fg.getHeight() / 2);

        progress = 0;
        progressWidth = loading_fg.getWidth();
        progressHeight = loading_fg.getHeight();
        progressX = loading_fg.getX();
        progressY = loading_fg.getY();

        // Only the masked copy of the foreground bar is drawn, because the plain foreground image
        // is hidden right after this.
        progressIndicator = new RectMaskedImage(loading_fg, stage.getCamera());
        stage.addActor(progressIndicator);
        loading_fg.setVisible(false);
        // The mask starts one bar width left of progressX. At progress 0 its right edge sits on
        // the bar's left edge, and at progress equal to progressWidth it covers the bar exactly.
        progressIndicator.setMask(progressX + progress - progressWidth, progressY, progressWidth, progressHeight);

        coin = new Image(MainScreenResources.getInstance().imgLoadingCoin);
        stage.addActor(coin);
        coin.setY(430 - coin.getHeight() / 2);
        coin.setX(progressX + progress - 20);
        stage.addActor(coin);


        //tips
        Label tips = new Label("Text Label Tips", game.skin, "magnum25", Color.valueOf("b5dc3d"));
        stage.addActor(tips);
        tips.setPosition(122 - tips.getPrefWidth() / 2, 484 - tips.getPrefHeight() / 2);
        tips.setText(LoadingScreenResources.getRandomTips());

        //提示动作效果
        final Label loading = new Label("Loading...", game.skin, "magnum25", Color.valueOf("3B97D9"));
        stage.addActor(loading);
        loading.setPosition(88 - loading.getPrefWidth() / 2, 378 - loading.getPrefHeight() / 2);
        // Repeats forever, changing the text every 0.3 s through four states, so one full cycle
        // takes 1.2 s.
        loading.addAction(Actions.forever(Actions.sequence(
                        Actions.delay(0.3f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                loading.setText("Loading");
                            }
                        })),
                        Actions.delay(0.3f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                loading.setText("Loading.");
                            }
                        })),
                        Actions.delay(0.3f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                loading.setText("Loading..");
                            }
                        })),
                        Actions.delay(0.3f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                loading.setText("Loading...");
                            }
                        }))
                )
        ));

        super.init();
    }

    @Override
    public void render(float delta) {
        timer += delta;
        // The loaded flag makes the switch happen only once, even though update keeps being called
        // each frame. Leaving needs Assets.update() to return true and, unless the game is
        // ad-free, at least LoadingTime seconds on screen.
        if (!loaded && Assets.getInstance().update() && (timer >= LoadingTime || game.isAdFree())) {
            loaded = true;
            // initResources and backLastScreen run through postRunnable instead of in the middle
            // of this render, which still finishes updating and drawing the current frame.
            Gdx.app.postRunnable(new Runnable() { //Apps that supply a Runnable via this method it gets executed on the rendering thread of the backend
                @Override
                public void run() {
                    Assets.getInstance().initResources();
                    game.backLastScreen();
                }
            });
        }
        // Without ad-free, the bar advances no faster than the minimum loading time allows
        if (timer < Assets.getInstance().getProgress() * LoadingTime && !game.isAdFree()) {
            // Take a bar 300 wide. With asset progress 1.0 and timer 3, the test 3 < 6 picks this
            // branch and progress is 150. With asset progress 0.4 and timer 3, the test 3 < 2.4
            // fails and progress is 120. Either way the bar shows the smaller fraction.
            progress = (timer / LoadingTime) * progressWidth;
        } else {
            progress = Assets.getInstance().getProgress() * progressWidth;
        }

        progressIndicator.setMask(progressX + progress - progressWidth,
                progressY, progressWidth, progressHeight);

        // The coin's x stays 20 units behind the bar's front edge.
        coin.setX(progressX + progress - 20);

        super.render(delta);
    }

    @Override
    public boolean backPressed() {
        return true;
    }

}
