/*
 * Implements a scratch-off layer: the region is drawn into an offscreen frame buffer, and each
 * erased circle is punched out of it as fully transparent pixels. eraseCircle only queues circles;
 * update draws the queue and moves each circle to circleUpdated, which resume replays and
 * getErasedPercent samples instead of reading pixels. Drawing borrows the game's shared
 * SpriteBatch: update ends and restarts it, so it must run while the batch is drawing, whereas the
 * constructor, reload and resume begin it themselves and need it idle.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.GameScreenResources;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class FrameBufferHelper implements EraserHelper {

	/**
	 * Spacing in pixels of the sample grid used by getErasedPercent.
	 */
	private static final int step = 8;
	
	private TextureRegion region;
	private Mesh mesh;
	private ShaderProgram mShader;
	private FrameBuffer frameBuffer;
	private OrthographicCamera cam;
	private TextureRegion resultRegion;
	private AmLottery game;

	/**
	 * Circles already drawn into the buffer, kept so resume can replay them and getErasedPercent
	 * can count them.
	 */
	private ArrayList<Circle> circleUpdated = new ArrayList<Circle>();
	private Queue<Circle> circleToUpdate = new LinkedList<Circle>();
	
	private int mVertexCount;
	/**
	 * Scratch space for circle(), which writes six floats per segment.
	 */
	private float[] vertices = new float[2000];
	
	public FrameBufferHelper(TextureRegion region) {
		this.region = region;
		// 创建顶点
		mesh = new Mesh(VertexDataType.VertexArray, false, 600, 0,
				new VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE));
		mShader = createDefaultShader();

		frameBuffer = new FrameBuffer(Format.RGBA8888,
				region.getRegionWidth(), region.getRegionHeight(),
				false);
		// setToOrtho sizes the view to the buffer, so one world unit is one buffer pixel with the
		// origin at bottom-left, matching circle coordinates given in region pixels.
		cam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		cam.setToOrtho(false, frameBuffer.getWidth(), frameBuffer.getHeight());
		cam.update();
		
		game = ((AmLottery)Gdx.app.getApplicationListener());
		reload();

		resultRegion = new TextureRegion(frameBuffer.getColorBufferTexture());
		// A frame buffer's colour texture is stored upside down relative to screen drawing, so the
		// region is flipped vertically.
		resultRegion.flip(false, true);
	}
	
	@Override
	public void dispose() {

		mesh.dispose();
		mShader.dispose();
		// Disposing the frame buffer also frees its colour texture, so resultRegion must not be
		// drawn afterwards.
		frameBuffer.dispose();
	}

	@Override
	public boolean eraseRect(Rectangle rectangle) {
		return eraseRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	@Override
	public boolean eraseRect(float x, float y, float width, float height) {
		return false;
	}

	@Override
	public boolean eraseCircle(Circle circle) {
		return eraseCircle(circle.x, circle.y, circle.radius);
	}
	
	@Override
	public boolean eraseCircle(float x, float y, float radius) {
		// Rejects a circle whose bounding box lies wholly outside the region; one overlapping an
		// edge, such as x = -5 with radius 10, is accepted.
		if (x + radius < 0 || y + radius < 0 || x - radius > region.getRegionWidth() || y - radius > region.getRegionHeight()) {
			return false;
		}
		circleToUpdate.offer(new Circle(x, y, radius));
		return true;
	}
	
	/**
	 * Fills vertices with one triangle per segment (centre, rim point, next rim point), rotating
	 * the rim point by theta each step; the last triangle closes back to exactly (radius, 0) so
	 * rounding leaves no gap.
	 */
	public void circle(float x, float y, float radius) {
		
		// Segment count grows with the cube root of the radius: radius 27 gives 6 × 3 = 18
		// segments, 54 vertices, 108 floats.
		final int segments = (int) (6 * (float) Math.cbrt(radius));
		final float theta = 6.283185f / segments;
		final float cos = MathUtils.cos(theta);
		final float sin = MathUtils.sin(theta);

		final int num = segments - 1;
		float cx = radius;
		float cy = 0;

		mVertexCount = segments * 3;
		
		int count = 0;
	
		for (int i = 0; i < num; i++) {
			vertices[count++] = x;
			vertices[count++] = y;
			vertices[count++] = x + cx;
			vertices[count++] = y + cy;
			final float temp = cx;
			cx = (cos * cx - sin * cy);
			cy = (sin * temp + cos * cy);
			vertices[count++] = x + cx;
			vertices[count++] = y + cy;
			
		}
		vertices[count++] = x;
		vertices[count++] = y;
		vertices[count++] = x + cx;
		vertices[count++] = y + cy;
		cx = radius;
		cy = 0;
		vertices[count++] = x + cx;
		vertices[count++] = y + cy;
	}
	
	
	@Override
	public void update() {
		if (circleToUpdate.size() > 0) {
			
			// The batch must be ended before the mesh is rendered with this helper's own shader.
			game.batch.end();
			
			frameBuffer.begin();
			
			cam.update();
			// ZERO, ZERO blending writes zero to every covered pixel whatever the shader outputs,
			// making it fully transparent.
			Gdx.gl.glBlendFunc(GL20.GL_ZERO, GL20.GL_ZERO);
			mShader.begin();
			mShader.setUniformMatrix("u_projTrans", cam.combined);

			Circle c;
			while ((c = circleToUpdate.poll()) != null) {
				circle(c.x, c.y, c.radius);
				mesh.setVertices(vertices, 0, mVertexCount * 2);
	            mesh.render(mShader, GL20.GL_TRIANGLES, 0, mVertexCount);
				
				circleUpdated.add(c);
			}
			mShader.end();
			
			frameBuffer.end();
			
			game.batch.begin();
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			game.gameScreen.resetBatchProj();
		}
	}
	
	@Override
	public void reload() {
		
		// Redraws the untouched region into a cleared buffer, and afterwards forgets all circles,
		// queued or drawn.
		frameBuffer.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		game.batch.setProjectionMatrix(cam.combined);
		game.batch.begin();
		game.batch.draw(region, 0, 0, region.getRegionWidth(), region.getRegionHeight());
		
		game.batch.end();
		
		frameBuffer.end();
		
		
		// The batch was switched to the buffer camera above, so the screen's projection is
		// restored.
		game.gameScreen.resetBatchProj();
	
		circleToUpdate.clear();
		circleUpdated.clear();
	}

	@Override
	public void resume() {
		
		// Takes the scratch image from GameScreenResources, replacing the region given to the
		// constructor, then replays every drawn circle; queued circles stay queued for the next
		// update.
		region = GameScreenResources.getInstance().imgScratchArea;
		frameBuffer.begin();
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		cam.update();
		
		game.batch.setProjectionMatrix(cam.combined);
		game.batch.begin();
		game.batch.draw(region, 0, 0, region.getRegionWidth(), region.getRegionHeight());
		game.batch.end();
		
		// Erase
		Gdx.gl.glBlendFunc(GL20.GL_ZERO, GL20.GL_ZERO);
		mShader.begin();
		mShader.setUniformMatrix("u_projTrans", cam.combined);

		for (Circle c : circleUpdated) {
			circle(c.x, c.y, c.radius);
			mesh.setVertices(vertices, 0, mVertexCount * 2);
            mesh.render(mShader, GL20.GL_TRIANGLES, 0, mVertexCount);
		}
		
		mShader.end();
		
		frameBuffer.end();
		
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		game.gameScreen.resetBatchProj();
	}

	@Override
	public float getErasedPercent(Rectangle rectangle) {
		// A rectangle narrower or shorter than one step yields no samples, and 0f / 0 gives NaN.
		int totalTransparent = 0;
		int total = 0;
		// Samples start half a step inside the edges: for x = 0 and width 32, columns fall at 4,
		// 12, 20 and 28, so a 32×32 square gives 16 samples.
		int right = Math.round(rectangle.x + rectangle.width - step / 2f);
		int bottom = Math.round(rectangle.y + rectangle.height - step / 2f);
		for (int x = Math.round(rectangle.x + step / 2f); x <= right; x += step) {
			for (int y = Math.round(rectangle.y + step / 2f); y <= bottom; y += step) {
				total += 1;
				// Keeps a point inside both a drawn and a queued circle from being counted twice.
				boolean flagPlused = false;
				for (Circle c : circleUpdated) {
					if (c.contains(x, y)) {
						totalTransparent += 1;
						flagPlused = true;
						break;
					}
				}
				if (!flagPlused) {
					for (Circle c : circleToUpdate) {
						if (c.contains(x, y)) {
							totalTransparent += 1;
							break;
						}
					}
				}
			}	
			
		}
		
		// The share of the samples that are covered, 1 when all are.
		return (float) totalTransparent / total;
	}
	
	@Override
	public TextureRegion getTextureRegion() {
		return resultRegion;
	}
	
	/**
	 * The vertex shader only applies u_projTrans and the fragment colour is transparent black; a
	 * failed compile throws IllegalArgumentException with the shader log.
	 */
	private static ShaderProgram createDefaultShader () {
		String vertexShader = "attribute vec4 a_position;\n"
				+ "uniform mat4 u_projTrans;\n"
				+ ""
				+ "void main()\n"
				+ "{\n"
				+ "   gl_Position =  u_projTrans * a_position;\n"
				+ "}\n";
		String fragmentShader = 
				"#ifdef GL_ES\n"
				+ "#define LOWP lowp\n"
				+ "precision mediump float;\n"
				+ "#else\n"
				+ "#define LOWP \n"
				+ "#endif\n"
				+ "void main()\n"
				+ "{\n"
				+ "  gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);}";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (shader.isCompiled() == false) throw new IllegalArgumentException("couldn't compile shader: " + shader.getLog());
		return shader;
	}

}
