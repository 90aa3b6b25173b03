/*
 * Part of the small working replacement of the CocoStudio UI library: loads a layout file through
 * the AssetManager; the atlases and fonts come later, through setParameter.
 */
package org.freyja.libgdx.cocostudio.ui;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

public class CocoStudioUIEditorLoader extends
		SynchronousAssetLoader<CocoStudioUIEditor, AssetLoaderParameters<CocoStudioUIEditor>> {

	public CocoStudioUIEditorLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public CocoStudioUIEditor load(AssetManager assetManager, String fileName, FileHandle file,
			AssetLoaderParameters<CocoStudioUIEditor> parameter) {
		return new CocoStudioUIEditor(new JsonReader().parse(file));
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
			AssetLoaderParameters<CocoStudioUIEditor> parameter) {
		return null;
	}
}
