/*
 * Stores the four name settings as saved data in a level's data storage so they survive a restart.
 * get loads the stored copy through CODEC or makes a default one, and mobnames copies values in
 * and out of it. Each setter marks the data dirty so the storage writes it at the next save.
 */
package com.fenrevia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-level saved copy of the four name settings, stored under fenrevia:mob_names_state.
 */
public class mobnamesstate extends SavedData {
    private boolean enemyVisible;
    private boolean friendVisible;
    private int enemyDistance;
    private int friendDistance;

    /**
     * Each key is optional, and a missing key falls back to false or 10, the same values as the
     * no-argument constructor. The four decoded values go to the full constructor in group order.
     */
    public static final Codec<mobnamesstate> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.BOOL.optionalFieldOf("enemyVisible", false).forGetter(mobnamesstate::isEnemyVisible),
                    Codec.BOOL.optionalFieldOf("friendVisible", false).forGetter(mobnamesstate::isFriendVisible),
                    Codec.INT.optionalFieldOf("enemyDistance", 10).forGetter(mobnamesstate::getEnemyDistance),
                    Codec.INT.optionalFieldOf("friendDistance", 10).forGetter(mobnamesstate::getFriendDistance)
            ).apply(instance, mobnamesstate::new)
    );

    /**
     * Binds the id, the constructor used when nothing is stored, the codec and the LEVEL data-fix
     * type into one handle for the data storage.
     */
    public static final SavedDataType<mobnamesstate> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("fenrevia", "mob_names_state"),
            mobnamesstate::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    // Default constructor
    public mobnamesstate() {
        // Used by TYPE when a level has no stored copy yet.
        this(false, false, 10, 10);
    }

    // Fully initialized constructor
    public mobnamesstate(boolean enemyVisible, boolean friendVisible, int enemyDistance, int friendDistance) {
        this.enemyVisible = enemyVisible;
        this.friendVisible = friendVisible;
        this.enemyDistance = enemyDistance;
        this.friendDistance = friendDistance;
    }

    // Load or create the state
    public static mobnamesstate get(ServerLevel world) {
        // Returns the instance the storage already holds for this level, or the one decoded from
        // the level's save data, or a new one from the no-argument constructor.
        return world.getDataStorage().computeIfAbsent(TYPE);
    }

    // Getters and setters
    public boolean isEnemyVisible() { return enemyVisible; }
    /**
     * Without setDirty, a changed value would stay in memory and not be written at the next save.
     */
    public void setEnemyVisible(boolean enemyVisible) {
        this.enemyVisible = enemyVisible;
        this.setDirty();
    }

    public boolean isFriendVisible() { return friendVisible; }
    public void setFriendVisible(boolean friendVisible) {
        this.friendVisible = friendVisible;
        this.setDirty();
    }

    public int getEnemyDistance() { return enemyDistance; }
    public void setEnemyDistance(int enemyDistance) {
        this.enemyDistance = enemyDistance;
        this.setDirty();
    }

    public int getFriendDistance() { return friendDistance; }
    public void setFriendDistance(int friendDistance) {
        this.friendDistance = friendDistance;
        this.setDirty();
    }
}
