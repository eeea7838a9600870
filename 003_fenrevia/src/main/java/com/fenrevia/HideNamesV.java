/*
 * Mod entry point that subscribes itself to the Forge event bus, logs startup, and hands the
 * command dispatcher to the name-hiding command class when commands are registered.
 */
package com.fenrevia;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("fenrevia")
public class HideNamesV {
    public static final String MODID = "fenrevia";

    public HideNamesV() {
        // Without this registration the @SubscribeEvent methods below would never be called.
        MinecraftForge.EVENT_BUS.register(this);
        System.out.println("fenrevia mod initialized.");
    }

    // Log server start
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        System.out.println("fenrevia is starting on the server.");
    }

    // Register the mod's commands
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        HideNamesCommand.register(event.getDispatcher());
        System.out.println("HideNamesCommand registered.");
    }
}
