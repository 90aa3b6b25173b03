/*
 * Holds the textures for the game screen: progress bars, multiplier badges, scratch-card
 * backgrounds, spin items and falling reward items. A loader calls getAtlasFileList(), loads each
 * atlas and passes it to init(), which fills fields from whichever atlas it was given. At normal
 * resolution the work is split over two atlases, and the card and drop art comes from the second.
 * At low resolution only the screen atlas is used, and it supplies a reduced card set. The getters
 * then pick images by multiplier or at random, and getNextLotteryBg keeps the current card index
 * that getCurrentLotteryBg reads.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameScreenResources extends BaseResources {
  private static GameScreenResources instance = null;
  /**
   * Always loaded; at low resolution it also holds the scratch-card and drop art.
   */
  private static final String screenAtlasFile = "res/GameScreen.atlas";
  /**
   * Loaded only when Assets.isLowRes is false.
   */
  private static final String lotteryAtlasFile = "res/LotteryRes.atlas";
  private final ArrayList<TextureRegionDrawable> lotteryBg = new ArrayList<>();
  /**
   * Pressed-state card images, matched index for index with lotteryBg; filled only from the
   * lottery atlas.
   */
  private final ArrayList<TextureRegionDrawable> lotteryBgDown = new ArrayList<>();
  private final ArrayList<TextureRegionDrawable> imgRatioCPS = new ArrayList<>();
  private final ArrayList<TextureRegionDrawable> lotteryBgSmall = new ArrayList<>();
  /**
   * Index into lotteryBg of the card last returned by getNextLotteryBg; starts at 0.
   */
  private int lastLottery = 0;
  /**
   * Nine entries in fixed order; spin_b through spin_e each appear twice.
   */
  public final ArrayList<TextureAtlas.AtlasRegion> spinItem = new ArrayList<>();
  private final ArrayList<TextureAtlas.AtlasRegion> dropItem = new ArrayList<>();

  // 进度指示器
  public NinePatch imgRatioProgress;
  // 倍率进度钟
  public NinePatch imgRatioTimerX10;
  // 指示器
  public TextureAtlas.AtlasRegion imgProgressIndicator;
  // 指示器(满)
  public TextureAtlas.AtlasRegion imgProgressIndicatorFull;
  // 倍率钻石
  public TextureAtlas.AtlasRegion imgProgressDiamond;
  // 倍率钻石(满)
  public TextureAtlas.AtlasRegion imgProgressDiamondFull;
  // 刮刮卡上方的涂层
  public TextureAtlas.AtlasRegion imgScratchArea;
  // 刮刮卡上方的钻石
  public TextureAtlas.AtlasRegion imgDiamond;
  // 刮刮卡上方的Jackpot
  public TextureAtlas.AtlasRegion jackpot;

  public static GameScreenResources getInstance() {
    if (instance == null) {
      instance = new GameScreenResources();
    }
    return instance;
  }

  @Override
  public String getAtlasFile() {
    return screenAtlasFile;
  }

  /**
   * At low resolution the lottery atlas is omitted, so init never runs its second branch.
   */
  @Override
  public List<String> getAtlasFileList() {
    if (!Assets.isLowRes) {
      return Arrays.asList(screenAtlasFile, lotteryAtlasFile);
    } else {
      return Arrays.asList(screenAtlasFile);
    }
  }

  /**
   * Maps a multiplier to one of ten badges in imgRatioCPS. Below 2 gives index 0, values 2, 3 and
   * 4 give indexes 1 to 3, and 5 to 9 give index 4. Each further band of ten gives 5 to 9, with 50
   * and above at 9; for example, 27 falls in 20 to 29 and returns index 6.
   */
  public TextureRegionDrawable getImgRatioCPS(int ratio) {
    if (ratio >= 10) {
      if (ratio >= 50) {
        return imgRatioCPS.get(9);
      }
      if (ratio >= 40) {
        return imgRatioCPS.get(8);
      }
      if (ratio >= 30) {
        return imgRatioCPS.get(7);
      }
      if (ratio >= 20) {
        return imgRatioCPS.get(6);
      }
      if (ratio >= 10) {
        return imgRatioCPS.get(5);
      }
    } else {
      if (ratio >= 5) {
        return imgRatioCPS.get(4);
      }
      if (ratio >= 4) {
        return imgRatioCPS.get(3);
      }
      if (ratio >= 3) {
        return imgRatioCPS.get(2);
      }
      if (ratio >= 2) {
        return imgRatioCPS.get(1);
      }
    }
    return imgRatioCPS.get(0);
  }

  /**
   * Dispatches on the atlas path, and any other path is ignored. Lists are cleared before
   * refilling, so running init again for the same atlas does not duplicate entries.
   */
  @Override
  public void init(String atlasFile, TextureAtlas atlas) {
    if (atlasFile.equals(screenAtlasFile)) {
      imgRatioProgress = atlas.createPatch("hongtiao");
      imgRatioTimerX10 = atlas.createPatch("xndainjiu");
      imgProgressDiamond = atlas.findRegion("playzuanshi_wuguang");
      imgProgressDiamondFull = atlas.findRegion("playzuanshi");
      imgProgressIndicator = atlas.findRegion("rainbow");
      imgProgressIndicatorFull = atlas.findRegion("rainbow_guangxiao");
      imgScratchArea = atlas.findRegion("guaguaka_hui");
      // Low resolution: the screen atlas supplies five card backgrounds and the drop items, and no
      // pressed-state cards are loaded.
      if (Assets.isLowRes) {
        jackpot = atlas.findRegion("Jackpot");
        imgDiamond = atlas.findRegion("diamondc");
        lotteryBg.clear();
        lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_bai")));
        lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_blue")));
        lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_greena")));
        lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_orange")));
        lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_purplea")));
        dropItem.clear();
        dropItem.add(atlas.findRegion("car"));
        dropItem.add(atlas.findRegion("diamonda"));
        dropItem.add(atlas.findRegion("diamondb"));
        dropItem.add(atlas.findRegion("villa"));
        dropItem.add(atlas.findRegion("glod"));
        dropItem.add(atlas.findRegion("agenting"));
        dropItem.add(atlas.findRegion("baxi"));
        dropItem.add(atlas.findRegion("cluo"));
        dropItem.add(atlas.findRegion("football"));
        dropItem.add(atlas.findRegion("goldfootball"));
        dropItem.add(atlas.findRegion("goldshoe"));
        dropItem.add(atlas.findRegion("jiangbei"));
      }
      // Small card backgrounds come from the screen atlas at either resolution.
      lotteryBgSmall.clear();
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_yellow")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_blue")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_greena")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_orange")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_purolea")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_greenb")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_purpleb")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_purplec")));
      lotteryBgSmall.add(new TextureRegionDrawable(atlas.findRegion("littlelottery_red")));
      spinItem.clear();
      spinItem.add(atlas.findRegion("spin_a"));
      spinItem.add(atlas.findRegion("spin_b"));
      spinItem.add(atlas.findRegion("spin_c"));
      spinItem.add(atlas.findRegion("spin_b"));
      spinItem.add(atlas.findRegion("spin_c"));
      spinItem.add(atlas.findRegion("spin_d"));
      spinItem.add(atlas.findRegion("spin_e"));
      spinItem.add(atlas.findRegion("spin_d"));
      spinItem.add(atlas.findRegion("spin_e"));
      // The order must match the index bands in getImgRatioCPS, which expects exactly ten entries;
      // x_g and x_h come before x_d here.
      imgRatioCPS.clear();
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_a")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_b")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_c")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_g")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_h")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_d")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_e")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_f")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_i")));
      imgRatioCPS.add(new TextureRegionDrawable(atlas.findRegion("x_j")));
    } else if (atlasFile.equals(lotteryAtlasFile)) {
      imgDiamond = atlas.findRegion("diamondc");
      jackpot = atlas.findRegion("Jackpot");
      lotteryBg.clear();
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_bai")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_blue")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_greena")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_orange")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_purplea")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_greenb")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_purpleb")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_purplec")));
      lotteryBg.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_red")));
      // Must stay in the same order as lotteryBg, since getCurrentLotteryBg reads both with one
      // index.
      lotteryBgDown.clear();
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_bai_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_blue_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_greena_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_orange_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_purplea_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_greenb_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_purpleb_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_purplec_wan")));
      lotteryBgDown.add(new TextureRegionDrawable(atlas.findRegion("guaguaka_red_wan")));
      // The same twelve drop regions as the low-resolution branch.
      dropItem.clear();
      dropItem.add(atlas.findRegion("car"));
      dropItem.add(atlas.findRegion("diamonda"));
      dropItem.add(atlas.findRegion("diamondb"));
      dropItem.add(atlas.findRegion("villa"));
      dropItem.add(atlas.findRegion("glod"));
      dropItem.add(atlas.findRegion("agenting"));
      dropItem.add(atlas.findRegion("baxi"));
      dropItem.add(atlas.findRegion("cluo"));
      dropItem.add(atlas.findRegion("football"));
      dropItem.add(atlas.findRegion("goldfootball"));
      dropItem.add(atlas.findRegion("goldshoe"));
      dropItem.add(atlas.findRegion("jiangbei"));
    }
  }

  /**
   * Math.random() is in [0, 1), so the index runs from 0 to size-1; the list must be filled by
   * init first, or get throws.
   */
  public TextureAtlas.AtlasRegion getRandomDropItem() {
    return dropItem.get((int) (Math.random() * dropItem.size()));
  }

  public TextureRegionDrawable getRandomSmallLotteryBg() {
    return lotteryBgSmall.get((int) (Math.random() * lotteryBgSmall.size()));
  }

  /**
   * Draws a random index and, if it equals the last one, moves to the next index, wrapping past
   * the end. With nine cards and lastLottery 8, a draw of 8 becomes 9 and wraps to 0. With at
   * least two cards this never repeats the previous card, though the step makes the card after the
   * last one twice as likely.
   */
  public TextureRegionDrawable getNextLotteryBg() {
    // 避免与上一张相同
    int i = (int) (Math.random() * lotteryBg.size());
    if (i == lastLottery)
      i += 1;
    if (i >= lotteryBg.size())
      i = 0;
    lastLottery = i;
    return lotteryBg.get(i);
  }

  /**
   * Returns the card chosen by the latest getNextLotteryBg, or index 0 before any call; the
   * pressed form comes from lotteryBgDown at the same index.
   */
  public TextureRegionDrawable getCurrentLotteryBg(boolean isPressed) {
    return isPressed ? lotteryBgDown.get(lastLottery) : lotteryBg.get(lastLottery);
  }
}
