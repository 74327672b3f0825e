/*
 * Checks that a failed setup is reported on standard error and does not stop a later start from
 * succeeding once the cause is removed.
 */
package com.welrefen.localschematics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SetupErrorTest {
    @Test
    void failedSetupIsLoggedAndALaterSetupSucceeds(@TempDir Path home) throws Exception {
        // A plain file at the shared folder's path makes creating that folder fail.
        Path shared = Files.writeString(home.resolve("LocalSchematics"), "a plain file");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes each write show up in log at once.
        System.setErr(new PrintStream(log, true));
        System.setProperty("user.home", home.toString());

        GameLauncher.start(home.resolve("game"));
        assertTrue(log.toString().contains("Setup failed"));

        Files.delete(shared);
        GameLauncher.start(home.resolve("game"));
        assertTrue(Files.exists(shared.resolve("Whats_This_Folder.txt")));
    }
}
