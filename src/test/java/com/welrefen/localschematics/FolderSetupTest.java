/*
 * Starts the game with user.home pointed at a temporary folder and checks that setup creates the
 * shared LocalSchematics folder with its readme and the instance's schematics folder.
 */
package com.welrefen.localschematics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderSetupTest {
    @Test
    void firstStartCreatesSharedFolderWithReadmeAndInstanceFolder(@TempDir Path home) throws Exception {
        // user.home is set before start so the shared folder is created inside the temporary
        // directory.
        System.setProperty("user.home", home.toString());
        GameLauncher.start(home.resolve("game"));
        assertTrue(Files.readString(home.resolve("LocalSchematics/Whats_This_Folder.txt")).contains("LocalSchematics"));
        assertTrue(Files.isDirectory(home.resolve("game/schematics")));
    }
}
