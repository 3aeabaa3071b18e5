/*
 * Gives each added player a sidebar that is rebuilt once a second from messages.yml, with
 * PlaceholderAPI values and colour codes filled in. The refresh task for a player cancels itself
 * once that player goes offline.
 */
package eu.dordetra.faithfulFFA.managers;

import eu.dordetra.faithfulFFA.FaithfulFFA;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager {

    public void addPlayer(Player player) {

        // Starts at once and repeats every 20 ticks, which is one second at normal tick rate.
        new BukkitRunnable() {

            int counter = 0;

            @Override
            public void run() {
                // Check if Player is still here
                if (!player.isOnline()) {
                    cancel();
                    return;
                }

                FileConfiguration config = FaithfulFFA.getConfig("messages.yml");

                org.bukkit.scoreboard.ScoreboardManager manager = Bukkit.getScoreboardManager();
                // A new scoreboard is built on every run, so placeholder values and edited config
                // lines show up at the next refresh.
                Scoreboard board = manager.getNewScoreboard();

                String header = ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, config.getString("Scoreboard.Title")));

                Objective objective = board.registerNewObjective(header, "");
                objective.setDisplaySlot(DisplaySlot.SIDEBAR);

                try {
                    List<String> lines = config.getStringList("Scoreboard.Lines");
                    // Scores count down from the line count, so the first config line has the
                    // highest score and is shown at the top of the sidebar.
                    int score = lines.size();

                    int emptyLineCounter = 0;
                    for (String line : lines) {
                        String parsed = ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, line));

                        // If the line is empty
                        if (parsed.trim().isEmpty()) {
                            // Create a unique invisible entry and increment the counter
                            parsed = "§r§" + Integer.toHexString(emptyLineCounter);
                            emptyLineCounter++;
                        }
                        objective.getScore(parsed).setScore(score--);
                    }
                } catch (Exception ex) {
                    // If reading the lines fails, the board is still applied, showing only the
                    // title.
                    ex.printStackTrace();
                }
                player.setScoreboard(board);
                counter++;
            }
        }.runTaskTimer(FaithfulFFA.getPlugin(FaithfulFFA.class), 0L, 20L);
    }
}
