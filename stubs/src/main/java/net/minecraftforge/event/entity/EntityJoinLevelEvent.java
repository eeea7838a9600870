// Stand-in for Forge's EntityJoinLevelEvent: an entity has been added to a level.
package net.minecraftforge.event.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class EntityJoinLevelEvent {
    private final Entity entity;
    private final ServerLevel level;

    public EntityJoinLevelEvent(Entity entity, ServerLevel level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerLevel getLevel() {
        return level;
    }
}
