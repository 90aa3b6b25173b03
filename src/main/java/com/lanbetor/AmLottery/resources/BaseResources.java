/*
 * Contract for atlas-backed resource holders: they report their atlas paths, then take each loaded
 * atlas through init.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.List;

public abstract class BaseResources {
  public abstract String getAtlasFile();
  public abstract List<String> getAtlasFileList();
  public abstract void init(String atlasFile, TextureAtlas atlas);
}
