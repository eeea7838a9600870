/*
 * Adds two admin-only commands that show or hide the name tags of online players through one
 * shared scoreboard team. Hiding finds or creates that team with tags set to never visible and
 * adds each player online at that moment. Showing deletes the team outright, so its members lose
 * the hidden setting.
 */
package com.fenrevia;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

public class HideNamesCommand {
    private static final String TEAM_NAME = "hidden_names";

    // REGISTER THE COMMANDS
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("hidenameopen")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .executes(context -> {
                    showPlayerNames(context.getSource());
                    context.getSource().sendSuccess(() -> Component.literal("Player names displayed!"), true);
                    // Returning 1 reports one successful execution to Brigadier.
                    return 1;
                }));

        dispatcher.register(Commands.literal("hidenameclose")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .executes(context -> {
                    hidePlayerNames(context.getSource());
                    context.getSource().sendSuccess(() -> Component.literal("Player names hidden!"), true);
                    return 1;
                }));
    }

    private static void hidePlayerNames(CommandSourceStack source) {
        Scoreboard scoreboard = source.getServer().getScoreboard();
        // The team is looked up by name on every call rather than cached, because showing deletes
        // it.
        PlayerTeam team = scoreboard.getPlayerTeam(TEAM_NAME);

        if (team == null) {
            team = scoreboard.addPlayerTeam(TEAM_NAME);
            // Visibility is set only when the team is created, so a team that already exists with
            // this name keeps its current setting.
            team.setNameTagVisibility(Team.Visibility.NEVER);
        }

        // Put every online player into the team whose name tags are hidden
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            // Players who join later stay visible until the command is run again.
            scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
        }
    }

    private static void showPlayerNames(CommandSourceStack source) {
        Scoreboard scoreboard = source.getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(TEAM_NAME);

        if (team != null) {
            // When no team exists there is nothing to remove and the command still reports
            // success.
            scoreboard.removePlayerTeam(team);
        }
    }
}
