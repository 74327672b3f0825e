/*
 * Checks how files move between the shared and instance folders after start: a periodic reconcile
 * restores a deleted copy, and a watcher thread copies new files either way. The await helper
 * polls a condition until a deadline.
 */
package com.welrefen.localschematics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LiveSyncTest {
    @Test
    void filesAreCopiedByReconcileAndWatcher(@TempDir Path home) throws Exception {
        Path shared = Files.createDirectories(home.resolve("LocalSchematics"));
        Path instance = home.resolve("game/schematics");
        Files.writeString(shared.resolve("castle.nbt"), "castle");
        System.setProperty("user.home", home.toString());
        GameLauncher.start(home.resolve("game"));
        // Waits until the LocalSchematics-Watcher thread is in WAITING, so the watcher is running
        // before the test changes any file.
        await(5, () -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("LocalSchematics-Watcher") && t.getState() == Thread.State.WAITING));

        // Deletions are not watched: only the reconcile, 15 s after start, brings the copy back
        Files.delete(instance.resolve("castle.nbt"));
        // The 20 s limit covers the 15 s reconcile delay plus slack.
        await(20, () -> Files.exists(instance.resolve("castle.nbt")));

        // The next reconcile is 15 s away, so these copies come from the watcher
        Files.writeString(instance.resolve("house.nbt"), "house");
        await(5, () -> Files.exists(shared.resolve("house.nbt")));
        Files.writeString(shared.resolve("tower.nbt"), "tower");
        await(5, () -> Files.exists(instance.resolve("tower.nbt")));
    }

    private static void await(long seconds, BooleanSupplier condition) throws InterruptedException {
        // With seconds 5 the deadline is 5,000,000,000 ns from now; nanoTime is used because it
        // never goes backwards.
        long deadline = System.nanoTime() + seconds * 1_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < deadline, "not within " + seconds + " s");
            Thread.sleep(50);
        }
    }
}
