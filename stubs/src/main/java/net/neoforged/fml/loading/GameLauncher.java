// Stand-in for the game and its NeoForge loader: starts this mod as the loader does, then stays up like the game.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import com.welrefen.localschematics.CreateLocalSchematics;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

public final class GameLauncher {
    private GameLauncher() {}

    public static void start(Path gameDir) {
        FMLPaths.GAMEDIR.set(gameDir.toAbsolutePath());
        IEventBus bus = BusBuilder.builder().build();
        new CreateLocalSchematics(bus, new ModContainer());
        bus.start();
        bus.post(new FMLCommonSetupEvent()).runQueuedWork();
    }

    public static void main(String[] args) throws InterruptedException {
        start(Path.of(args.length > 0 ? args[0] : "run"));
        Thread.currentThread().join();
    }
}
