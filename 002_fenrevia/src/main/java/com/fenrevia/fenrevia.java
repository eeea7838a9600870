/*
 * Wires the mod into the server: it registers the commands defined in mobnames, loads their saved
 * settings once at startup, clears the type name from monsters and animals that move to another
 * dimension, and every 30 ticks walks the online players to show or clear type names on monsters
 * and animals around each of them. All settings live in static fields of mobnames, which the
 * commands change and this tick pass reads on each run, so a command takes effect on the next pass
 * without any restart.
 */
package com.fenrevia;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class fenrevia implements ModInitializer {
	public static final String MOD_ID = "fenrevia";
	private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("[{}] Mod start!", MOD_ID);

		// Each time the server builds its command tree, this hands the dispatcher to mobnames,
		// which adds the three commands.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			LOGGER.info("[{}] Registering commands", MOD_ID);
			mobnames.register(dispatcher, registryAccess, environment);
		});

		ServerTickEvents.START_SERVER_TICK.register(server -> {
			// The equality check makes the load run a single time; until then the static fields
			// keep their defaults of hidden and 10 blocks.
			if (server.getTickCount() == 1) {
				mobnames.loadMobNamesState(server.overworld());
			}
		});

		// Passing a null player clears the moved mob's type name. The next periodic pass shows it again
		// if a player is in range.
		ServerEntityLevelChangeEvents.AFTER_ENTITY_CHANGE_LEVEL.register((originalEntity, newEntity, origin, destination) -> {
			if (newEntity instanceof Monster monster) {
				mobnames.updateMobName(monster, null, true);
			} else if (newEntity instanceof Animal animal) {
				mobnames.updateMobName(animal, null, false);
			}
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// At the usual 20 ticks per second this pass runs every 1.5 seconds, so names lag a
			// player's movement by up to that long.
			if (server.getTickCount() % 30 != 0) return;

			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				// Each player's own level is searched, so players in different dimensions update
				// only the mobs in theirs.
				ServerLevel world = player.level();

				if (mobnames.areEnemyNamesVisible) {
					// A cube with a half-width equal to the distance; for 10 it spans 20 blocks on
					// each axis, and updateMobName then applies the narrower spherical test.
					AABB enemyArea = new AABB(
							player.getX() - mobnames.enemyNameDistance, player.getY() - mobnames.enemyNameDistance, player.getZ() - mobnames.enemyNameDistance,
							player.getX() + mobnames.enemyNameDistance, player.getY() + mobnames.enemyNameDistance, player.getZ() + mobnames.enemyNameDistance
					);
					for (Monster entity : world.getEntitiesOfClass(Monster.class, enemyArea)) {
						mobnames.updateMobName(entity, player, true);
					}
					// Inflating by twice the distance gives a half-width of three times the
					// distance; for example, 10 becomes ±30. Mobs in that shell but outside every
					// player's inner cube lose the type name, so they don't keep names after the
					// player walks away.
					AABB largerEnemyArea = enemyArea.inflate(mobnames.enemyNameDistance * 2);
					for (Monster entity : world.getEntitiesOfClass(Monster.class, largerEnemyArea)) {
						if (!enemyArea.contains(entity.getX(), entity.getY(), entity.getZ()) && mobnames.hasNoOtherName(entity)
								&& !mobnames.isInAnyPlayerArea(world, entity, mobnames.enemyNameDistance)) {
							entity.setCustomNameVisible(false);
							entity.setCustomName(null);
						}
					}
				} else {
					// When the category is off, type names are cleared within 100 blocks of each
					// player on every pass.
					AABB largeArea = new AABB(
							player.getX() - 100, player.getY() - 100, player.getZ() - 100,
							player.getX() + 100, player.getY() + 100, player.getZ() + 100
					);
					for (Monster entity : world.getEntitiesOfClass(Monster.class, largeArea)) {
						// Names that a player gave, such as from a name tag, are skipped here too.
						if (!mobnames.hasNoOtherName(entity)) continue;
						entity.setCustomNameVisible(false);
						entity.setCustomName(null);
					}
				}

				// Animals follow the same steps as monsters, using the friend flag and the friend
				// distance.
				if (mobnames.areFriendNamesVisible) {
					AABB friendArea = new AABB(
							player.getX() - mobnames.friendNameDistance, player.getY() - mobnames.friendNameDistance, player.getZ() - mobnames.friendNameDistance,
							player.getX() + mobnames.friendNameDistance, player.getY() + mobnames.friendNameDistance, player.getZ() + mobnames.friendNameDistance
					);
					for (Animal entity : world.getEntitiesOfClass(Animal.class, friendArea)) {
						mobnames.updateMobName(entity, player, false);
					}
					AABB largerFriendArea = friendArea.inflate(mobnames.friendNameDistance * 2);
					for (Animal entity : world.getEntitiesOfClass(Animal.class, largerFriendArea)) {
						if (!friendArea.contains(entity.getX(), entity.getY(), entity.getZ()) && mobnames.hasNoOtherName(entity)
								&& !mobnames.isInAnyPlayerArea(world, entity, mobnames.friendNameDistance)) {
							entity.setCustomNameVisible(false);
							entity.setCustomName(null);
						}
					}
				} else {
					AABB largeArea = new AABB(
							player.getX() - 100, player.getY() - 100, player.getZ() - 100,
							player.getX() + 100, player.getY() + 100, player.getZ() + 100
					);
					for (Animal entity : world.getEntitiesOfClass(Animal.class, largeArea)) {
						if (!mobnames.hasNoOtherName(entity)) continue;
						entity.setCustomNameVisible(false);
						entity.setCustomName(null);
					}
				}
			}
		});
	}
}
