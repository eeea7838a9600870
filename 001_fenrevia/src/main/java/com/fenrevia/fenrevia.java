/*
 * Connects the mod to Forge's event buses and drives the mob name display for monsters and
 * animals. The constructor registers the instance on the game bus so the @SubscribeEvent methods
 * receive events, and it adds the setup listener on the mod bus. Commands are registered first,
 * and the saved settings are loaded from the overworld when the server starts. After that, each
 * player's tick periodically names Monster and Animal entities near that player and clears the
 * names in a ring around them. When a category is off, its type names are cleared in a wide area
 * instead. All settings live in static fields of mobnames, which these handlers read.
 */
package com.fenrevia;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(fenrevia.MOD_ID)
public class fenrevia {
    public static final String MOD_ID = "fenrevia";
    private static final Logger LOGGER = LogUtils.getLogger();

    public fenrevia() {
        // Registering the instance, not the class, is what lets the non-static @SubscribeEvent
        // methods below receive command, join and tick events.
        MinecraftForge.EVENT_BUS.register(this);
        // The common setup listener goes on the mod bus instead, and it only logs a line.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("[{}] Mod initializing!", MOD_ID);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        mobnames.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Copies the saved settings into the static fields of mobnames before any player ticks; a
        // world with no saved data gets the defaults of false and 10.
        mobnames.loadMobNamesState(event.getServer().overworld());
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Names are only changed on the server side; events from a client level return here.
        if (!(event.getLevel() instanceof ServerLevel)) return;

        // With no player passed, a spawning Monster or Animal has its type name cleared. A name
        // from elsewhere, such as a name tag, stays.
        if (entity instanceof Monster) {
            mobnames.updateMobName(entity, null, true);
        } else if (entity instanceof Animal) {
            mobnames.updateMobName(entity, null, false);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player() instanceof ServerPlayer player) {
            // Each player runs the pass on its own tick counter, once every 30 ticks, which at the
            // normal 20 ticks per second is every 1.5 seconds.
            if (player.tickCount % 30 != 0) return;

            if (!(player.level() instanceof ServerLevel)) return;

            ServerLevel world = player.level();

            // Handle enemies
            if (mobnames.areEnemyNamesVisible) {
                // A cube centred on the player with half-width enemyNameDistance, e.g. 10 gives a
                // 20-block cube.
                AABB box = new AABB(
                        player.getX() - mobnames.enemyNameDistance,
                        player.getY() - mobnames.enemyNameDistance,
                        player.getZ() - mobnames.enemyNameDistance,
                        player.getX() + mobnames.enemyNameDistance,
                        player.getY() + mobnames.enemyNameDistance,
                        player.getZ() + mobnames.enemyNameDistance
                );

                for (Entity entity : world.getEntitiesOfClass(Monster.class, box)) {
                    // Whether a name is shown also depends on the squared-distance check in
                    // updateMobName, so a mob in a corner of the cube can be named but hidden.
                    mobnames.updateMobName(entity, player, true);
                }

                // Grows the box by twice the distance on every side, e.g. 10 reaches 30 blocks
                // from the player. Mobs outside every player's inner cube get their type names
                // cleared.
                AABB outerBox = box.inflate(mobnames.enemyNameDistance * 2);
                for (Entity entity : world.getEntitiesOfClass(Monster.class, outerBox)) {
                    // A mob is cleared only when it sits in the ring outside this player's cube,
                    // still carries just its type name, and lies outside the cube of every player
                    // in the level, so one player's ring does not undo another player's names.
                    if (!box.contains(entity.getX(), entity.getY(), entity.getZ()) && mobnames.hasNoOtherName(entity)
                            && !mobnames.isInAnyPlayerArea(world, entity, mobnames.enemyNameDistance)) {
                        entity.setCustomNameVisible(false);
                        entity.setCustomName(null);
                    }
                }
            } else {
                // With enemy names off, clears type names within 100 blocks of the player's
                // bounding box on every run.
                AABB clearBox = player.getBoundingBox().inflate(100);
                for (Entity entity : world.getEntitiesOfClass(Monster.class, clearBox)) {
                    // Mobs carrying a name from elsewhere are skipped, so only the type name is
                    // ever removed.
                    if (!mobnames.hasNoOtherName(entity)) continue;
                    entity.setCustomNameVisible(false);
                    entity.setCustomName(null);
                }
            }

            // Handle friendly mobs (same logic as enemies)
            if (mobnames.areFriendNamesVisible) {
                AABB friendBox = new AABB(
                        player.getX() - mobnames.friendNameDistance,
                        player.getY() - mobnames.friendNameDistance,
                        player.getZ() - mobnames.friendNameDistance,
                        player.getX() + mobnames.friendNameDistance,
                        player.getY() + mobnames.friendNameDistance,
                        player.getZ() + mobnames.friendNameDistance
                );

                for (Entity entity : world.getEntitiesOfClass(Animal.class, friendBox)) {
                    mobnames.updateMobName(entity, player, false);
                }

                // For friendNameDistance 10 the ring reaches 30 blocks from the player, the same
                // as for enemies.
                AABB outerFriendBox = friendBox.inflate(mobnames.friendNameDistance * 2);
                for (Entity entity : world.getEntitiesOfClass(Animal.class, outerFriendBox)) {
                    if (!friendBox.contains(entity.getX(), entity.getY(), entity.getZ()) && mobnames.hasNoOtherName(entity)
                            && !mobnames.isInAnyPlayerArea(world, entity, mobnames.friendNameDistance)) {
                        entity.setCustomNameVisible(false);
                        entity.setCustomName(null);
                    }
                }
            } else {
                // With friend names off, every Animal within 100 blocks of the player's bounding
                // box that still has only its type name loses it on each run.
                AABB clearFriendBox = player.getBoundingBox().inflate(100);
                for (Entity entity : world.getEntitiesOfClass(Animal.class, clearFriendBox)) {
                    if (!mobnames.hasNoOtherName(entity)) continue;
                    entity.setCustomNameVisible(false);
                    entity.setCustomName(null);
                }
            }
        }
    }
}
