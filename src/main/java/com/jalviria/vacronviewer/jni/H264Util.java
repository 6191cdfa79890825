package com.jalviria.vacronviewer.jni;

/**
 * Pixel helper of the software decoders: turns the RGB24 bytes of a decoded frame into the ARGB
 * ints Bitmap.createBitmap takes. Written in Java.
 */
public class H264Util {

	public int[] jniconvertByteToColor(byte[] data) {
		int size = data.length;
		if (size == 0) {
			return null;
		}

		// a trailing partial pixel becomes one opaque black pixel
		boolean hasAlpha = ((size % 3) != 0);
		int[] colors = null;
		if (hasAlpha) {
			colors = new int[(size / 3) + 1];
		} else {
			colors = new int[size / 3];
		}
		int r, g, b;
		int count = size / 3;
		for (int i = 0; i < count; i++) {
			r = data[i * 3] & 0xFF;
			g = data[i * 3 + 1] & 0xFF;
			b = data[i * 3 + 2] & 0xFF;
			colors[i] = (255 << 24) | (r << 16) | (g << 8) | b;
		}
		if (hasAlpha) {
			colors[colors.length - 1] = 0xFF000000;
		}
		return colors;
	}
}
