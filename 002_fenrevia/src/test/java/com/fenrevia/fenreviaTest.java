/*
 * Exercises the fenrevia mob-name mod on a console-driven Main server whose world is a fresh
 * temporary folder. It covers the hidemob commands, their suggestions and messages, the naming
 * pass and the saved settings file. start() builds a server with one player and two mobs, run()
 * feeds console lines with System.out redirected into a buffer, and entity() picks one entity's
 * name and visibility from the entities listing. The settings sit in static fields of mobnames,
 * which outlive a single Main.
 */
package com.fenrevia;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class fenreviaTest {
    static final Path STATE = Path.of("overworld/data/fenrevia/mob_names_state.txt");

    @TempDir
    Path world;

    // Runs console lines as typed and returns what they print.
    static String run(Main main, String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) main.line(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    // The entities line of entity number id, from its custom name on.
    static String entity(Main main, int id) {
        // Matching the id plus a space keeps id 2 from also matching 20, and orElseThrow fails the
        // test when the id is not listed.
        String line = run(main, "entities").lines().filter(l -> l.startsWith(id + " ")).findFirst().orElseThrow();
        return line.substring(line.indexOf("name="));
    }

    // Player 1 at the origin, zombie 2 at (6, 0, 8), cow 3 at (3, 0, 3); the server has run tick 1.
    Main start() throws Exception {
        Main main = new Main("com.fenrevia.fenrevia", world);
        run(main, "join Steve 0 64 0", "summon monster zombie 6 64 8", "summon animal cow 3 64 3");
        return main;
    }

    @Test
    void loadLogsAndRegistersCommands() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            new Main("com.fenrevia.fenrevia", world);
        } finally {
            System.setErr(err);
        }
        assertTrue(logged.toString().contains("[fenrevia] Mod start!"));
        assertTrue(logged.toString().contains("[fenrevia] Registering commands"));
    }

    @Test
    void openShowsTranslatableNamesOfThatKindToGamemasters() throws Exception {
        Main main = start();
        run(main, "summon monster zombie 1 64 1");
        // Index 3 is the fourth entity created, the zombie just summoned next to the player.
        main.server.overworld().getAllEntities().get(3).setCustomName(Component.literal("Bob"));
        // A level 1 source fails the command's requirement, so the dispatcher finds no node for
        // the word and throws.
        assertThrows(CommandSyntaxException.class,
                () -> main.dispatcher.execute("hidemobopen enemy", new CommandSourceStack(main.server.overworld(), 1)));
        // The pass at tick 30 runs before the command, so the names checked below come from the
        // pass at tick 60.
        assertTrue(run(main, "tick 29", "hidemobopen enemy", "tick 30").contains("Enemy mob names are now visible!"));
        assertEquals("name=entity.minecraft.zombie visible=true", entity(main, 2));
        // Though it is in range, the custom-named zombie keeps its name and stays hidden.
        assertEquals("name=Bob visible=false", entity(main, 4));
        assertEquals("name=none visible=false", entity(main, 3));
        run(main, "hidemobopen friend", "tick 30");
        assertEquals("name=entity.minecraft.cow visible=true", entity(main, 3));
    }

    @Test
    void closeClearsNamesAtOnce() throws Exception {
        Main main = start();
        run(main, "hidemobopen enemy", "tick 29", "tp Steve 1000 64 0");
        // No tick runs before this check, and the player is 1000 blocks away, so the command
        // itself clears the name.
        assertTrue(run(main, "hidemobclose enemy").contains("Enemy mob names are now hidden!"));
        assertEquals("name=none visible=false", entity(main, 2));
    }

    @Test
    void distanceWidensTheCubeWithinItsBounds() throws Exception {
        Main main = start();
        // At x=15 the zombie is five blocks past the default enemy distance of 10, so the pass at
        // tick 30 skips it.
        run(main, "hidemobopen enemy", "tp 2 15 64 0", "tick 29");
        assertEquals("name=none visible=false", entity(main, 2));
        run(main, "hidemobdistance enemy 20", "tick 30");
        assertEquals("name=entity.minecraft.zombie visible=true", entity(main, 2));
        // 60 is out of bounds, so the distance stays at 20.
        assertTrue(run(main, "hidemobdistance enemy 60").contains("between 5 and 50"));
        assertEquals(20, mobnames.enemyNameDistance);
    }

    @Test
    void wrongOrMissingWordsFailWithTheirMessage() throws Exception {
        Main main = start();
        assertEquals("Invalid type. Use 'enemy' or 'friend'.", run(main, "hidemobclose boss").trim());
        assertEquals("Please specify a type: 'enemy' or 'friend'.", run(main, "hidemobopen").trim());
        assertEquals("Please specify a type: 'enemy' or 'friend'.", run(main, "hidemobclose").trim());
        assertEquals("Please specify a type and distance.", run(main, "hidemobdistance").trim());
        // None of the failing lines changed a setting, and stopping then writes no state file.
        run(main, "stop");
        assertFalse(Files.exists(world.resolve(STATE)));
    }

    @Test
    void typeIsSuggested() throws Exception {
        Main main = start();
        // The trailing space leaves an empty word to complete, so both types are offered.
        assertEquals("enemy friend", run(main, "suggest hidemobopen ").trim());
        assertEquals("friend", run(main, "suggest hidemobdistance f").trim());
    }

    @Test
    void settingsSavedInTheOverworldAreLiveAfterTheFirstTick() throws Exception {
        Main main = start();
        run(main, "hidemobdistance friend 30", "hidemobopen enemy", "stop");
        // The statics outlive the first server, so they get other values here to prove the new
        // server reads the file.
        mobnames.friendNameDistance = 10;
        mobnames.areEnemyNamesVisible = false;
        new Main("com.fenrevia.fenrevia", world);
        assertEquals(30, mobnames.friendNameDistance);
        assertTrue(mobnames.areEnemyNamesVisible);
    }

    @Test
    void savedFileMissingAFieldFallsBackToAllDefaults() throws Exception {
        Files.createDirectories(world.resolve(STATE).getParent());
        // friendDistance is missing, so even the valid enemyDistance=30 is dropped and every field
        // takes its default.
        Files.writeString(world.resolve(STATE), "enemyVisible=true\nfriendVisible=true\nenemyDistance=30\n");
        new Main("com.fenrevia.fenrevia", world);
        assertFalse(mobnames.areEnemyNamesVisible || mobnames.areFriendNamesVisible);
        assertEquals(10, mobnames.enemyNameDistance);
    }

    @Test
    void mobMovedToAnotherLevelLosesItsName() throws Exception {
        Main main = start();
        // No tick follows the move to the nether, so the move itself clears the name set at tick
        // 30.
        run(main, "hidemobopen enemy", "tick 29", "tp 2 6 64 8 the_nether");
        assertEquals("name=none visible=false", entity(main, 2));
    }

    @Test
    void passRunsOnEveryThirtiethServerTickAroundEachPlayer() throws Exception {
        Main main = start();
        // Alex is 4 with husk 5 three blocks off, Ann is 6, and zombie 7 is five blocks from
        // Steve; tick 28 brings the server to tick 29, before any pass.
        run(main, "hidemobopen enemy", "join Alex 500 64 0", "summon monster husk 503 64 0", "join Ann 8 64 -4",
                "summon monster zombie 0 64 5", "tick 28");
        assertEquals("name=none visible=false", entity(main, 2));
        run(main, "tick 1");
        assertEquals("name=entity.minecraft.zombie visible=true", entity(main, 2));
        assertEquals("name=entity.minecraft.husk visible=true", entity(main, 5));
        assertEquals("name=entity.minecraft.zombie visible=true", entity(main, 7));
        // With Steve at z=26, zombie 2 at (6, 8) is 18 off on z, and it is 12 from Ann at (8, -4),
        // both beyond 10, so the pass at tick 60 clears it.
        run(main, "tp Steve 0 64 26", "tick 30");
        assertEquals("name=none visible=false", entity(main, 2));
    }
}
