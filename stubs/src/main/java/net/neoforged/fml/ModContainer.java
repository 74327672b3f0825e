// Stand-in for the NeoForge loader's container that it hands to a mod's constructor.
package net.neoforged.fml;

/**
 * Empty in this stub, unlike NeoForge's, which holds the mod's id.
 */
public class ModContainer {
}
