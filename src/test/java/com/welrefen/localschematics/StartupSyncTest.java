/*
 * Checks the sync done at start when both folders already exist: each file that only one side has
 * is copied to the other, a file both sides have keeps its own content on each, and the readme and
 * subfolders stay in the shared folder only.
 */
package com.welrefen.localschematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupSyncTest {
    @Test
    void laterStartCopiesWhatEachSideLacksAndOverwritesNothing(@TempDir Path home) throws Exception {
        // getParent turns the created sub directory back into LocalSchematics, so the shared
        // folder holds a subfolder that must not be copied.
        Path shared = Files.createDirectories(home.resolve("LocalSchematics/sub")).getParent();
        Path instance = Files.createDirectories(home.resolve("game/schematics"));
        Files.writeString(shared.resolve("Whats_This_Folder.txt"), "kept");
        Files.writeString(shared.resolve("both.nbt"), "shared");
        Files.writeString(instance.resolve("both.nbt"), "instance");
        Files.writeString(instance.resolve("house.nbt"), "house");
        Files.writeString(shared.resolve("tower.nbt"), "tower");

        System.setProperty("user.home", home.toString());
        GameLauncher.start(home.resolve("game"));

        assertEquals("house", Files.readString(shared.resolve("house.nbt")));
        assertEquals("tower", Files.readString(instance.resolve("tower.nbt")));
        assertEquals("shared", Files.readString(shared.resolve("both.nbt")));
        assertEquals("instance", Files.readString(instance.resolve("both.nbt")));
        // The existing readme keeps its text, so setup does not rewrite it.
        assertEquals("kept", Files.readString(shared.resolve("Whats_This_Folder.txt")));
        assertFalse(Files.exists(instance.resolve("Whats_This_Folder.txt")));
        assertFalse(Files.exists(instance.resolve("sub")));
    }
}
