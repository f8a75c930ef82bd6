package com.daldevik.views;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The serialised nine-patch chunk of Bitmap.getNinePatchChunk() (Res_png_9patch, native byte
 * order): a 32 byte header, then the x divs, the y divs and the region colours as ints.
 */
public class NinePatchChunk {
	/**
	 * 4 count bytes plus 7 ints (2 div offsets, 4 padding, 1 colour offset): 4 + 7 * 4 = 32.
	 */
	private static final int HEADER_SIZE = 32;
	// Region colour meaning "not a single colour", always valid once the divs have moved.
	private static final int NO_COLOR = 0x00000001;

	public Rect padding = new Rect();

	private byte mWasDeserialized;
	private int[] mXDivs = new int[0];
	private int[] mYDivs = new int[0];
	private int[] mColors = new int[0];

	public static NinePatchChunk parse(byte[] data) {
		// getNinePatchChunk() is null for a bitmap that is not a nine-patch (and under Robolectric's
		// legacy graphics).
		if (data == null)
			throw new IllegalArgumentException("Not a nine-patch bitmap");

		final NinePatchChunk chunk = new NinePatchChunk();
		final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
		chunk.mWasDeserialized = buffer.get();
		// Each count is one unsigned byte, 0..255; the mask keeps a count of 200 from reading as
		// -56.
		chunk.mXDivs = new int[buffer.get() & 0xFF];
		chunk.mYDivs = new int[buffer.get() & 0xFF];
		chunk.mColors = new int[buffer.get() & 0xFF];
		// x divs and y divs offsets
		buffer.getInt();
		buffer.getInt();
		// Stored as left, right, top, bottom
		chunk.padding.left = buffer.getInt();
		chunk.padding.right = buffer.getInt();
		chunk.padding.top = buffer.getInt();
		chunk.padding.bottom = buffer.getInt();
		// colors offset
		buffer.getInt();
		readInts(buffer, chunk.mXDivs);
		readInts(buffer, chunk.mYDivs);
		readInts(buffer, chunk.mColors);
		return chunk;
	}

	private static void readInts(ByteBuffer buffer, int[] values) {
		for (int i = 0; i < values.length; i++)
			values[i] = buffer.getInt();
	}

	private static void writeInts(ByteBuffer buffer, int[] values) {
		for (int value : values)
			buffer.putInt(value);
	}

	/**
	 * Divs and padding are rescaled in place, and every region colour is reset.
	 */
	public void scale(float factor) {
		for (int i = 0; i < mXDivs.length; i++)
			mXDivs[i] = Utils.getScaled(mXDivs[i], factor);
		for (int i = 0; i < mYDivs.length; i++)
			mYDivs[i] = Utils.getScaled(mYDivs[i], factor);
		Utils.scaleRect(padding, factor);
		// The region colours were found on the unscaled bitmap and may no longer hold.
		for (int i = 0; i < mColors.length; i++)
			mColors[i] = NO_COLOR;
	}

	public byte[] toBytes() {
		final int xDivsOffset = HEADER_SIZE;
		// For 2 x divs, 2 y divs and 9 colours: x divs at 32, y divs at 40, colours at 48, and 84
		// bytes in all.
		final int yDivsOffset = xDivsOffset + mXDivs.length * 4;
		final int colorsOffset = yDivsOffset + mYDivs.length * 4;
		final ByteBuffer buffer = ByteBuffer.allocate(colorsOffset + mColors.length * 4).order(ByteOrder.nativeOrder());
		buffer.put(mWasDeserialized);
		buffer.put((byte) mXDivs.length);
		buffer.put((byte) mYDivs.length);
		buffer.put((byte) mColors.length);
		buffer.putInt(xDivsOffset);
		buffer.putInt(yDivsOffset);
		buffer.putInt(padding.left);
		buffer.putInt(padding.right);
		buffer.putInt(padding.top);
		buffer.putInt(padding.bottom);
		buffer.putInt(colorsOffset);
		writeInts(buffer, mXDivs);
		writeInts(buffer, mYDivs);
		writeInts(buffer, mColors);
		// The buffer was allocated to the exact chunk size, so its backing array is the whole
		// chunk.
		return buffer.array();
	}
}
