/*
 * Checks the mob-name commands, the tick pass and the saved state by driving a console-style Main
 * harness over a temporary world. Each test calls start() to build the same scene, then issues
 * command lines, advances ticks and reads back entity lines, saved files or the static fields of
 * mobnames. Output is captured by swapping System.out or System.err for a buffer and restoring it
 * afterwards. The static settings persist in the JVM, so the restart test resets them first to
 * prove the values come from disk.
 */
package com.fenrevia;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class fenreviaTest {
    /**
     * JUnit gives each test a fresh directory, so a saved-state file written by one test never
     * shows up in another's file checks.
     */
    @TempDir
    Path world;

    // Runs console lines as typed and returns what they print.
    static String run(Main main, String... lines) {
        // The real stream is kept so it can be restored after capture.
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
        // The trailing space keeps id 2 from matching a line for id 20, and orElseThrow fails the
        // test when the id is missing.
        String line = run(main, "entities").lines().filter(l -> l.startsWith(id + " ")).findFirst().orElseThrow();
        // Cutting at "name=" limits the assertions to the name and visibility fields.
        return line.substring(line.indexOf("name="));
    }

    // Player 1 at the origin, zombies 2 to 4 at (6, 0, 8), (9, 0, 9) and (25, 0, 0), cow 5 at (3, 0, 3).
    Main start() throws Exception {
        Main main = new Main("com.fenrevia.fenrevia", world);
        // At y 64 and distance 10, zombie 2 is at 36 + 64 = 100, exactly on the limit. Zombie 3 is
        // at 81 + 81 = 162, inside the cube but outside the sphere. Zombie 4 lies outside the
        // 10-block cube, and the cow is at 9 + 9 = 18.
        run(main, "join Steve 0 64 0", "summon monster zombie 6 64 8", "summon monster zombie 9 64 9",
                "summon monster zombie 25 64 0", "summon animal cow 3 64 3");
        return main;
    }

    @Test
    void loadLogsFromCommonSetup() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            new Main("com.fenrevia.fenrevia", world);
        } finally {
            System.setErr(err);
        }
        assertTrue(logged.toString().contains("[fenrevia] Mod initializing!"));
    }

    @Test
    void openShowsTypeNamesInsideTheSphereVanillaPrefixRemoved() throws Exception {
        Main main = start();
        // The mob at (1, 64, 1) gets id 6, and its id is not in the minecraft namespace, so the
        // full description id is expected.
        run(main, "summon monster mymod:ghoul 1 64 1");
        assertTrue(run(main, "hidemobopen enemy", "tick 30").contains("Enemy mob names are now visible!"));
        assertEquals("name=zombie visible=true", entity(main, 2));
        assertEquals("name=entity.mymod.ghoul visible=true", entity(main, 6));
        // The name is set but hidden, because the mob is within the cube but beyond the sphere.
        assertEquals("name=zombie visible=false", entity(main, 3));
        assertEquals("name=none visible=false", entity(main, 4));
        assertEquals("name=none visible=false", entity(main, 5));
        run(main, "hidemobopen friend", "tick 30");
        assertEquals("name=cow visible=true", entity(main, 5));
        run(main, "stop");
        assertTrue(Files.readString(world.resolve("overworld/data/fenrevia/mob_names_state.txt")).startsWith("enemyVisible=true\nfriendVisible=true"));
    }

    @Test
    void closeClearsNamesAwayFromPlayersAtOnce() throws Exception {
        Main main = start();
        // The player moves away before closing, so only the command's own world-wide clear can
        // remove zombie 2's name.
        run(main, "hidemobopen enemy", "tick 30", "tp Steve 1000 64 0");
        assertTrue(run(main, "hidemobclose enemy").contains("Enemy mob names are now hidden!"));
        assertEquals("name=none visible=false", entity(main, 2));
        run(main, "tp Steve 0 64 0", "tick 30");
        assertEquals("name=none visible=false", entity(main, 2));
    }

    @Test
    void distanceWidensTheCubeWithinItsBounds() throws Exception {
        Main main = start();
        run(main, "hidemobopen enemy", "tick 30");
        assertEquals("name=none visible=false", entity(main, 4));
        // Zombie 4 moves to x 15, and 15 squared is 225, within 20 squared (400).
        run(main, "tp 4 15 64 0", "hidemobdistance enemy 20", "tick 30");
        assertEquals("name=zombie visible=true", entity(main, 4));
        assertTrue(run(main, "hidemobdistance enemy 60").contains("between 5 and 50"));
        assertTrue(run(main, "hidemobdistance enemy 3").contains("between 5 and 50"));
        // Both out-of-range values are rejected by the argument bounds, so the value stays at 20.
        assertEquals(20, mobnames.enemyNameDistance);
    }

    @Test
    void wrongTypeFailsAndChangesNothing() throws Exception {
        Main main = start();
        // trim drops the line ending that the printed message carries.
        assertEquals("Invalid type. Use 'enemy' or 'friend'.", run(main, "hidemobopen boss").trim());
        run(main, "tick 30", "stop");
        assertFalse(mobnames.areEnemyNamesVisible || mobnames.areFriendNamesVisible);
        // The failure branch never saves, so no state file is created.
        assertFalse(Files.exists(world.resolve("overworld/data/fenrevia/mob_names_state.txt")));
    }

    @Test
    void settingsSurviveARestartWhereverTheCommandRan() throws Exception {
        Main main = start();
        run(main, "hidemobopen friend");
        // The command runs from the nether at level 2, but saving always targets the overworld,
        // which is where startup loads from.
        main.dispatcher.execute("hidemobdistance enemy 20", new CommandSourceStack(main.server.getLevel("the_nether"), 2));
        run(main, "stop");
        // Resetting the statics means the assertions below can only pass if the new Main reloads
        // the saved values.
        mobnames.enemyNameDistance = 10;
        mobnames.areFriendNamesVisible = false;
        new Main("com.fenrevia.fenrevia", world);
        assertEquals(20, mobnames.enemyNameDistance);
        assertTrue(mobnames.areFriendNamesVisible);
    }

    @Test
    void joiningMobsLoseTheTypeNameButKeepAGivenName() throws Exception {
        Main main = start();
        main.server.overworld().getAllEntities().get(1).setCustomName(Component.literal("Bob"));
        Monster monster = new Monster(new EntityType(Identifier.fromNamespaceAndPath("minecraft", "zombie")), 90);
        Animal animal = new Animal(new EntityType(Identifier.fromNamespaceAndPath("minecraft", "cow")), 91);
        monster.setCustomName(Component.literal("zombie"));
        animal.setCustomName(Component.literal("Daisy"));
        main.server.getLevel("the_nether").addFreshEntity(monster);
        main.server.overworld().addFreshEntity(animal);
        // A name equal to the type name is cleared when the mob is added, while Daisy below keeps
        // her given name.
        assertNull(monster.getCustomName());
        run(main, "tick 30");
        assertEquals("name=Bob visible=false", entity(main, 2));
        assertEquals("name=Daisy visible=false", entity(main, 91));
    }

    @Test
    void passRunsEveryThirtyTicksAndClearsTheRingAndTheOffKind() throws Exception {
        Main main = start();
        run(main, "hidemobopen enemy", "hidemobopen friend", "tp 2 6 64 8", "tick 29");
        // After 29 ticks no pass has run yet; the 30th tick below triggers one.
        assertEquals("name=none visible=false", entity(main, 3));
        run(main, "tick 1");
        assertEquals("name=zombie visible=false", entity(main, 3));
        // Zombie 3 moves to x 20, outside the 10-block cube, so the pass clears its name.
        run(main, "tp 3 20 64 0", "tick 30");
        assertEquals("name=none visible=false", entity(main, 3));
        run(main, "tick 30");
        assertEquals("name=cow visible=true", entity(main, 5));
        // The field is changed directly, without the command, so only the next tick pass can clear
        // the cow's name.
        mobnames.areFriendNamesVisible = false;
        run(main, "tick 30");
        assertEquals("name=none visible=false", entity(main, 5));
    }

    @Test
    void commandsNeedGamemasterLevel() throws Exception {
        Main main = start();
        // At level 1 the requires check hides the command, so execution throws and nothing
        // changes.
        assertThrows(CommandSyntaxException.class,
                () -> main.dispatcher.execute("hidemobopen enemy", new CommandSourceStack(main.server.overworld(), 1)));
        assertFalse(mobnames.areEnemyNamesVisible);
        assertEquals(1, main.dispatcher.execute("hidemobopen enemy", new CommandSourceStack(main.server.overworld(), 2)));
    }

    @Test
    void savedStateFallsBackPerMissingField() {
        // The friend fields are missing, so they fall back to false and 10; a non-integer distance
        // below throws instead.
        mobnamesstate state = mobnamesstate.CODEC.decode("enemyVisible=true\nenemyDistance=30\n");
        assertTrue(state.isEnemyVisible());
        assertFalse(state.isFriendVisible());
        assertEquals(30, state.getEnemyDistance());
        assertEquals(10, state.getFriendDistance());
        assertThrows(IllegalArgumentException.class, () -> mobnamesstate.CODEC.decode("enemyDistance=far"));
    }
}
