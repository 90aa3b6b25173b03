/*
 * Small working replacement of the CocoStudio UI library for libGDX, which can't be had here.
 * It reads a layout file in plain JSON and builds real scene2d actors from it:
 *
 * { "width": 480, "height": 800, "children": [ node, ... ] }   the root Group and its size
 * node: { "name": "close",                                       the actor's name, for findActor
 *         "type": "Image" | "ImageButton" | "Label" | "Table" | "ScrollPane" | "Group",
 *         "x": 0, "y": 0, "width": 100, "height": 50,            in the parent's frame, y up
 *         "image": "region",                                     Image, and ImageButton's up image
 *         "down": "region", "disabled": "region",                ImageButton, optional
 *         "text": "...", "font": "magnum31.fnt", "color": "rrggbbaa",   Label; white by default
 *         "children": [ node, ... ] }                            added with addActor; a ScrollPane's
 *                                                                go into the Table it holds
 * Regions are looked up by name in the atlases of the parameter, in order; fonts by their key.
 */
package org.freyja.libgdx.cocostudio.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;

public class CocoStudioUIEditor {
	private final JsonValue layout;
	private CocoStudioUIEditorParameter parameter;

	public CocoStudioUIEditor(JsonValue layout) {
		this.layout = layout;
	}

	public void setParameter(CocoStudioUIEditorParameter parameter) {
		this.parameter = parameter;
	}

	/** Builds a new actor tree on every call. */
	public Group createGroup() {
		Group root = new Group();
		root.setSize(layout.getFloat("width", 0), layout.getFloat("height", 0));
		addChildren(root, layout);
		return root;
	}

	private void addChildren(Group parent, JsonValue node) {
		JsonValue children = node.get("children");
		for (JsonValue child = children == null ? null : children.child; child != null; child = child.next) {
			parent.addActor(createActor(child));
		}
	}

	private Actor createActor(JsonValue node) {
		String type = node.getString("type");
		Actor actor;
		Group container = null;
		if (type.equals("Image")) {
			actor = new Image(drawable(node.getString("image")));
		} else if (type.equals("ImageButton")) {
			ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
			style.imageUp = drawable(node.getString("image"));
			style.imageDown = drawable(node.getString("down", null));
			style.imageDisabled = drawable(node.getString("disabled", null));
			ImageButton button = new ImageButton(style);
			actor = container = button;
		} else if (type.equals("Label")) {
			Color color = Color.valueOf(node.getString("color", "ffffffff"));
			actor = new Label(node.getString("text", ""),
					new Label.LabelStyle(parameter.fonts.get(node.getString("font")), color));
		} else if (type.equals("Table")) {
			actor = container = new Table();
		} else if (type.equals("ScrollPane")) {
			container = new Table();
			actor = new ScrollPane(container);
		} else if (type.equals("Group")) {
			actor = container = new Group();
		} else {
			throw new GdxRuntimeException("Unknown actor type: " + type);
		}
		actor.setName(node.getString("name", null));
		actor.setBounds(node.getFloat("x", 0), node.getFloat("y", 0),
				node.getFloat("width", 0), node.getFloat("height", 0));
		// CocoStudio's default anchor point is the centre: rotation and scale turn about it.
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		if (container != null) {
			addChildren(container, node);
		}
		return actor;
	}

	private Drawable drawable(String region) {
		if (region == null) return null;
		for (TextureAtlas atlas : parameter.atlases) {
			TextureRegion found = atlas.findRegion(region);
			if (found != null) return new TextureRegionDrawable(found);
		}
		throw new GdxRuntimeException("Region not found: " + region);
	}
}
