// Stand-in for the Minecraft server's start: loads one part's entry class as its loader would, then
// runs the console lines of standard input. Usage: Main <entry class> [world folder]
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

public class Main {
    public final MinecraftServer server;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int lastEntityId;

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Main main = new Main(args[0], Path.of(args.length > 1 ? args[1] : "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); ; line = in.readLine()) {
            try {
                if (!main.line(line == null ? "stop" : line)) return;
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    public Main(String entryClass, Path worldFolder) throws ReflectiveOperationException {
        // Listeners of an earlier server in this JVM are dropped.
        MinecraftForge.EVENT_BUS.clear();
        FMLJavaModLoadingContext.get().getModEventBus().clear();
        CommandRegistrationCallback.EVENT.clear();
        ServerTickEvents.START_SERVER_TICK.clear();
        ServerTickEvents.END_SERVER_TICK.clear();
        ServerEntityLevelChangeEvents.AFTER_ENTITY_CHANGE_LEVEL.clear();
        server = new MinecraftServer(worldFolder);

        Object mod = Class.forName(entryClass).getConstructor().newInstance();
        if (mod instanceof ModInitializer initializer) {
            initializer.onInitialize();
        } else {
            FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        }

        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.tick();
    }

    // Runs one console line; false once the server has stopped.
    public boolean line(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "summon" -> {
                    String[] id = words[2].contains(":") ? words[2].split(":", 2) : new String[] {"minecraft", words[2]};
                    EntityType type = new EntityType(Identifier.fromNamespaceAndPath(id[0], id[1]));
                    Entity entity = switch (words[1]) {
                        case "monster" -> new Monster(type, ++lastEntityId);
                        case "animal" -> new Animal(type, ++lastEntityId);
                        default -> throw new IllegalArgumentException("summon monster|animal <type> <x> <y> <z>");
                    };
                    entity.setPos(Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                    server.overworld().addFreshEntity(entity);
                    System.out.println("Summoned " + entity.getId());
                }
                case "join" -> {
                    ServerPlayer player = new ServerPlayer(words[1], ++lastEntityId);
                    player.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    server.getPlayerList().getPlayers().add(player);
                    server.overworld().addFreshEntity(player);
                    System.out.println(words[1] + " joined as " + player.getId());
                }
                case "tp" -> teleport(find(words[1]), words);
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.tick();
                    }
                }
                case "entities" -> {
                    for (ServerLevel level : server.getAllLevels()) {
                        level.getAllEntities().forEach(entity -> System.out.println(describe(entity)));
                    }
                }
                case "suggest" -> System.out.println(String.join(" ",
                        dispatcher.getCompletionSuggestions(line.stripLeading().substring("suggest ".length()), console())));
                case "stop" -> {
                    server.saveAllChunks();
                    return false;
                }
                default -> dispatcher.execute(line.trim().replaceFirst("^/", ""), console());
            }
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
        return true;
    }

    private CommandSourceStack console() {
        return new CommandSourceStack(server.overworld(), 4);
    }

    private Entity find(String nameOrNumber) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (String.valueOf(entity.getId()).equals(nameOrNumber)
                        || entity instanceof ServerPlayer player && player.getScoreboardName().equals(nameOrNumber)) {
                    return entity;
                }
            }
        }
        throw new IllegalArgumentException("No entity " + nameOrNumber);
    }

    // tp <name or number> <x> <y> <z> [level]: into another level the entity joins it anew.
    private void teleport(Entity entity, String[] words) {
        ServerLevel from = entity.level();
        ServerLevel to = words.length > 5 ? server.getLevel(words[5]) : from;
        if (to == null) throw new IllegalArgumentException("No level " + words[5]);
        entity.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        if (to != from) {
            from.removeEntity(entity);
            to.addFreshEntity(entity);
            if (!(entity instanceof ServerPlayer)) {
                // Minecraft moves a non-player entity to another level by making a new entity and
                // removing the old one, so the two entity arguments differ there, while this stub
                // passes the same object as both.
                ServerEntityLevelChangeEvents.AFTER_ENTITY_CHANGE_LEVEL.invoker().afterChangeLevel(entity, entity, from, to);
            }
        }
    }

    private String describe(Entity entity) {
        String text = entity.getId() + " " + (entity instanceof ServerPlayer player ? player.getScoreboardName() : entity.getType().id())
                + " " + entity.level() + " " + entity.getX() + " " + entity.getY() + " " + entity.getZ()
                + " name=" + (entity.getCustomName() == null ? "none" : entity.getCustomName().getString())
                + " visible=" + entity.isCustomNameVisible();
        if (entity instanceof ServerPlayer player) {
            PlayerTeam team = server.getScoreboard().getPlayersTeam(player.getScoreboardName());
            text += team == null ? " team=none" : " team=" + team.getName() + " nametags=" + team.getNameTagVisibility();
        }
        return text;
    }
}
