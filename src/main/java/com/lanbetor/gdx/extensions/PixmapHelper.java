/*
 * Copies a texture region into an editable power-of-two RGBA8888 pixmap plus an untouched backup,
 * erases rectangles and circles by writing transparent pixels, and queues each erased area so
 * update() can upload only square blocks around them with glTexSubImage2D. The queue holds 32
 * areas; once it is full, erase calls return false until update() or reload() empties it. reload()
 * restores the backup and re-uploads the whole texture, and getErasedPercent() measures erasure by
 * sampling alpha on an 8-pixel grid.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class PixmapHelper implements EraserHelper {

	/**
	 * One queued erasure: the centre of the erased area in pixmap coordinates, with y running
	 * downwards, and the side of the block update() must refresh.
	 */
	private class PixmapChange {
		int x;
		int y;
		int width;

		void set(int x, int y, int width) {
			this.x = x;
			this.y = y;
			this.width = width;
		}
	}

	private final static int step = 8;
	/**
	 * Fixed queue whose entries are all allocated in the constructor and reused; its length caps
	 * how many erasures can wait for update().
	 */
	private PixmapChange[] modifications = new PixmapChange[32];
	private int lastModification = 0;
	private Pixmap pixmap;
	private Pixmap bakPixmap;
	private Texture texture;
	private TextureRegion region;

	/**
	 * Square scratch buffers of 32 to 256 pixels that update() copies blocks into before uploading
	 * them.
	 */
	private Pixmap renderPixmap32;
	private Pixmap renderPixmap64;
	private Pixmap renderPixmap128;
	private Pixmap renderPixmap256;

	public PixmapHelper(TextureRegion region) {
		int x = region.getRegionX();
		int y = region.getRegionY();
		int w = region.getRegionWidth();
		int h = region.getRegionHeight();

		TextureData textureData = region.getTexture().getTextureData();
		textureData.prepare();
		Pixmap source = textureData.consumePixmap();

		// Sizes round up to powers of two, so a 100x60 region gets a 128x64 pixmap and is drawn
		// with its bottom edge on the last row, at y = 64 - 60 = 4.
		pixmap = new Pixmap(MathUtils.nextPowerOfTwo(w), MathUtils.nextPowerOfTwo(h), Pixmap.Format.RGBA8888);
		bakPixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), pixmap.getFormat());

		pixmap.drawPixmap(source, 0, pixmap.getHeight() - h, x, y, w, h);
		bakPixmap.drawPixmap(source, 0, pixmap.getHeight() - h, x, y, w, h);
		if (textureData.disposePixmap()) {
			source.dispose();
		}

		texture = new Texture(new PixmapTextureData(pixmap, pixmap.getFormat(), false, false));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.region = new TextureRegion(texture, 0, pixmap.getHeight() - h, w, h);

		for (int i = 0; i < modifications.length; ++i) {
			modifications[i] = new PixmapChange();
		}

		renderPixmap32 = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
		renderPixmap64 = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
		renderPixmap128 = new Pixmap(128, 128, Pixmap.Format.RGBA8888);
		renderPixmap256 = new Pixmap(256, 256, Pixmap.Format.RGBA8888);
	}

	@Override
	public TextureRegion getTextureRegion() {
		return region;
	}

	@Override
	public boolean eraseRect(Rectangle rectangle) {
		return eraseRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	@Override
	public boolean eraseRect(float x, float y, float width, float height) {
		boolean erased = false;
		// A full queue rejects the erase before the pixmap is touched, so every change drawn is
		// also queued for upload.
		if (lastModification != modifications.length) {
			int newX = Math.round(x);
			// y is flipped to downward pixmap rows from the rectangle's top edge: in a 256-high
			// pixmap, y = 10 and height = 20 give row 226.
			int newY = pixmap.getHeight() - Math.round(y + height);
			int newWidth = Math.round(width);
			int newHeight = Math.round(height);
			if (newX + newWidth >= 0 && newY + newHeight >= 0 && newX <= pixmap.getWidth()
					&& newY <= pixmap.getHeight()) {
				Blending blending = Pixmap.getBlending();
				pixmap.setColor(0, 0, 0, 0);
				// Blending None writes the zero-alpha colour outright; with blending on, drawing a
				// fully transparent colour would leave the pixels unchanged.
				Pixmap.setBlending(Blending.None);
				pixmap.fillRectangle(newX, newY, newWidth, newHeight);
				Pixmap.setBlending(blending);
				// The centre and the longer side are queued, as update() centres its block on x, y.
				modifications[lastModification++].set(newX + newWidth / 2, newY + newHeight / 2, Math.max(newWidth, newHeight));
				erased = true;
			}
		}
		return erased;
	}

	@Override
	public boolean eraseCircle(Circle circle) {
		return eraseCircle(circle.x, circle.y, circle.radius);
	}

	@Override
	public boolean eraseCircle(float x, float y, float radius) {
		boolean erased = false;
		if (lastModification != modifications.length) {
			int newX = Math.round(x);
			int newY = pixmap.getHeight() - Math.round(y);
			int newRadius = Math.round(radius);
			if (newX + newRadius >= 0 && newY + newRadius >= 0 && newX - newRadius <= pixmap.getWidth()
					&& newY - newRadius <= pixmap.getHeight()) {
				Blending blending = Pixmap.getBlending();
				pixmap.setColor(0, 0, 0, 0);
				Pixmap.setBlending(Blending.None);
				pixmap.fillCircle(newX, newY, newRadius);
				Pixmap.setBlending(blending);
				modifications[lastModification++].set(newX, newY, newRadius * 2);
				erased = true;
			}
		}
		return erased;
	}

	/**
	 * Picks the smallest buffer whose side covers the width: 40 gives the 64 buffer, and anything
	 * over 128 gives the 256 one.
	 */
	private Pixmap getPixmapForWidth(int width) {
		return width <= 32 ? renderPixmap32
				: width <= 64 ? renderPixmap64
						: width <= 128 ? renderPixmap128 : renderPixmap256;
	}

	@Override
	public void update() {
		if (lastModification != 0) {
			Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
			int width = pixmap.getWidth();
			int height = pixmap.getHeight();
			Blending blending = Pixmap.getBlending();
			for (int i = 0; i < lastModification; ++i) {
				PixmapChange pixmapChange = modifications[i];
				// The block is no larger than the pixmap, so the shift below keeps it inside.
				Pixmap renderPixmap = getPixmapForWidth(Math.min(pixmapChange.width, Math.min(width, height)));
				int dstWidth = renderPixmap.getWidth();
				int dstHeight = renderPixmap.getHeight();

				// No blending, so the copy replaces the buffer's old contents, transparent pixels
				// included.
				Pixmap.setBlending(Blending.None);
				// The block is centred on the change, then shifted back inside the pixmap: in a
				// 128-wide pixmap a 32 block for x = 120 starts at 104, runs past 128, and moves
				// to 96.
				int x = pixmapChange.x - dstWidth / 2;
				int y = pixmapChange.y - dstHeight / 2;
				if (x + dstWidth > width) {
					x = width - dstWidth;
				} else if (x < 0) {
					x = 0;
				}
				if (y + dstHeight > height) {
					y = height - dstHeight;
				} else if (y < 0) {
					y = 0;
				}

				renderPixmap.drawPixmap(pixmap, 0, 0, x, y, dstWidth, dstHeight);
				Gdx.gl.glTexSubImage2D(GL20.GL_TEXTURE_2D, 0, x, y, dstWidth, dstHeight,
						renderPixmap.getGLFormat(), renderPixmap.getGLType(), renderPixmap.getPixels());
			}
			Pixmap.setBlending(blending);
			lastModification = 0;
		}
	}

	@Override
	public void reload() {
		lastModification = 0;
		Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
		Blending blending = Pixmap.getBlending();
		// Blending None makes each pixel take exactly the backup's value instead of being blended
		// over what remains.
		Pixmap.setBlending(Blending.None);
		pixmap.drawPixmap(bakPixmap, 0, 0, 0, 0, bakPixmap.getWidth(), bakPixmap.getHeight());
		Pixmap.setBlending(blending);
		Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, pixmap.getGLFormat(), pixmap.getWidth(), pixmap.getHeight(), 0,
				pixmap.getGLFormat(), pixmap.getGLType(), pixmap.getPixels());
	}

	@Override
	public void resume() {
		// Rebuilds the GL texture from the current pixmap, so erasures made so far are kept.
		texture.load(new PixmapTextureData(pixmap, pixmap.getFormat(), false, false));
	}

	@Override
	public void dispose() {
		pixmap.dispose();
		bakPixmap.dispose();
		texture.dispose();
		renderPixmap32.dispose();
		renderPixmap64.dispose();
		renderPixmap128.dispose();
		renderPixmap256.dispose();
	}

	@Override
	public float getErasedPercent(Rectangle rectangle) {
		// One pixel is sampled per 8x8 cell, starting half a step inside the rectangle, with y
		// flipped: for x = 0, y = 0, 32x16 in a 64-high pixmap, columns 4, 12, 20, 28 and rows 52,
		// 60 give 8 samples.
		int totalTransparent = 0;
		// If the rectangle is too small for any sample, total stays 0 and the float division gives
		// NaN.
		int total = 0;
		int right = Math.round(rectangle.x + rectangle.width - step / 2f);
		int bottom = Math.round(pixmap.getHeight() - rectangle.y - step / 2f);

		for (int x = Math.round(rectangle.x + step / 2f); x <= right; x += step) {
			for (int y = Math.round(pixmap.getHeight() - rectangle.y - rectangle.height + step / 2f); y <= bottom; y += step) {
				total += 1;
				// getPixel returns RGBA8888, so the low byte is alpha and only fully transparent
				// pixels count.
				if ((pixmap.getPixel(x, y) & 0x000000FF) == 0) {
					totalTransparent += 1;
				}
			}
		}

		// The share of the samples that are transparent, 1 when all are.
		return (float) totalTransparent / total;
	}
}
