/*
 * Checks that a registered config holder writes its defaults to a JSON file, reads hand edits back
 * into the config instance, holds an out-of-range value inside its range, and picks up a file
 * edited while a watch tracks it. Each test deletes the holder's file before registering, so
 * registration starts from the defaults rather than from a file left by an earlier run.
 */
package belvemex.travelers.client.azure.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TravelersConfig;
import belvemex.travelers.client.azure.common.config.format.ConfigFormats;
import belvemex.travelers.client.azure.common.config.io.ConfigIO;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest {

    @Test
    void defaultsWrittenEditsReadBackAndRangeHeld() throws Exception {
        ConfigHolder<TravelersConfig> holder = new ConfigHolder<>(TravelersConfig.class, "roundtrip", "roundtrip", "roundtrip", ConfigFormats.json());
        Path file = ConfigIO.getConfigFile(holder);
        // Without this delete, a file from an earlier run could hold edited values, and the
        // defaults check below could fail.
        Files.deleteIfExists(file);
        ConfigHolderRegistry.registerConfig(holder);
        assertTrue(Files.readString(file).contains("\"screenShakeIntensity\": 0.5"));
        // Registration also files the holder under its group, and this one is the first in the
        // "roundtrip" group.
        assertEquals(holder, ConfigHolder.getConfigGroupingByGroup().get("roundtrip").get(0));

        Files.writeString(file, "{\"screenShake\": false, \"screenShakeIntensity\": 0.8}");
        ConfigIO.readConfig(holder);
        assertFalse(holder.getConfigInstance().screenShake);
        assertEquals(0.8, holder.getConfigInstance().screenShakeIntensity);

        Files.writeString(file, "{\"screenShakeIntensity\": 5.0}");
        ConfigIO.readConfig(holder);
        // The expected 1.0 lies below the 5.0 written, so the read holds the value at the top of
        // its range. screenShake is missing from this file and comes back as its default, true,
        // even though the previous read set it to false.
        assertEquals(1.0, holder.getConfigInstance().screenShakeIntensity);
        assertTrue(holder.getConfigInstance().screenShake, "an absent key takes the default");
    }

    @Test
    void editedFileIsPickedUp() throws Exception {
        ConfigHolder<TravelersConfig> holder = new ConfigHolder<>(TravelersConfig.class, "watched", "watched", "watched", ConfigFormats.json());
        Files.deleteIfExists(ConfigIO.getConfigFile(holder));
        ConfigHolderRegistry.registerConfig(holder);
        ConfigIO.FILE_WATCH_MANAGER.addTrackedConfig(holder);
        Files.writeString(ConfigIO.getConfigFile(holder), "{\"screenShakeIntensity\": 0.2}");
        // The watch reloads in the background, so the test polls every 100 ms for at most 100
        // tries, about ten seconds, and stops as soon as the value reads 0.2.
        for (int i = 0; i < 100 && holder.getConfigInstance().screenShakeIntensity != 0.2; i++) Thread.sleep(100);
        assertEquals(0.2, holder.getConfigInstance().screenShakeIntensity);
    }
}
