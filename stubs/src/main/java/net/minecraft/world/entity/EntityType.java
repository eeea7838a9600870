// Stand-in for Minecraft's EntityType: a kind of entity, known by its id.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

public record EntityType(Identifier id) {
    public String getDescriptionId() {
        return "entity." + id.namespace() + "." + id.path();
    }
}
