// Stand-in for Minecraft's Animal: a friendly mob.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class Animal extends Entity {
    public Animal(EntityType type, int id) {
        super(type, id);
    }
}
