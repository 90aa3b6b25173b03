/*
 * Immutable settings for one tutorial step: prompts, finger and hand hints, clickable, flashing
 * and background areas, and text. The constructor converts some positions to absolute coordinates
 * by editing the passed Vector2 and Rectangle objects in place, so the caller's objects change as
 * well.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * 新手引导动画配置信息
 *
 */
public class ConfigTutorial {
  // 引导所属Step
  public final int step;
  // 是否有继续点击界面提示
  public final boolean touchContinue;
  public final Vector2 touchContinuePos;
  // 点击区域
  public final Rectangle clickRect;
  // 上下点击提示是否出现
  public final boolean withFinger;
  public final Vector2 fingerPos;
  // 左右指示是否出现
  public final boolean withHand;
  public final int handRotate;
  public final Vector2 handPos;
  // 需要闪烁的按钮区域
  public final Rectangle flashRect;
  // 整个背景所占用的位置
  public final Rectangle backgroundRect;
  // 本步骤的文本信息
  public final String text;
  public final Vector2 textPos;

  public ConfigTutorial(int step, boolean touchContinue, Vector2 touchContinuePos,
      Rectangle clickRect, boolean withFinger, Vector2 fingerPos, boolean withHand, int handRotate,
      Vector2 handPos, Rectangle flashRect, Rectangle backgroundRect, String text, Vector2 textPos) {
    this.step = step;
    this.touchContinue = touchContinue;
    this.touchContinuePos = touchContinuePos;
    this.clickRect = clickRect;
    this.withFinger = withFinger;
    this.fingerPos = fingerPos;
    this.withHand = withHand;
    this.handRotate = handRotate;
    this.handPos = handPos;
    this.flashRect = flashRect;
    this.backgroundRect = backgroundRect;
    this.text = text;
    this.textPos = textPos;

    // 以背景矩形的位置为原点换算各物体坐标
    if (touchContinuePos != null) {
      // Offsets by the background origin, so backgroundRect must be non-null whenever
      // touchContinuePos or textPos is given; fingerPos and handPos are kept as given.
      this.touchContinuePos.set(touchContinuePos.x + backgroundRect.x, touchContinuePos.y + backgroundRect.y);
    }
    // Converts the center to the bottom-left corner: a center of (100, 50) with size 40 by 20
    // becomes (80, 40).
    if (clickRect != null) {
       // 配置中的点击区域坐标为中心点，换算为左下角
       this.clickRect.setPosition(clickRect.x - (clickRect.width / 2), clickRect.y - (clickRect.height / 2));
    }
    if (textPos != null) {
      this.textPos.set(textPos.x + backgroundRect.x, textPos.y + backgroundRect.y);
    }
  }
}
