// Stand-in for the Minecraft server: two levels, the players, the scoreboard and the tick.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MinecraftServer {
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        // Only the overworld and the nether are made, while Minecraft also has the end, and its
        // getLevel takes a ResourceKey rather than a name.
        for (String name : new String[] {"overworld", "the_nether"}) {
            levels.put(name, new ServerLevel(this, name, new DimensionDataStorage(worldFolder.resolve(name))));
        }
    }

    public ServerLevel overworld() {
        return levels.get("overworld");
    }

    public ServerLevel getLevel(String name) {
        return levels.get(name);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tick() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                entity.tickCount++;
            }
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            // Only the Post event is sent, while Forge also has a Pre event.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent.Post(player));
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void saveAllChunks() {
        for (ServerLevel level : getAllLevels()) {
            // Writes only each level's saved data, and no chunks are stored.
            level.getDataStorage().save();
        }
    }
}
