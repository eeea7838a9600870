// Stand-in for Forge's TickEvent: a player's tick has ended.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;

public class TickEvent {
    public static class PlayerTickEvent {
        public record Post(Entity player) {
        }
    }
}
