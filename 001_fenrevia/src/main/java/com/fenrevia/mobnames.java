/*
 * Keeps the name-display settings as static fields and implements the operator commands and the
 * naming helpers that the event handlers call. Each command changes one field, writes all four
 * settings to the overworld's saved data, then runs updateAllMobs, which clears that category's
 * type names across the level. The players' next tick passes then rename mobs near them.
 * updateMobName decides whether to show or clear the name of one mob, and hasNoOtherName guards
 * every write so that only names of the form it sets are touched. isInAnyPlayerArea lets the tick
 * handler leave alone mobs that are near another player.
 */
package com.fenrevia;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;

/**
 * Holds the live name-display settings as static fields. The commands, the tick handler and the
 * join handler all share them, and mobnamesstate keeps the saved copy.
 */
public class mobnames {
    /**
     * These defaults match the saved-data defaults, so a world without saved data behaves the same
     * before and after the load at server start.
     */
    public static boolean areEnemyNamesVisible = false;
    public static boolean areFriendNamesVisible = false;
    public static int enemyNameDistance = 10;
    public static int friendNameDistance = 10;

    /**
     * All three commands require gamemaster permission and take a single word as the type. Only
     * "enemy" and "friend" are accepted: any other word reports failure and returns 0, while
     * success returns 1.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("hidemobopen")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("type", StringArgumentType.word())
                        .executes(ctx -> {
                            String type = StringArgumentType.getString(ctx, "type");
                            ServerLevel world = ctx.getSource().getLevel();

                            if (type.equals("enemy")) {
                                areEnemyNamesVisible = true;
                                // Saving comes before the sweep, so the stored copy already holds
                                // the new flag. The sweep clears enemy type names everywhere, and
                                // each player's next tick pass shows them again near that player.
                                saveMobNamesState(world);
                                updateAllMobs(world, true);
                                ctx.getSource().sendSuccess(() -> Component.literal("Enemy mob names are now visible!"), true);
                                return 1;
                            } else if (type.equals("friend")) {
                                areFriendNamesVisible = true;
                                saveMobNamesState(world);
                                updateAllMobs(world, false);
                                ctx.getSource().sendSuccess(() -> Component.literal("Friendly mob names are now visible!"), true);
                                return 1;
                            }

                            ctx.getSource().sendFailure(Component.literal("Invalid type. Use 'enemy' or 'friend'."));
                            return 0;
                        })));

        dispatcher.register(Commands.literal("hidemobclose")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("type", StringArgumentType.word())
                        .executes(ctx -> {
                            String type = StringArgumentType.getString(ctx, "type");
                            ServerLevel world = ctx.getSource().getLevel();

                            if (type.equals("enemy")) {
                                areEnemyNamesVisible = false;
                                saveMobNamesState(world);
                                // Closing also sweeps, so names on mobs far from every player are
                                // removed at once rather than only within 100 blocks of a player.
                                updateAllMobs(world, true);
                                ctx.getSource().sendSuccess(() -> Component.literal("Enemy mob names are now hidden!"), true);
                                return 1;
                            } else if (type.equals("friend")) {
                                areFriendNamesVisible = false;
                                saveMobNamesState(world);
                                updateAllMobs(world, false);
                                ctx.getSource().sendSuccess(() -> Component.literal("Friendly mob names are now hidden!"), true);
                                return 1;
                            }

                            ctx.getSource().sendFailure(Component.literal("Invalid type. Use 'enemy' or 'friend'."));
                            return 0;
                        })));

        dispatcher.register(Commands.literal("hidemobdistance")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("type", StringArgumentType.word())
                        .then(Commands.argument("distance", IntegerArgumentType.integer(5, 50))
                                .executes(ctx -> {
                                    String type = StringArgumentType.getString(ctx, "type");
                                    int distance = IntegerArgumentType.getInteger(ctx, "distance");
                                    ServerLevel world = ctx.getSource().getLevel();

                                    if (type.equals("enemy")) {
                                        enemyNameDistance = distance;
                                        saveMobNamesState(world);
                                        // The sweep clears the old names, and the next tick passes
                                        // rename mobs using the new radius.
                                        updateAllMobs(world, true);
                                        ctx.getSource().sendSuccess(() ->
                                                Component.literal("Enemy mob name visibility distance set to " + distance + " blocks!"), true);
                                        return 1;
                                    } else if (type.equals("friend")) {
                                        friendNameDistance = distance;
                                        saveMobNamesState(world);
                                        updateAllMobs(world, false);
                                        ctx.getSource().sendSuccess(() ->
                                                Component.literal("Friendly mob name visibility distance set to " + distance + " blocks!"), true);
                                        return 1;
                                    }

                                    ctx.getSource().sendFailure(Component.literal("Invalid type. Use 'enemy' or 'friend'."));
                                    return 0;
                                }))));
    }

    private static void saveMobNamesState(ServerLevel world) {
        // Server start loads from the overworld, so the state is always stored there.
        mobnamesstate state = mobnamesstate.get(world.getServer().overworld());
        state.setEnemyVisible(areEnemyNamesVisible);
        state.setFriendVisible(areFriendNamesVisible);
        state.setEnemyDistance(enemyNameDistance);
        state.setFriendDistance(friendNameDistance);
        // Marks the data so the storage writes it on its next save; each setter above has already
        // done the same.
        state.setDirty();
    }

    public static void loadMobNamesState(ServerLevel world) {
        // Reads from the given level's data storage; at server start this is the overworld,
        // matching where saveMobNamesState writes.
        mobnamesstate state = mobnamesstate.get(world);
        areEnemyNamesVisible = state.isEnemyVisible();
        areFriendNamesVisible = state.isFriendVisible();
        enemyNameDistance = state.getEnemyDistance();
        friendNameDistance = state.getFriendDistance();
    }

    /**
     * No player is passed, so updateMobName clears the type name of every mob matched here.
     */
    private static void updateAllMobs(ServerLevel world, boolean isEnemy) {
        // Spans ±3e7 horizontally and heights -64 to 320, so the sweep covers the level's entities
        // within that height range, not only those near players.
        AABB area = new AABB(-3e7, -64, -3e7, 3e7, 320, 3e7);

        if (isEnemy) {
            // The always-true filter keeps every Monster the query returns.
            world.getEntitiesOfClass(Monster.class, area, mob -> true)
                    .forEach(entity -> updateMobName(entity, null, true));
        } else {
            world.getEntitiesOfClass(Animal.class, area, animal -> true)
                    .forEach(entity -> updateMobName(entity, null, false));
        }
    }

    /**
     * Shows the type name only when that category is visible and a player is given. With a null
     * player or a hidden category the name is always cleared. A name from elsewhere, such as a
     * name tag, is left as it is.
     */
    public static void updateMobName(Entity entity, ServerPlayer player, boolean isEnemy) {
        // Returns at once when another name is present, so a name tag is neither overwritten nor
        // hidden.
        if (!hasNoOtherName(entity)) return;
        boolean visibleFlag = isEnemy ? areEnemyNamesVisible : areFriendNamesVisible;
        int distance = isEnemy ? enemyNameDistance : friendNameDistance;

        if (visibleFlag && player != null) {
            // The description id with the "entity.minecraft." prefix removed becomes the name,
            // e.g. "entity.minecraft.zombie" gives "zombie"; an id without that prefix is used
            // whole.
            String name = entity.getType().getDescriptionId();
            entity.setCustomName(Component.literal(name.replace("entity.minecraft.", "")));
            double dist = player.distanceToSqr(entity);
            // The nearest player in the level counts, so the passes for two players agree.
            for (ServerPlayer other : ((ServerLevel) entity.level()).players()) {
                dist = Math.min(dist, other.distanceToSqr(entity));
            }
            // Compares squared distances to avoid a square root. With distance 10 the limit is
            // 100, so a mob 9 blocks away (81) shows its name, while one 11 blocks away (121)
            // keeps the name set but hidden.
            entity.setCustomNameVisible(dist <= distance * distance);
        } else {
            entity.setCustomNameVisible(false);
            entity.setCustomName(null);
        }
    }

    /**
     * True when the entity has no custom name or only the type name that updateMobName sets, so a
     * name that a player gave it is never replaced or cleared.
     */
    public static boolean hasNoOtherName(Entity entity) {
        // The comparison uses the same stripped id that updateMobName writes, so a name tag whose
        // text equals that type name, e.g. "zombie" on a zombie, also counts as no other name.
        return entity.getCustomName() == null
                || entity.getCustomName().getString().equals(entity.getType().getDescriptionId().replace("entity.minecraft.", ""));
    }

    /**
     * True when the entity lies in the cube that the tick handler searches around some player in
     * the level, so the outer ring of one player leaves the mobs that another player's pass names.
     */
    public static boolean isInAnyPlayerArea(ServerLevel world, Entity entity, int distance) {
        for (ServerPlayer player : world.players()) {
            // Each axis is checked on its own with <=, giving the same cube as the tick handler's
            // search box rather than a sphere; an empty player list returns false.
            if (Math.abs(player.getX() - entity.getX()) <= distance && Math.abs(player.getY() - entity.getY()) <= distance
                    && Math.abs(player.getZ() - entity.getZ()) <= distance) {
                return true;
            }
        }
        return false;
    }
}
