// Stand-in for Minecraft's Team: name tag visibilities.
package net.minecraft.world.scores;

public abstract class Team {
    public enum Visibility { ALWAYS, NEVER }
}
