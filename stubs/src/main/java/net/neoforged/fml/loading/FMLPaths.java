// Stand-in for the NeoForge loader's paths: the game's folder, which the loader sets.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path;

    /**
     * Null until set.
     */
    public Path get() {
        return path;
    }

    void set(Path path) {
        this.path = path;
    }
}
