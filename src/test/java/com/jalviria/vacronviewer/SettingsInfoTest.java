package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsInfoTest {

    // The device names as playBackQuery.loadDVRList finds them
    private static List<String> listDevices() {
        List<String> names = new ArrayList<>();
        for (File f : RuntimeEnvironment.getApplication().getFilesDir().listFiles()) {
            String name = f.getName();
            if (f.isFile() && name.contains("Dev_") && name.contains("_IP")) {
                names.add(name.substring(4, name.indexOf("_IP")));
            }
        }
        return names;
    }

    @Test
    public void deviceSavedRenamedAndListed() {
        // A new entry, filled in DeviceInfo.saveData's order: fields set before setName move to the name
        SettingsInfo added = new SettingsInfo(null);
        assertEquals("", added.getName());
        added.setType("2");
        added.setVehicleID("V7");
        added.setName("Gate");
        added.setIP("");                       // UID device: the IP file is still written
        added.setPort("80");
        added.setUID("abc");
        assertEquals(List.of("Gate"), listDevices());

        SettingsInfo gate = new SettingsInfo("Gate");
        assertEquals("2", gate.getType());
        assertEquals("V7", gate.getVehicleID());
        assertEquals("", gate.getIP());
        assertNull(gate.getCmdPort());

        // Edited under a new name: the device moves, its fields with it
        gate.setName("Door");
        gate.setPort("8080");
        assertEquals(List.of("Door"), listDevices());
        SettingsInfo door = new SettingsInfo("Door");
        assertEquals("8080", door.getPort());
        assertEquals("abc", door.getUID());

        // new SettingsInfo() is the current device; its channel is not the saved layout code
        SettingsInfo.setChannel("99");
        SettingsInfo.setCurrDeviceName("Door");
        SettingsInfo current = new SettingsInfo();
        current.setShowChannel("3");
        assertEquals("V7", current.getVehicleID());
        assertEquals("3", new SettingsInfo("Door").getShowChannel());
        assertEquals("99", SettingsInfo.getUserChannel());
    }
}
