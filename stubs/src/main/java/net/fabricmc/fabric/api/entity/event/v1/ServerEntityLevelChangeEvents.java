// Stand-in for Fabric API's ServerEntityLevelChangeEvents: a non-player entity has moved to another level.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ServerEntityLevelChangeEvents {
    public static final Event<AfterEntityChange> AFTER_ENTITY_CHANGE_LEVEL = new Event<>(listeners -> (originalEntity, newEntity, origin, destination) ->
            listeners.forEach(listener -> listener.afterChangeLevel(originalEntity, newEntity, origin, destination)));

    @FunctionalInterface
    public interface AfterEntityChange {
        void afterChangeLevel(Entity originalEntity, Entity newEntity, ServerLevel origin, ServerLevel destination);
    }
}
