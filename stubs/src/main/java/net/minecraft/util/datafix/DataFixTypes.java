// Stand-in for Minecraft's DataFixTypes: the kind of saved data; the stand-in upgrades nothing.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
