// Stand-in for Minecraft's ServerPlayer: a player known by name.
package net.minecraft.server.level;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ServerPlayer extends Entity {
    private final String name;

    /**
     * Minecraft's own ServerPlayer is built from server, level and profile instead.
     */
    public ServerPlayer(String name, int id) {
        super(new EntityType(Identifier.fromNamespaceAndPath("minecraft", "player")), id);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }
}
