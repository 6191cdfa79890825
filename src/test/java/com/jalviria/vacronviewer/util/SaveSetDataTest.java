package com.jalviria.vacronviewer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveSetDataTest {

    @Test
    public void slotsSavedAndReadBack() {
        // Placed as VacronViewerLive does: name once, then slot, channel, ids and saveFile per slot
        SaveSetData placed = new SaveSetData(RuntimeEnvironment.getApplication());
        placed.setNameMsg("Gate");
        for (int slot = 1; slot <= 3; slot++) {
            placed.setImageMsg(slot);
            placed.setShowChannel(slot - 1);
            placed.setVehicle("V7");
            placed.setDevice(null);
            placed.saveFile();
        }
        placed.removeFile(3);

        // Read back by a new instance, as after a restart
        SaveSetData read = new SaveSetData(RuntimeEnvironment.getApplication());
        read.getFile(2);
        assertTrue(read.getFileName());
        assertEquals("Gate", read.getNameMsg());
        assertEquals(2, read.getImageMsg());
        assertEquals(1, read.getShowChannel());
        assertEquals("V7", read.getVehicle());
        // no device reads as the "" that the live view compares by reference
        assertSame("", read.getDevice());
        read.getFile(3);
        assertFalse(read.getFileName());
        read.getFile(36);
        assertFalse(read.getFileName());
    }
}
