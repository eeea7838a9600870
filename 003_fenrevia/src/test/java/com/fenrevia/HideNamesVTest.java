/*
 * Checks the HideNamesV mod, which hides players' name tags with a scoreboard team named
 * hidden_names: hidenameclose puts every online player in it, and hidenameopen removes it. run()
 * builds the server on first use, inside the System.out capture, so the first call also returns
 * the load messages. The tests then read the entities listing and the scoreboard.
 */
package com.fenrevia;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.world.scores.Team;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HideNamesVTest {
    @TempDir
    Path world;

    /**
     * This stays null until the first run call; JUnit makes a new test instance per method, so
     * each test gets its own server.
     */
    Main main;

    // Starts the server, runs console lines as typed, and returns what both print.
    String run(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            if (main == null) main = new Main("com.fenrevia.HideNamesV", world);
            for (String line : lines) main.line(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void loadPrintsItsThreeLines() throws Exception {
        assertEquals("fenrevia mod initialized.\nHideNamesCommand registered.\nfenrevia is starting on the server.\n", run());
    }

    @Test
    void closeHidesEveryOnlinePlayersNameTag() throws Exception {
        run("join Alex 0 64 0", "join Sam 5 64 5");
        assertEquals("Player names hidden!", run("hidenameclose").trim());
        // Both players sit in the team, which shows name tags NEVER.
        assertTrue(run("entities").endsWith("Alex overworld 0.0 64.0 0.0 name=none visible=false team=hidden_names nametags=NEVER\n"
                + "2 Sam overworld 5.0 64.0 5.0 name=none visible=false team=hidden_names nametags=NEVER\n"));
    }

    @Test
    void openRemovesTheTeamAndNeedsNone() throws Exception {
        run("join Alex 0 64 0", "hidenameclose");
        assertEquals("Player names displayed!", run("hidenameopen").trim());
        assertTrue(run("entities").contains("Alex overworld 0.0 64.0 0.0 name=none visible=false team=none"));
        assertNull(main.server.getScoreboard().getPlayerTeam("hidden_names"));
        // A second open, with no team left, still succeeds with the same message.
        assertEquals("Player names displayed!", run("hidenameopen").trim());
    }

    @Test
    void existingTeamKeepsItsVisibility() throws Exception {
        run("join Alex 0 64 0");
        // A team created beforehand shows name tags ALWAYS, and close leaves that setting as it
        // is.
        main.server.getScoreboard().addPlayerTeam("hidden_names");
        run("hidenameclose");
        assertTrue(run("entities").contains("team=hidden_names nametags=ALWAYS"));
    }

    @Test
    void commandsNeedAdminLevel() throws Exception {
        run("join Alex 0 64 0");
        CommandSourceStack gamemaster = new CommandSourceStack(main.server.overworld(), 2);
        // Level 2 is not enough: the command throws and creates no team, while level 3 runs it and
        // returns 1.
        assertThrows(CommandSyntaxException.class, () -> main.dispatcher.execute("hidenameclose", gamemaster));
        assertNull(main.server.getScoreboard().getPlayerTeam("hidden_names"));
        assertEquals(1, main.dispatcher.execute("hidenameclose", new CommandSourceStack(main.server.overworld(), 3)));
        assertEquals(Team.Visibility.NEVER, main.server.getScoreboard().getPlayerTeam("hidden_names").getNameTagVisibility());
    }
}
