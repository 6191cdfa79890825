/*
 * Checks that G711UCodec.decode turns µ-law bytes into the expected 16-bit samples and returns how
 * many it wrote.
 */
package com.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class G711UCodecTest {

    @Test
    public void decodesKnownValues() {
        // G.711 µ-law: 0x00/0x80 are the extremes, 0xFF/0x7F the two zeros
        byte[] in = { 0x55, 0x00, (byte) 0x80, (byte) 0xFF, 0x7F, (byte) 0xCD, 0x5A, 0x10 };
        short[] out = new short[7];
        // Only 7 of the 8 input bytes are requested, so the trailing 0x10 is never decoded, the
        // return value must be 7, and the 7-sample output array is filled exactly.
        assertEquals(7, new G711UCodec().decode(out, in, 7, 1));
        assertArrayEquals(new short[] { -32124, 32124, 0, 0, 1052, -556, -15996 }, out);
    }
}
