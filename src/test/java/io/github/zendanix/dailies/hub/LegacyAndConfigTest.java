/*
 * Starts a server over a folder that holds older per-game config and save files, then checks they
 * were carried into the shared config and per-player state. A highContrast value from the old
 * files ends up in config/dailies.json, and each readable entry of connectle_games.json becomes a
 * player bundle while a malformed one is skipped. The old files must stay byte-for-byte as they
 * were, and a second start over the same folder must not import again.
 */
package io.github.zendanix.dailies.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.server.DailiesState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;

/** Start-up work: the old per-game config and saves carried over. One JVM per class, so this boots the mod. */
class LegacyAndConfigTest {

    @TempDir
    Path dir;

    @Test
    void legacyConfigAndSavesAreCopiedOnceAndLeftInPlace() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // connectle.json says true and craftle.json says false; the value carried over and checked
        // below is true.
        Files.writeString(dir.resolve("config/connectle.json"), "{\"highContrast\":true}");
        Files.writeString(dir.resolve("config/craftle.json"), "{\"highContrast\":false}");
        UUID alex = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        Path data = Files.createDirectories(dir.resolve("world/data"));
        // Alex's entry holds only a notified day of 19000, while Bob's stats field is a string
        // where stats belong, so Bob's entry is malformed.
        String old = "{\"" + alex + "\":{\"lastNotifiedDay\":19000},\"" + bob + "\":{\"stats\":\"broken\"}}";
        Files.writeString(data.resolve("connectle_games.json"), old);

        Host.start(dir);
        assertTrue(DailiesConfig.highContrast);
        assertTrue(Files.readString(dir.resolve("config/dailies.json")).contains("\"highContrast\":true"));
        DailiesState state = DailiesState.get(Host.server());
        // Alex gets Connectle data even though his old entry held only the notified day.
        assertTrue(state.bundle(alex).connectle().isPresent());
        assertEquals(19000L, state.bundle(alex).lastNotifiedDay());
        assertTrue(state.bundle(bob).connectle().isEmpty(), "a malformed entry is skipped");
        Host.stop();
        assertEquals(old, Files.readString(data.resolve("connectle_games.json")), "the old save is left untouched");

        // A newer record made after the import is not overwritten by a second start.
        Files.writeString(data.resolve("connectle_games.json"),
                "{\"" + alex + "\":{\"lastNotifiedDay\":19000},\"" + bob + "\":{\"lastNotifiedDay\":5}}");
        // Bob's entry is now readable, but his bundle stays empty because the import ran on the
        // first start and does not run again.
        Host.start(dir);
        state = DailiesState.get(Host.server());
        assertTrue(state.bundle(bob).connectle().isEmpty(), "imported once only");
        Host.stop();
    }
}
