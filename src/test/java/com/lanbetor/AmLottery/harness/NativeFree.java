/*
 * Generates patched copies of three libGDX classes at build time, whose native methods forward to
 * pure-Java static methods here, and provides those methods. main() resolves each class from the
 * jar, finds every native method, and pairs it with the NativeFree method that has the same name
 * and descriptor; if a method has no match or more than one, generation stops. The Matrix4
 * routines use the Java instance methods of Matrix4 and Vector3. The BufferUtils routines copy
 * through heap byte buffers in native order. The Gdx2DPixmap routines keep pixels in direct
 * buffers stored in a static map keyed by handle, and decode images with ImageIO.
 */
package com.lanbetor.AmLottery.harness;

import static net.bytebuddy.matcher.ElementMatchers.hasDescriptor;
import static net.bytebuddy.matcher.ElementMatchers.is;
import static net.bytebuddy.matcher.ElementMatchers.isNative;
import static net.bytebuddy.matcher.ElementMatchers.named;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.dynamic.ClassFileLocator;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.implementation.MethodCall;
import net.bytebuddy.pool.TypePool;

/**
 * libGDX 0.9.9 without its native library, for the tests: its natives exist for x86 only. Run in
 * Maven's process-test-classes phase with the gdx jar and the test output folder, this program
 * writes copies of Matrix4, BufferUtils and Gdx2DPixmap into that folder, where they shadow the
 * jar; each native method of the copies calls the static method of this class with the same name
 * and signature. The originals are always read from the jar.
 */
public class NativeFree {
	/**
	 * Class names as they appear in the jar; each one is redefined and written out whole.
	 */
	private static final String[] CLASSES = { "com.badlogic.gdx.math.Matrix4",
			"com.badlogic.gdx.utils.BufferUtils", "com.badlogic.gdx.graphics.g2d.Gdx2DPixmap" };

	public static void main(String[] args) throws IOException {
		// The jar is consulted first; the system loader then resolves the types these classes
		// refer to.
		ClassFileLocator jar = new ClassFileLocator.Compound(ClassFileLocator.ForJarFile.of(new File(args[0])),
				ClassFileLocator.ForClassLoader.ofSystemLoader());
		TypePool pool = TypePool.Default.of(jar);
		TypeDescription natives = TypeDescription.ForLoadedType.of(NativeFree.class);
		for (String name : CLASSES) {
			TypeDescription type = pool.describe(name).resolve();
			DynamicType.Builder<?> builder = new ByteBuddy().redefine(type, jar);
			// For every native method, getOnly() throws unless exactly one static method here has
			// the same name and descriptor, so a native with no counterpart fails the build.
			for (MethodDescription method : type.getDeclaredMethods().filter(isNative())) {
				MethodDescription target = natives.getDeclaredMethods()
						.filter(named(method.getName()).and(hasDescriptor(method.getDescriptor()))).getOnly();
				// withAllArguments passes the parameters in order to a static target, so no
				// receiver is needed.
				builder = builder.method(is(method)).intercept(MethodCall.invoke(target).withAllArguments());
			}
			// Writes the class file into the package folders under the test output folder.
			builder.make().saveIn(new File(args[1]));
		}
	}

	// Matrix4: 4x4 column-major matrices, as the C code does them.

	public static void mul(float[] a, float[] b) {
		// Column-major storage: entry (row i, column j) sits at j*4+i, and the product a×b is
		// built in a temporary array so a is not overwritten while it is still being read; if a is
		// the identity, a ends up equal to b.
		float[] r = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					r[j * 4 + i] += a[k * 4 + i] * b[j * 4 + k];
		System.arraycopy(r, 0, a, 0, 16);
	}

	public static void mulVec(float[] mat, float[] vec) {
		// One vector of three floats at offset 0.
		vectors(mat, vec, 0, 1, 3, 0);
	}

	public static void mulVec(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		vectors(mat, vecs, offset, numVecs, stride, 0);
	}

	public static void prj(float[] mat, float[] vec) {
		vectors(mat, vec, 0, 1, 3, 1);
	}

	public static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		vectors(mat, vecs, offset, numVecs, stride, 1);
	}

	public static void rot(float[] mat, float[] vec) {
		vectors(mat, vec, 0, 1, 3, 2);
	}

	public static void rot(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		vectors(mat, vecs, offset, numVecs, stride, 2);
	}

	/**
	 * op 0 applies the full transform, 1 projects with the perspective divide, and 2 rotates with
	 * the upper 3x3 only; vectors start at offset + i*stride, so offset 0, stride 5 and two
	 * vectors touch floats 0–2 and 5–7 and leave the others unchanged.
	 */
	private static void vectors(float[] mat, float[] vecs, int offset, int numVecs, int stride, int op) {
		Matrix4 m = new Matrix4(mat);
		Vector3 v = new Vector3();
		for (int i = 0, o = offset; i < numVecs; i++, o += stride) {
			v.set(vecs[o], vecs[o + 1], vecs[o + 2]);
			if (op == 0) v.mul(m);
			else if (op == 1) v.prj(m);
			else v.rot(m);
			vecs[o] = v.x;
			vecs[o + 1] = v.y;
			vecs[o + 2] = v.z;
		}
	}

	/**
	 * Leaves values unchanged and returns false when the determinant is exactly 0; otherwise it
	 * inverts a copy and writes that copy back.
	 */
	public static boolean inv(float[] values) {
		Matrix4 m = new Matrix4(values);
		if (m.det() == 0) return false;
		System.arraycopy(m.inv().val, 0, values, 0, 16);
		return true;
	}

	public static float det(float[] values) {
		return new Matrix4(values).det();
	}

	// BufferUtils: direct buffers in native byte order; positions and limits are ignored, offsets
	// count bytes from the start of the buffer.

	private static final ByteOrder NATIVE = ByteOrder.nativeOrder();

	/**
	 * Does nothing; the direct buffer is reclaimed by garbage collection.
	 */
	public static void freeMemory(ByteBuffer buffer) {
	}

	public static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes);
	}

	/**
	 * No real address exists, so 0 is returned.
	 */
	public static long getBufferAddress(Buffer buffer) {
		return 0;
	}

	/**
	 * Writes numBytes zero bytes from byte 0, whatever the buffer's position.
	 */
	public static void clear(ByteBuffer buffer, int numBytes) {
		put(ByteBuffer.allocate(numBytes).order(NATIVE), buffer, 0);
	}

	public static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		// Offset and count here are in floats and become bytes through <<2: offset 3 with 2 floats
		// copies source bytes 12–19 to destination byte 0.
		copyJni(FloatBuffer.wrap(src), offset << 2, dst, 0, numFloats << 2);
	}

	public static void copyJni(byte[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copyJni(ByteBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	public static void copyJni(char[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copyJni(CharBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	public static void copyJni(short[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copyJni(ShortBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	public static void copyJni(int[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copyJni(IntBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	public static void copyJni(long[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copyJni(LongBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	public static void copyJni(float[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copyJni(FloatBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	public static void copyJni(double[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copyJni(DoubleBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	public static void copyJni(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer bytes = ByteBuffer.allocate(numBytes).order(NATIVE);
		Buffer s = whole(src);
		// Element width in bytes; offsets and counts are divided by it, so a float source with
		// srcOffset 8 and numBytes 12 copies floats 2–4, and offsets that are not multiples round
		// down.
		int size = s instanceof ByteBuffer ? 1 : s instanceof ShortBuffer || s instanceof CharBuffer ? 2
				: s instanceof LongBuffer || s instanceof DoubleBuffer ? 8 : 4;
		// Limit is set before position, because a position beyond the current limit would be
		// refused.
		s.limit((srcOffset + numBytes) / size).position(srcOffset / size);
		// A relative put moves the byte buffer's position, so flip() brings it back to 0; the
		// typed views leave bytes at position 0, which put() relies on.
		if (s instanceof ByteBuffer) bytes.put((ByteBuffer) s).flip();
		else if (s instanceof FloatBuffer) bytes.asFloatBuffer().put((FloatBuffer) s);
		else if (s instanceof ShortBuffer) bytes.asShortBuffer().put((ShortBuffer) s);
		else if (s instanceof IntBuffer) bytes.asIntBuffer().put((IntBuffer) s);
		else if (s instanceof CharBuffer) bytes.asCharBuffer().put((CharBuffer) s);
		else if (s instanceof LongBuffer) bytes.asLongBuffer().put((LongBuffer) s);
		else bytes.asDoubleBuffer().put((DoubleBuffer) s);
		put(bytes, dst, dstOffset);
	}

	/** The buffer's whole memory, from its start, whatever its position and limit. */
	private static Buffer whole(Buffer buffer) {
		// A duplicate shares the memory but has its own position and limit, and a duplicated
		// ByteBuffer starts big-endian, so the order is reset to native.
		Buffer b = buffer.duplicate();
		if (b instanceof ByteBuffer) ((ByteBuffer) b).order(NATIVE);
		return b.clear();
	}

	/** Writes the bytes (native order, from position 0) into dst, dstOffset bytes from its start. */
	private static void put(ByteBuffer bytes, Buffer dst, int dstOffset) {
		// The byte offset becomes an element index through a shift, and all of bytes from position
		// 0 is written, numBytes/4 floats for a float destination.
		Buffer d = whole(dst);
		if (d instanceof ByteBuffer) ((ByteBuffer) d).position(dstOffset).put(bytes);
		else if (d instanceof FloatBuffer) ((FloatBuffer) d).position(dstOffset >> 2).put(bytes.asFloatBuffer());
		else if (d instanceof ShortBuffer) ((ShortBuffer) d).position(dstOffset >> 1).put(bytes.asShortBuffer());
		else if (d instanceof IntBuffer) ((IntBuffer) d).position(dstOffset >> 2).put(bytes.asIntBuffer());
		else if (d instanceof CharBuffer) ((CharBuffer) d).position(dstOffset >> 1).put(bytes.asCharBuffer());
		else if (d instanceof LongBuffer) ((LongBuffer) d).position(dstOffset >> 3).put(bytes.asLongBuffer());
		else ((DoubleBuffer) d).position(dstOffset >> 3).put(bytes.asDoubleBuffer());
	}

	// Gdx2DPixmap: pixmaps live in a map under their handle; colours are RGBA8888 ints, pixels are
	// stored row by row from the top in the pixmap's format, as gdx2d stores them.

	private static final class Pixels {
		/**
		 * bytes is big-endian so that RGBA8888 reads as one int with red in the high byte; shorts
		 * uses native order for the 16-bit formats, which are stored as whole shorts.
		 */
		final ByteBuffer bytes, shorts;
		final int width, height, format, bpp;

		Pixels(ByteBuffer buffer, int width, int height, int format) {
			bytes = buffer.duplicate().order(ByteOrder.BIG_ENDIAN);
			shorts = buffer.duplicate().order(NATIVE);
			this.width = width;
			this.height = height;
			this.format = format;
			bpp = BPP[format];
		}
	}

	/**
	 * Bytes per pixel, indexed by format number 1 to 6; index 0 is unused.
	 */
	private static final int[] BPP = { 0, 1, 2, 3, 4, 2, 2 };
	/**
	 * Concurrent because pixmaps may be created on the asset loader thread while the game thread
	 * reads them.
	 */
	private static final Map<Long, Pixels> pixmaps = new ConcurrentHashMap<Long, Pixels>();
	/**
	 * Handles start at 1.
	 */
	private static final AtomicLong handles = new AtomicLong();
	/**
	 * A single blend switch shared by every pixmap.
	 */
	private static volatile int blend;

	/**
	 * Returns null for bytes ImageIO cannot read, after which the caller can use
	 * getFailureReason(); requested format 0 means RGBA8888.
	 */
	public static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
		} catch (IOException e) {
			image = null;
		}
		if (image == null) return null;
		int w = image.getWidth(), h = image.getHeight();
		int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
		ByteBuffer pixels = newPixmap(nativeData, w, h, requestedFormat == 0 ? 4 : requestedFormat);
		Pixels p = pixmaps.get(nativeData[0]);
		// Rotates ARGB to RGBA: 0x80FF0000 becomes 0xFF000080; set() writes it directly, so
		// blending never applies while loading.
		for (int i = 0; i < argb.length; i++)
			set(p, i % w, i / w, argb[i] << 8 | argb[i] >>> 24);
		return pixels;
	}

	public static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
		// nativeData receives the handle, width, height and format for the Java side to read.
		ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * BPP[format]);
		nativeData[0] = handles.incrementAndGet();
		nativeData[1] = width;
		nativeData[2] = height;
		nativeData[3] = format;
		pixmaps.put(nativeData[0], new Pixels(buffer, width, height, format));
		return buffer;
	}

	/**
	 * Only the map entry is removed; the buffer is left to garbage collection.
	 */
	public static void free(long pixmap) {
		pixmaps.remove(pixmap);
	}

	/**
	 * Sets every pixel directly, with no blending.
	 */
	public static void clear(long pixmap, int color) {
		Pixels p = pixmaps.get(pixmap);
		for (int y = 0; y < p.height; y++)
			for (int x = 0; x < p.width; x++)
				set(p, x, y, color);
	}

	public static void setPixel(long pixmap, int x, int y, int color) {
		plot(pixmaps.get(pixmap), x, y, color);
	}

	public static int getPixel(long pixmap, int x, int y) {
		Pixels p = pixmaps.get(pixmap);
		// Coordinates outside the pixmap read as 0.
		return x < 0 || y < 0 || x >= p.width || y >= p.height ? 0 : get(p, x, y);
	}

	public static void fillRect(long pixmap, int x, int y, int width, int height, int color) {
		Pixels p = pixmaps.get(pixmap);
		// Clipping is done by plot(); zero or negative sizes draw nothing.
		for (int j = y; j < y + height; j++)
			for (int i = x; i < x + width; i++)
				plot(p, i, j, color);
	}

	public static void fillCircle(long pixmap, int x, int y, int radius, int color) {
		Pixels p = pixmaps.get(pixmap);
		// Fills every point with i²+j² ≤ r²: radius 0 gives one pixel, radius 1 gives five.
		for (int j = -radius; j <= radius; j++)
			for (int i = -radius; i <= radius; i++)
				if (i * i + j * j <= radius * radius) plot(p, x + i, y + j, color);
	}

	public static void drawPixmap(long src, long dst, int srcX, int srcY, int srcWidth, int srcHeight, int dstX,
			int dstY, int dstWidth, int dstHeight) {
		Pixels s = pixmaps.get(src), d = pixmaps.get(dst);
		for (int j = 0; j < dstHeight; j++)
			for (int i = 0; i < dstWidth; i++) {
				// Nearest-neighbour scaling by integer division: srcWidth 2 and dstWidth 4 read
				// columns 0, 0, 1, 1; zero destination sizes skip the loops before any division.
				int x = srcX + i * srcWidth / dstWidth, y = srcY + j * srcHeight / dstHeight;
				if (x >= 0 && y >= 0 && x < s.width && y < s.height) plot(d, dstX + i, dstY + j, get(s, x, y));
			}
	}

	public static void drawLine(long pixmap, int x, int y, int x2, int y2, int color) {
		// These outlines throw, so a test that reaches them fails loudly.
		throw new UnsupportedOperationException("Pixmap.drawLine");
	}

	public static void drawRect(long pixmap, int x, int y, int width, int height, int color) {
		throw new UnsupportedOperationException("Pixmap.drawRectangle");
	}

	public static void drawCircle(long pixmap, int x, int y, int radius, int color) {
		throw new UnsupportedOperationException("Pixmap.drawCircle");
	}

	public static void fillTriangle(long pixmap, int x1, int y1, int x2, int y2, int x3, int y3, int color) {
		throw new UnsupportedOperationException("Pixmap.fillTriangle");
	}

	/**
	 * Any non-zero value turns on blending in plot().
	 */
	public static void setBlend(int blend) {
		NativeFree.blend = blend;
	}

	/**
	 * Ignored; drawPixmap always uses nearest neighbour.
	 */
	public static void setScale(int scale) {
	}

	public static String getFailureReason() {
		return "not an image ImageIO reads";
	}

	/** Sets a pixel inside the pixmap, blended over the old one when blending is on. */
	private static void plot(Pixels p, int x, int y, int color) {
		// Silently drops pixels outside the pixmap.
		if (x < 0 || y < 0 || x >= p.width || y >= p.height) return;
		if (blend != 0) {
			// Source-over blending with integer alpha: sa is the new alpha, da is the old alpha
			// weighted by 1−sa/255, and each channel is their weighted mean; 0xFF000080 over
			// 0x0000FFFF gives sa 128, da 127 and 0x80007FFF.
			int dst = get(p, x, y), sa = color & 0xff, da = (dst & 0xff) - (dst & 0xff) * sa / 255, a = sa + da;
			int c = 0;
			// When the total alpha is 0 the loop is skipped, and the pixel becomes 0.
			for (int shift = 8; shift < 32 && a > 0; shift += 8)
				c |= (((dst >>> shift & 0xff) * da + (color >>> shift & 0xff) * sa) / a) << shift;
			color = c | a;
		}
		set(p, x, y, color);
	}

	private static int get(Pixels p, int x, int y) {
		// Byte index of the pixel, row by row from the top; get() always returns RGBA8888.
		int i = (y * p.width + x) * p.bpp;
		ByteBuffer b = p.bytes;
		switch (p.format) {
		case 1:
			// Alpha-only format: the colour reads as white with the stored alpha.
			return 0xffffff00 | b.get(i) & 0xff;
		case 2:
			// Luminance goes into red, green and blue, with alpha from the second byte.
			return (b.get(i) & 0xff) * 0x01010100 | b.get(i + 1) & 0xff;
		case 3:
			return (b.get(i) & 0xff) << 24 | (b.get(i + 1) & 0xff) << 16 | (b.get(i + 2) & 0xff) << 8 | 0xff;
		case 4:
			return b.getInt(i);
		case 5: {
			int v = p.shorts.getShort(i);
			// Spreads 5 or 6 bits over 0–255: 31 becomes 255 and 16 becomes 131; alpha is opaque.
			return (v >> 11 & 31) * 255 / 31 << 24 | (v >> 5 & 63) * 255 / 63 << 16 | (v & 31) * 255 / 31 << 8 | 0xff;
		}
		default: {
			int v = p.shorts.getShort(i);
			// Each 4-bit channel times 17, so 15 becomes 255.
			return (v >> 12 & 15) * 17 << 24 | (v >> 8 & 15) * 17 << 16 | (v >> 4 & 15) * 17 << 8 | (v & 15) * 17;
		}
		}
	}

	private static void set(Pixels p, int x, int y, int c) {
		int i = (y * p.width + x) * p.bpp;
		ByteBuffer b = p.bytes;
		switch (p.format) {
		case 1:
			b.put(i, (byte) c);
			break;
		case 2:
			// Luminance is the Rec. 709 weighted sum of red, green and blue; the low byte keeps
			// the alpha.
			b.put(i, (byte) ((c >>> 24) * 0.2126f + (c >>> 16 & 0xff) * 0.7152f + (c >>> 8 & 0xff) * 0.0722f));
			b.put(i + 1, (byte) c);
			break;
		case 3:
			b.put(i, (byte) (c >>> 24)).put(i + 1, (byte) (c >>> 16)).put(i + 2, (byte) (c >>> 8));
			break;
		case 4:
			b.putInt(i, c);
			break;
		case 5:
			// Keeps the top 5, 6 and 5 bits: 0xFF8000FF becomes 0xFC00, and alpha is dropped.
			p.shorts.putShort(i, (short) ((c >>> 27) << 11 | (c >>> 18 & 63) << 5 | c >>> 11 & 31));
			break;
		default:
			// Keeps the top 4 bits of each of the four channels.
			p.shorts.putShort(i, (short) ((c >>> 28) << 12 | (c >>> 20 & 15) << 8 | (c >>> 12 & 15) << 4 | c >>> 4 & 15));
		}
	}
}
