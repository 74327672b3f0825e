/*
 * Mod entry point: the constructor registers a common-setup listener on the mod event bus, and
 * that listener queues folder creation and the start of folder syncing onto the setup work queue.
 */
package com.welrefen.localschematics;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod(CreateLocalSchematics.MODID)
public class CreateLocalSchematics {
    public static final String MODID = "localschematics";

    public CreateLocalSchematics(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::setup);
    }

    private void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(FolderCreationHandler::ensureSchematicsDirectory);
    }
}
