/*
 * Tests Util helpers directly. versionCompare must compare each part as a number. The
 * little-endian converters must agree with the private copy in deviceSearchClient, reached by
 * reflection, and must round-trip. readInputDataWithTimeoutPlayBack must return when the buffer is
 * full, or after the timeout with fewer bytes.
 */
package com.jalviria.vacronviewer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Method;
import org.junit.Test;

public class UtilTest {

    @Test
    public void versionCompareBothWays() {
        // "N" when the first version is older: 9 < 10 as numbers, although "9" > "10" as strings.
        assertEquals("N", Util.versionCompare("1.0.9", "1.0.10"));
        assertEquals("N", Util.versionCompare("1.2", "1.2.1"));
        assertEquals("Y", Util.versionCompare("2.0", "1.9.9"));
        // A trailing ".0" part still gives "Y", so this pair does not count as older.
        assertEquals("Y", Util.versionCompare("1.0.0", "1.0"));
    }

    @Test
    public void littleEndianAsTheCopiesInTheCode() throws Exception {
        // getDeclaredMethod finds the private method and setAccessible lets invoke call it.
        Method copy = deviceSearchClient.class.getDeclaredMethod("toByteArray2", int.class);
        copy.setAccessible(true);
        // -2 sets the high bytes, and 0 checks the all-zero case.
        for (int v : new int[] {0x05fa, 0x04030201, -2, 0}) {
            byte[] bytes = (byte[]) copy.invoke(new deviceSearchClient(), v);
            assertArrayEquals(bytes, Util.toByteArray2(v));
            assertEquals(v, Util.toInt2(bytes));
            assertEquals(v, Util.byteArrayToInt_little_endian(bytes));
        }
        // GetWINNVRPlayBackThread reads 2- and 4-byte fields this way
        assertEquals(0x0201, Util.byteArrayToInt_little_endian(new byte[] {1, 2}));
        // Only the first 4 bytes are read, so the fifth is ignored.
        assertEquals(0x04030201, Util.toInt2(new byte[] {1, 2, 3, 4, 5}));
        assertEquals("30", Util.bytesToHexString((byte) 0x30));
        // Each byte gives two lowercase digits: 10 becomes "0a" and -1 becomes "ff", not a
        // sign-extended value.
        assertEquals("0aff", Util.byte2hex(new byte[] {10, -1}));
    }

    @Test
    public void readWithTimeoutPlayBackFillsOrReturnsLess() throws Exception {
        // A full stream that comes in two pieces fills the buffer
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream(out);
        // Sends 16 bytes and then 24 more 50 ms later, 40 in all, so the 32-byte buffer is filled
        // well inside the 200 ms timeout.
        new Thread(() -> {
            try {
                out.write(new byte[16]);
                Thread.sleep(50);
                out.write(new byte[24]);
            } catch (Exception e) {
            }
        }).start();
        byte[] buf = new byte[32];
        assertEquals(32, Util.readInputDataWithTimeoutPlayBack(in, buf, 200));

        // A short one gives less, after the timeout
        long start = System.currentTimeMillis();
        // The 20-byte stream ends at once, yet the call returns only after the timeout, as the
        // next line checks.
        assertEquals(20, Util.readInputDataWithTimeoutPlayBack(new ByteArrayInputStream(new byte[20]), buf, 200));
        assertTrue(System.currentTimeMillis() - start >= 200);
    }
}
