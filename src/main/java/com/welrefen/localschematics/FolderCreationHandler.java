/*
 * Prepares two folders during setup: a shared one under the user's home directory and a
 * per-instance one under the game directory. It puts a readme into the shared folder and then
 * hands both paths to the sync handler. The guard flag is set only after every step succeeds, so a
 * setup that throws IOException leaves it false and a later call retries the whole sequence. The
 * method is synchronized, so two concurrent callers cannot run the setup at the same time.
 */
package com.welrefen.localschematics;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicBoolean;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class FolderCreationHandler {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String DIRECTORY_NAME = "LocalSchematics";
	private static final String INSTANCE_FOLDER_NAME = "schematics";
	/**
	 * Package-visible so the sync handler can skip this file when copying.
	 */
	static final String README_NAME = "Whats_This_Folder.txt";
	private static final String README_CONTENT = "This folder is for the mod LocalSchematics by SampleAuthor, "
			+ "if you wish to remove it, you simply can, however unless you delete the mod from your instance "
			+ "every time you launch Minecraft it'll create a new one.";
	private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);

	private FolderCreationHandler() {
	}

	public static synchronized void ensureSchematicsDirectory() {
		if (INITIALIZED.get()) {
			return;
		}

		Path sharedDir = getSchematicsDirectory();
		Path instanceDir = FMLPaths.GAMEDIR.get().resolve(INSTANCE_FOLDER_NAME);

		try {
			// createDirectories also creates any missing parent directories.
			if (!Files.exists(sharedDir)) {
				Files.createDirectories(sharedDir);
				LOGGER.info("Folder created");
			} else {
				LOGGER.info("Folder detected");
			}

			if (!Files.exists(instanceDir)) {
				Files.createDirectories(instanceDir);
			}

			ensureReadmeFile(sharedDir);

			// Start sync after initial setup
			SchematicsSyncHandler.start(instanceDir, sharedDir);
			INITIALIZED.set(true);
		} catch (IOException e) {
			LOGGER.error("[{}] Setup failed: {}", DIRECTORY_NAME, e.getMessage(), e);
		}
	}

	private static void ensureReadmeFile(Path sharedDir) throws IOException {
		Path readmePath = sharedDir.resolve(README_NAME);
		if (Files.exists(readmePath)) {
			return;
		}

		// CREATE_NEW throws IOException if the file already exists; the caller's catch logs it.
		Files.writeString(readmePath, README_CONTENT, StandardOpenOption.CREATE_NEW);
	}

	public static Path getSchematicsDirectory() {
		// This path depends only on the user account, so every game directory run by that user
		// resolves to the same shared folder.
		return Path.of(System.getProperty("user.home")).resolve(DIRECTORY_NAME);
	}
}
