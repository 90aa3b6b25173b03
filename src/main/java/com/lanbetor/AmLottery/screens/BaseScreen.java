/*
 * A libGDX screen that layers a popup stage over a main stage, both 300 sharing the game's batch
 * and one camera, all sized to the game's fixed width and height. The showedPopup flag decides
 * which of the two stages receives touches. It also decides whether render adds a translucent tint
 * rectangle and the popup stage on top of the main stage. Subclasses set that flag and fill the
 * stages. The tint color is static, so alpha changes made through one screen show on every screen.
 */
package com.lanbetor.AmLottery.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.doodlemobile.gamecenter.DoodlePublicCallback;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.popup.Popup;
import com.lanbetor.AmLottery.popup.PopupType;

import java.util.Stack;

public class BaseScreen implements Screen, InputProcessor, DoodlePublicCallback {

    /**
     * Color.valueOf parses this hex RGBA string once. Because the field is static and Color is
     * mutable, the alpha setters below change it for every BaseScreen instance, not just this one.
     */
    private static final Color PopupBgTintColor = Color.valueOf("033c4cee");
    /**
     * 标识是否显示了弹框
     */
    protected boolean showedPopup = false;
    /**
     * 存放弹框的栈
     */
    protected final Stack<Popup> popupStack = new Stack<Popup>(); //用来记录所有弹框页
    /**
     * 弹框背后的遮罩区域
     */
    private final Rectangle popupBgTintRect = new Rectangle();
    protected AmLottery game;
    protected Stage stage;
    protected Stage popupStage;
    private ShapeRenderer shapeRenderer;

    public BaseScreen() {
        // The running application listener must be an AmLottery, or this cast throws
        // ClassCastException. Every size below comes from the game, not from the real window.
        game = (AmLottery) Gdx.app.getApplicationListener();
        popupBgTintRect.set(0, 0, game.getWidth(), game.getHeight());

        stage = new Stage(game.getWidth(), game.getHeight(), false, game.batch);
        stage.getCamera().update();
        popupStage = new Stage(game.getWidth(), game.getHeight(), false, game.batch);
        // Sharing the main stage's camera gives both stages the same coordinate mapping, so popups
        // line up with the main scene and touches unproject the same way.
        popupStage.setCamera(stage.getCamera());
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
        game.batch.setProjectionMatrix(stage.getCamera().combined);
    }

    public void resetBatchProj() {
        stage.getCamera().update();
        game.batch.setProjectionMatrix(stage.getCamera().combined);
    }

    @Override
    public void resize(int width, int height) {
        stage.setViewport(game.getWidth(), game.getHeight(), false);
        popupStage.setViewport(game.getWidth(), game.getHeight(), false);
    }

    public void init() {
    }

    @Override
    public void show() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
    }

    @Override
    public void dispose() {
        if (stage != null) stage.dispose();
        if (popupStage != null) popupStage.dispose();
        shapeRenderer.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // While a popup is shown, touches go only to the popup stage, so the main stage underneath
        // cannot be pressed. touchUp and touchDragged route the same way.
        return showedPopup ? popupStage.touchDown(screenX, screenY, pointer, button)
                : stage.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return showedPopup ? popupStage.touchUp(screenX, screenY, pointer, button)
                : stage.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return showedPopup ? popupStage.touchDragged(screenX, screenY, pointer)
                : stage.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The step is capped at 1/30 s, so a 0.2 s stall advances actions by only about 0.033 s.
        // The step comes from the global frame time, not from the delta argument.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();

        // The popup stage acts every frame even while hidden, so its actions keep running when
        // showedPopup is false.
        popupStage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        //显示弹框遮罩区域
        if (showedPopup) {
            // Blending lets the tint's alpha dim the main stage already drawn, and the popup stage
            // is drawn after the tint so popups stay undimmed.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(PopupBgTintColor);
            shapeRenderer.rect(popupBgTintRect.x, popupBgTintRect.y, popupBgTintRect.width, popupBgTintRect.height);
            shapeRenderer.end();
            popupStage.draw();
        }
    }

    @Override
    public void onPurchaseSuccess(int index, boolean adFree) {

    }

    @Override
    public boolean isAdFree() {
        return game.isAdFree();
    }

    public boolean backPressed() {
        return false;
    }

    public Vector2 getStageCoordinates(Vector2 screenCoords) { //获得当前舞台坐标
        return stage.screenToStageCoordinates(screenCoords);
    }

    public boolean backLastPopup() {
        return false;
    }

    public void showPopup(PopupType target, String par) {
    }

    public void resetPopupBgTintColorAlpha() {
        PopupBgTintColor.a = 0.93333334f;
    }

    public void setPopupBgTintColorAlpha(float alpha) {
        PopupBgTintColor.a = alpha;
    }

    public void resetPopupBgTintRect() {
        popupBgTintRect.set(0, 0, game.getWidth(), game.getHeight());
    }

    /**
     * Lets a subclass limit the tint to part of the screen, in stage units. resetPopupBgTintRect
     * returns it to the full game area set in the constructor.
     */
    public void setPopupBgTintRect(float x, float y, float width, float height) {
        popupBgTintRect.set(x, y, width, height);
    }
}
