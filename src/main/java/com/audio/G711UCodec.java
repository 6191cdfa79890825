package com.audio;

/**
 * G.711 µ-law decoder: each 8-bit sample becomes one 16-bit linear PCM sample.
 */
public class G711UCodec {
	private static final int BIAS = 0x84;

	/**
	 * Decodes len µ-law bytes of in, starting at offset, into out from index 0. Returns the
	 * number of samples written.
	 */
	public int decode(short[] out, byte[] in, int len, int offset) {
		for (int i = 0; i < len; i++) {
			out[i] = ulaw2linear(in[offset + i]);
		}
		return len;
	}

	private static short ulaw2linear(byte b) {
		int u = ~b & 0xFF;
		int t = ((u & 0x0F) << 3) + BIAS;
		t <<= (u & 0x70) >> 4;
		return (short) ((u & 0x80) != 0 ? (BIAS - t) : (t - BIAS));
	}
}
