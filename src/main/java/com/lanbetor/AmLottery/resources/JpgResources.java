/*
 * Holds the background textures from a single atlas: one general background region and five game
 * backgrounds chosen by multiplier.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JpgResources extends BaseResources {
  private static JpgResources instance = null;
  private static final String screenAtlasFile = "res/jpg.atlas";
  /**
   * Static, so the list is shared by every instance; init clears it before refilling.
   */
  private final static ArrayList<TextureRegionDrawable> gameBg = new ArrayList<>();
  public TextureAtlas.AtlasRegion background;

  public static JpgResources getInstance() {
    if (instance == null) {
      instance = new JpgResources();
    }
    return instance;
  }

  @Override
  public List<String> getAtlasFileList() {
    return Arrays.asList(screenAtlasFile);
  }

  public String getAtlasFile() {
    return screenAtlasFile;
  }

  /**
   * Values of 10 or more are divided by ten with integer division before choosing. For example, 35
   * becomes 3 and gives index 2, 7 gives index 4, and anything below 2 gives index 0.
   */
  public TextureRegionDrawable getGameBackground(int ratio) {
    if (ratio >= 10) {
      ratio = ratio / 10;
    }
    return ratio >= 5 ? gameBg.get(4)
        : ratio >= 4 ? gameBg.get(3)
            : ratio >= 3 ? gameBg.get(2)
                : ratio >= 2 ? gameBg.get(1)
                    : gameBg.get(0);
  }

  public void init(String atlasFile, TextureAtlas atlas) {
    // Any other atlas path leaves the fields unchanged; the five entries must keep the order that
    // getGameBackground expects.
    if (atlasFile.equals(screenAtlasFile)) {
      background = atlas.findRegion("background");
      gameBg.clear();
      gameBg.add(new TextureRegionDrawable(atlas.findRegion("bg_b")));
      gameBg.add(new TextureRegionDrawable(atlas.findRegion("bg_c")));
      gameBg.add(new TextureRegionDrawable(atlas.findRegion("bg_d")));
      gameBg.add(new TextureRegionDrawable(atlas.findRegion("bg_e")));
      gameBg.add(new TextureRegionDrawable(atlas.findRegion("bg_f")));
    }
  }
}
