/*
 * Part of the small working replacement of the CocoStudio UI library: the fonts, by key, and the
 * atlases a layout takes its images from.
 */
package org.freyja.libgdx.cocostudio.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.List;
import java.util.Map;

public class CocoStudioUIEditorParameter {
	final Map<String, BitmapFont> fonts;
	final List<TextureAtlas> atlases;

	public CocoStudioUIEditorParameter(Map<String, BitmapFont> fonts, List<TextureAtlas> atlases) {
		this.fonts = fonts;
		this.atlases = atlases;
	}
}
