/*
 * Holds the naming settings as static fields shared with the tick handler, the operator commands
 * that change them, the logic that sets or clears a mob's type name, and a saved-data record that
 * keeps the settings in the overworld. Each command changes one field, writes all four settings to
 * the saved data, then sweeps the matching category with a null player, which clears every type
 * name in it; the tick handler's next periodic pass shows names again near players. A custom name
 * counts as this code's own only when its text equals the mob's translated type name, and any
 * other name is never touched.
 */
package com.fenrevia;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;

public class mobnames {
    /**
     * Defaults hold until loadMobNamesState copies the saved values in; distances are in blocks,
     * and the commands only accept 5 to 50.
     */
    public static boolean areEnemyNamesVisible = false;
    public static boolean areFriendNamesVisible = false;
    public static int enemyNameDistance = 10;
    public static int friendNameDistance = 10;

    /**
     * Suggestions only help with typing; any single word is still accepted by the parser and then
     * rejected by the handler with an error message.
     */
    private static final SuggestionProvider<CommandSourceStack> TYPE_SUGGESTIONS = (context, builder) -> {
        builder.suggest("enemy");
        builder.suggest("friend");
        return builder.buildFuture();
    };

    public static void register(
            CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext registryAccess,
            Commands.CommandSelection environment) {

        // Each command needs gamemaster permission; the executes on the literal runs only when no
        // type is given and returns 0 as a failure.
        dispatcher.register(Commands.literal("hidemobopen")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("type", StringArgumentType.word())
                        .suggests(TYPE_SUGGESTIONS)
                        .executes(context -> {
                            String type = StringArgumentType.getString(context, "type");
                            ServerLevel world = context.getSource().getLevel();
                            if (type.equals("enemy")) {
                                // Turning a category on first clears it through updateAllMobs; the
                                // names appear at the next tick pass for mobs near a player.
                                areEnemyNamesVisible = true;
                                saveMobNamesState(world);
                                updateAllMobs(world, true);
                                context.getSource().sendSuccess(() -> Component.literal("Enemy mob names are now visible!"), true);
                                return 1;
                            } else if (type.equals("friend")) {
                                areFriendNamesVisible = true;
                                saveMobNamesState(world);
                                updateAllMobs(world, false);
                                context.getSource().sendSuccess(() -> Component.literal("Friendly mob names are now visible!"), true);
                                return 1;
                            } else {
                                context.getSource().sendFailure(Component.literal("Invalid type. Use 'enemy' or 'friend'."));
                                return 0;
                            }
                        })
                )
                .executes(context -> {
                    context.getSource().sendFailure(Component.literal("Please specify a type: 'enemy' or 'friend'."));
                    return 0;
                })
        );

        // Hiding clears the names across the level at once; afterwards the tick's 100-block sweep
        // keeps clearing them around players.
        dispatcher.register(Commands.literal("hidemobclose")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("type", StringArgumentType.word())
                        .suggests(TYPE_SUGGESTIONS)
                        .executes(context -> {
                            String type = StringArgumentType.getString(context, "type");
                            ServerLevel world = context.getSource().getLevel();
                            if (type.equals("enemy")) {
                                areEnemyNamesVisible = false;
                                saveMobNamesState(world);
                                updateAllMobs(world, true);
                                context.getSource().sendSuccess(() -> Component.literal("Enemy mob names are now hidden!"), true);
                                return 1;
                            } else if (type.equals("friend")) {
                                areFriendNamesVisible = false;
                                saveMobNamesState(world);
                                updateAllMobs(world, false);
                                context.getSource().sendSuccess(() -> Component.literal("Friendly mob names are now hidden!"), true);
                                return 1;
                            } else {
                                context.getSource().sendFailure(Component.literal("Invalid type. Use 'enemy' or 'friend'."));
                                return 0;
                            }
                        })
                )
                .executes(context -> {
                    context.getSource().sendFailure(Component.literal("Please specify a type: 'enemy' or 'friend'."));
                    return 0;
                })
        );

        dispatcher.register(Commands.literal("hidemobdistance")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("type", StringArgumentType.word())
                        .suggests(TYPE_SUGGESTIONS)
                        .then(Commands.argument("distance", IntegerArgumentType.integer(5, 50))
                                .executes(context -> {
                                    String type = StringArgumentType.getString(context, "type");
                                    int distance = IntegerArgumentType.getInteger(context, "distance");
                                    ServerLevel world = context.getSource().getLevel();
                                    if (type.equals("enemy")) {
                                        enemyNameDistance = distance;
                                        saveMobNamesState(world);
                                        updateAllMobs(world, true);
                                        context.getSource().sendSuccess(() -> Component.literal("Enemy mob name visibility distance set to " + distance + " blocks!"), true);
                                        return 1;
                                    } else if (type.equals("friend")) {
                                        friendNameDistance = distance;
                                        saveMobNamesState(world);
                                        updateAllMobs(world, false);
                                        context.getSource().sendSuccess(() -> Component.literal("Friendly mob name visibility distance set to " + distance + " blocks!"), true);
                                        return 1;
                                    } else {
                                        context.getSource().sendFailure(Component.literal("Invalid type. Use 'enemy' or 'friend'."));
                                        return 0;
                                    }
                                })
                        )
                )
                .executes(context -> {
                    context.getSource().sendFailure(Component.literal("Please specify a type and distance."));
                    return 0;
                })
        );
    }

    /**
     * All four settings are written together, so the saved record always mirrors the static
     * fields; setDirty marks it for writing at the next world save, since the setters don't do
     * that themselves.
     */
    private static void saveMobNamesState(ServerLevel world) {
        // State is loaded from the overworld, so it is always stored there
        MobNamesState20 state = MobNamesState20.get(world.getServer().overworld());
        state.setEnemyVisible(areEnemyNamesVisible);
        state.setFriendVisible(areFriendNamesVisible);
        state.setEnemyDistance(enemyNameDistance);
        state.setFriendDistance(friendNameDistance);
        state.setDirty();
    }

    /**
     * Called with the overworld at startup; if no record was saved, computeIfAbsent creates one
     * from the no-argument constructor, so the fields reset to hidden and 10 blocks.
     */
    public static void loadMobNamesState(ServerLevel world) {
        MobNamesState20 state = MobNamesState20.get(world);
        areEnemyNamesVisible = state.isEnemyVisible();
        areFriendNamesVisible = state.isFriendVisible();
        enemyNameDistance = state.getEnemyDistance();
        friendNameDistance = state.getFriendDistance();
    }

    /**
     * Passing a null player always takes the hide branch of updateMobName. Every matching mob in
     * the box loses its type name here, and the periodic tick shows names again near players.
     */
    private static void updateAllMobs(ServerLevel world, boolean isEnemy) {
        // Box spanning the whole world horizontally and the full build height
        AABB box = new AABB(-3e7, -64, -3e7, 3e7, 320, 3e7);
        if (isEnemy) {
            for (Monster entity : world.getEntitiesOfClass(Monster.class, box)) {
                updateMobName(entity, null, true);
            }
        } else {
            for (Animal entity : world.getEntitiesOfClass(Animal.class, box)) {
                updateMobName(entity, null, false);
            }
        }
    }

    /**
     * Shows the mob's type name only while the player is within the configured radius. The radius
     * is a sphere, not the cube the callers search. With a null player, or with the category
     * turned off, the name is hidden and cleared. A name from elsewhere, such as a name tag, stays.
     */
    public static void updateMobName(Entity entity, ServerPlayer player, boolean isEnemy) {
        // A mob with a name from elsewhere is left entirely untouched, whether the category is on
        // or off.
        if (!hasNoOtherName(entity)) return;
        boolean visibleFlag = isEnemy ? areEnemyNamesVisible : areFriendNamesVisible;
        int distance = isEnemy ? enemyNameDistance : friendNameDistance;
        // This gives the entity its type's translated name.
        if (visibleFlag && player != null) {
            entity.setCustomName(Component.translatable(entity.getType().getDescriptionId()));
            // The name is set before the distance test, so a mob inside the searched cube but
            // beyond the sphere keeps the text with its visibility off.
            double distanceSq = player.distanceToSqr(entity);
            // The nearest player in the level counts, so the passes for two players agree.
            for (ServerPlayer other : ((ServerLevel) entity.level()).players()) {
                distanceSq = Math.min(distanceSq, other.distanceToSqr(entity));
            }
            // Squared distances avoid a square root; for distance 10 the limit is 100, so a
            // nearest player 8 blocks away (64) shows the name and one 11 blocks away (121) does
            // not.
            entity.setCustomNameVisible(distanceSq <= (double) distance * distance);
        } else {
            entity.setCustomNameVisible(false);
            // Only the type name set here reaches this line, so setting null removes just that.
            entity.setCustomName(null);
        }
    }

    /**
     * True when the entity has no custom name or only the type name that updateMobName sets, so a
     * name that a player gave it is never replaced or cleared.
     */
    public static boolean hasNoOtherName(Entity entity) {
        // Both sides are compared as plain text, so a player-given name that reads exactly like
        // the type name is treated as this code's own and may be cleared.
        return entity.getCustomName() == null
                || entity.getCustomName().getString().equals(Component.translatable(entity.getType().getDescriptionId()).getString());
    }

    /**
     * True when the entity lies in the cube that the tick pass searches around some player in the
     * level, so the outer ring of one player leaves the mobs that another player's pass names.
     */
    public static boolean isInAnyPlayerArea(ServerLevel world, Entity entity, int distance) {
        // A per-axis test, so it mirrors the cube the tick pass searches rather than the sphere
        // updateMobName uses; with distance 10, a mob 10 blocks off on every axis still counts.
        for (ServerPlayer player : world.players()) {
            if (Math.abs(player.getX() - entity.getX()) <= distance && Math.abs(player.getY() - entity.getY()) <= distance
                    && Math.abs(player.getZ() - entity.getZ()) <= distance) {
                return true;
            }
        }
        // With no players in the level the loop does nothing, and the entity counts as outside
        // every area.
        return false;
    }

    /**
     * Persistent copy of the four settings, stored per level but only read and written through the
     * overworld by loadMobNamesState and saveMobNamesState.
     */
    public static class MobNamesState20 extends SavedData {
        /**
         * Same defaults as the static fields in mobnames, used when no record exists yet.
         */
        private boolean enemyVisible = false;
        private boolean friendVisible = false;
        private int enemyDistance = 10;
        private int friendDistance = 10;

        public MobNamesState20() {}

        /**
         * Used by the codec to rebuild a record from saved data, with arguments in the order the
         * codec's fields are grouped.
         */
        public MobNamesState20(boolean enemyVisible, boolean friendVisible, int enemyDistance, int friendDistance) {
            this.enemyVisible = enemyVisible;
            this.friendVisible = friendVisible;
            this.enemyDistance = enemyDistance;
            this.friendDistance = friendDistance;
        }

        /**
         * Each field is stored under its own key and read back through the four-argument
         * constructor; with fieldOf, every key must be present for decoding to succeed.
         */
        public static final Codec<MobNamesState20> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.fieldOf("enemyVisible").forGetter(s -> s.enemyVisible),
                Codec.BOOL.fieldOf("friendVisible").forGetter(s -> s.friendVisible),
                Codec.INT.fieldOf("enemyDistance").forGetter(s -> s.enemyDistance),
                Codec.INT.fieldOf("friendDistance").forGetter(s -> s.friendDistance)
        ).apply(instance, MobNamesState20::new));

        /**
         * The identifier names the stored record, the no-argument constructor supplies a fresh
         * default record, and CODEC reads and writes it.
         */
        public static final SavedDataType<MobNamesState20> TYPE = new SavedDataType<>(
                Identifier.fromNamespaceAndPath("fenrevia", "mob_names_state"),
                MobNamesState20::new,
                CODEC,
                null
        );

        /**
         * Returns the record already held by this level's data storage, or creates and registers a
         * default one if none is stored.
         */
        public static MobNamesState20 get(ServerLevel world) {
            return world.getDataStorage().computeIfAbsent(TYPE);
        }

        public boolean isEnemyVisible() {
            return enemyVisible;
        }

        /**
         * Setters change only the field; the caller must call setDirty for the change to be saved.
         */
        public void setEnemyVisible(boolean visible) {
            this.enemyVisible = visible;
        }

        public boolean isFriendVisible() {
            return friendVisible;
        }

        public void setFriendVisible(boolean visible) {
            this.friendVisible = visible;
        }

        /**
         * Distances are stored as given; the bounds from the command are not checked again here or
         * on load.
         */
        public int getEnemyDistance() {
            return enemyDistance;
        }

        public void setEnemyDistance(int distance) {
            this.enemyDistance = distance;
        }

        public int getFriendDistance() {
            return friendDistance;
        }

        public void setFriendDistance(int distance) {
            this.friendDistance = distance;
        }
    }
}
