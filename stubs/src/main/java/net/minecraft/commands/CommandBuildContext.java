// Stand-in for Minecraft's CommandBuildContext: handed to command registration, read by no part.
package net.minecraft.commands;

public class CommandBuildContext {
}
