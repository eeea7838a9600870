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
        // Registers this instance so its @SubscribeEvent methods receive Forge bus events.
        MinecraftForge.EVENT_BUS.register(this);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("[{}] Mod initializing!", MOD_ID);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        mobpickleakin.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Fills the static fields from the overworld's data storage before any player ticks.
        ServerLevel world = event.getServer().overworld();
        mobpickleakin.loadMobNamesState(world);
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Only server-side levels are handled. Client copies of entities are left alone.
        if (!(event.getLevel() instanceof ServerLevel)) return;

        // With no player passed, a spawning Monster or Animal has its type name cleared. A name
        // from elsewhere, such as a name tag, stays.
        if (entity instanceof Monster) {
            mobpickleakin.updateMobName(entity, null, true);
        } else if (entity instanceof Animal) {
            mobpickleakin.updateMobName(entity, null, false);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player() instanceof ServerPlayer player) {
            // Runs once every 30 ticks per player, which is 1.5 seconds at 20 ticks per second, to
            // limit entity scans.
            if (player.tickCount % 30 != 0) return;

            if (!(player.level() instanceof ServerLevel)) return;

            ServerLevel world = (ServerLevel) player.level();

            // Handle enemies
            if (mobpickleakin.areEnemyNamesVisible) {
                // A cube around the player with half-width equal to the distance, e.g. 10 gives a
                // 20-block cube. Its corners lie beyond the distance, so the spherical check in
                // updateMobName decides visibility.
                AABB box = new AABB(
                        player.getX() - mobpickleakin.enemyNameDistance,
                        player.getY() - mobpickleakin.enemyNameDistance,
                        player.getZ() - mobpickleakin.enemyNameDistance,
                        player.getX() + mobpickleakin.enemyNameDistance,
                        player.getY() + mobpickleakin.enemyNameDistance,
                        player.getZ() + mobpickleakin.enemyNameDistance
                );

                for (Entity entity : world.getEntitiesOfClass(Monster.class, box)) {
                    mobpickleakin.updateMobName(entity, player, true);
                }

                // Grows the box by twice the distance on every side, e.g. 10 reaches 30 blocks
                // from the player. Mobs outside every player's inner cube get their type names
                // cleared.
                AABB visibleBox = box.inflate(mobpickleakin.enemyNameDistance * 2);
                for (Entity entity : world.getEntitiesOfClass(Monster.class, visibleBox)) {
                    if (!box.contains(entity.getX(), entity.getY(), entity.getZ()) && mobpickleakin.hasNoOtherName(entity)
                            && !mobpickleakin.isInAnyPlayerArea(world, entity, mobpickleakin.enemyNameDistance)) {
                        entity.setCustomNameVisible(false);
                        entity.setCustomName(null);
                    }
                }
            } else {
                // With enemy names off, clears type names within 100 blocks of the player's
                // bounding box on every run.
                AABB allEntities = player.getBoundingBox().inflate(100);
                for (Entity entity : world.getEntitiesOfClass(Monster.class, allEntities)) {
                    if (!mobpickleakin.hasNoOtherName(entity)) continue;
                    entity.setCustomNameVisible(false);
                    entity.setCustomName(null);
                }
            }

            // Handle friendly mobs (same logic as enemies)
            if (mobpickleakin.areFriendNamesVisible) {
                AABB friendBox = new AABB(
                        player.getX() - mobpickleakin.friendNameDistance,
                        player.getY() - mobpickleakin.friendNameDistance,
                        player.getZ() - mobpickleakin.friendNameDistance,
                        player.getX() + mobpickleakin.friendNameDistance,
                        player.getY() + mobpickleakin.friendNameDistance,
                        player.getZ() + mobpickleakin.friendNameDistance
                );

                for (Entity entity : world.getEntitiesOfClass(Animal.class, friendBox)) {
                    mobpickleakin.updateMobName(entity, player, false);
                }

                // Same outer ring as for enemies, sized by the friend distance.
                AABB visibleFriendBox = friendBox.inflate(mobpickleakin.friendNameDistance * 2);
                for (Entity entity : world.getEntitiesOfClass(Animal.class, visibleFriendBox)) {
                    if (!friendBox.contains(entity.getX(), entity.getY(), entity.getZ()) && mobpickleakin.hasNoOtherName(entity)
                            && !mobpickleakin.isInAnyPlayerArea(world, entity, mobpickleakin.friendNameDistance)) {
                        entity.setCustomNameVisible(false);
                        entity.setCustomName(null);
                    }
                }
            } else {
                AABB allAnimals = player.getBoundingBox().inflate(100);
                for (Entity entity : world.getEntitiesOfClass(Animal.class, allAnimals)) {
                    if (!mobpickleakin.hasNoOtherName(entity)) continue;
                    entity.setCustomNameVisible(false);
                    entity.setCustomName(null);
                }
            }
        }
    }
}
