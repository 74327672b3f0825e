/*
 * Keeps two folders holding the same set of top-level files by copying, in each direction, every
 * file whose name is missing on the other side. Existing files are never overwritten and nothing
 * is deleted. start runs one sync straight away. After that, a daemon watcher thread reruns the
 * sync after create or modify events, and a daemon scheduler reruns it every 15 seconds. syncOnce
 * is synchronized on the class, so the startup pass, the watcher and the scheduler never copy at
 * the same time.
 */
package com.welrefen.localschematics;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.slf4j.Logger;

final class SchematicsSyncHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * With a fixed delay, the first scheduled run comes 15 seconds after start and each later run
     * comes 15 seconds after the previous one finishes.
     */
    private static final long RECONCILE_INTERVAL_SECONDS = 15L;
    /**
     * Gives a burst of writes time to settle. Events that arrive during the pause stay on the key,
     * and reset requeues the key, which triggers one more sync.
     */
    private static final long DEBOUNCE_MILLIS = 500L;

    private static final AtomicBoolean STARTED = new AtomicBoolean(false);

    private SchematicsSyncHandler() {}

    static synchronized void start(Path instanceDir, Path sharedDir) {
        // The check and set happen under the class lock, so a second call returns without starting
        // a second watcher or scheduler.
        if (STARTED.get()) return;
        STARTED.set(true);

        syncOnce(instanceDir, sharedDir);

        Thread watchThread = new Thread(() -> watchLoop(instanceDir, sharedDir), "LocalSchematics-Watcher");
        // Daemon threads do not keep the JVM alive when the game exits.
        watchThread.setDaemon(true);
        watchThread.start();

        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "LocalSchematics-Reconcile");
            t.setDaemon(true);
            return t;
        });

        scheduler.scheduleWithFixedDelay(
                () -> syncOnce(instanceDir, sharedDir),
                RECONCILE_INTERVAL_SECONDS,
                RECONCILE_INTERVAL_SECONDS,
                TimeUnit.SECONDS
        );
    }

    private static void watchLoop(Path instanceDir, Path sharedDir) {
        try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
            // Both folders share one watch service, and any signalled key triggers a full two-way
            // sync, so it does not matter which folder fired.
            instanceDir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
            sharedDir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);

            while (!Thread.currentThread().isInterrupted()) {
                // take blocks until a key from either folder is signalled.
                WatchKey key = watchService.take();

                // Events are only drained; the sync below rescans both folders
                for (WatchEvent<?> event : key.pollEvents()) {
                    if (event.kind() == StandardWatchEventKinds.OVERFLOW) continue;
                }

                Thread.sleep(DEBOUNCE_MILLIS);
                syncOnce(instanceDir, sharedDir);

                // If reset reports the key invalid, for example after its folder is deleted, the
                // loop ends and only the 15-second scheduler keeps syncing.
                if (!key.reset()) break;
            }
        } catch (IOException | InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static synchronized void syncOnce(Path instanceDir, Path sharedDir) {
        // The |= operator does not short-circuit, so both directions always run. For example, a
        // file present only in the instance folder is copied out on the first pass, and the second
        // pass then finds it in both folders and skips it.
        boolean changed = false;

        // Sync from instanceDir to sharedDir
        changed |= copyMissing(instanceDir, sharedDir);

        // Sync from sharedDir to instanceDir
        changed |= copyMissing(sharedDir, instanceDir);

        if (changed) {
            LOGGER.info("Schematics folder synced");
        }
    }

    /**
     * Returns true if at least one file was copied. An IOException from listing or copying ends
     * this direction's pass early, and the method returns whatever was copied up to that point.
     */
    private static boolean copyMissing(Path source, Path dest) {
        boolean changed = false;
        try (Stream<Path> files = Files.list(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Only top-level files are synced; subfolders are skipped, not walked.
                if (Files.isDirectory(file)) continue;

                // The readme stays only in the shared folder.
                if (file.getFileName().toString().equals(FolderCreationHandler.README_NAME)) continue;

                Path target = dest.resolve(file.getFileName());
                // Files are compared by name alone, so a file with the same name but different
                // content is left unchanged on both sides.
                if (Files.exists(target)) continue;

                // Without REPLACE_EXISTING, the copy throws if the target appears after the
                // existence check.
                Files.copy(file, target, StandardCopyOption.COPY_ATTRIBUTES);
                LOGGER.info("Schematic saved");
                changed = true;
            }
        } catch (IOException ignored) {
            LOGGER.error("Error occurred while copying files");
        }
        return changed;
    }
}
