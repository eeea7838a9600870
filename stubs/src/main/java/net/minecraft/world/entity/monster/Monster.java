// Stand-in for Minecraft's Monster: a hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class Monster extends Entity {
    public Monster(EntityType type, int id) {
        super(type, id);
    }
}
