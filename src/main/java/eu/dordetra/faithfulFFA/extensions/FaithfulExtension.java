/*
 * Answers PlaceholderAPI requests under the identifier faithful with player stats, online counts,
 * the current map name and the time left in the round. The requested name is lower-cased before
 * matching, so matching ignores case. Stats are read from the player's record in
 * FaithfulFFA.databaseManager, and the map and round values from the shared gameManager fields.
 * Any name that matches no case yields null.
 */
package eu.dordetra.faithfulFFA.extensions;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.managers.database.FaithfulPlayer;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class FaithfulExtension extends PlaceholderExpansion {
    @Override
    public @NotNull String getIdentifier() {
        return "faithful";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return FaithfulFFA.getPlugin(FaithfulFFA.class).getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String identifier) {
        // With no player, every placeholder resolves to an empty string, including online and
        // max_online.
        if(player == null) return "";

        switch (identifier.toLowerCase()) {
            case "online":
                return Bukkit.getOnlinePlayers().size() + "";
            case "max_online":
                return Bukkit.getServer().getMaxPlayers()+"";
            case "kills":
                return String.valueOf(FaithfulFFA.databaseManager.getPlayer(player.getUniqueId()).kills);
            case "deaths":
                return String.valueOf(FaithfulFFA.databaseManager.getPlayer(player.getUniqueId()).deaths);
            case "killstreak":
                return String.valueOf(FaithfulFFA.databaseManager.getPlayer(player.getUniqueId()).killStreak);
            case "kit":
                return String.valueOf(FaithfulFFA.databaseManager.getPlayer(player.getUniqueId()).kit);
            case "kd":
                FaithfulPlayer faithfulPlayer =  FaithfulFFA.databaseManager.getPlayer(player.getUniqueId());
                // With zero deaths the kill count itself is used as the ratio. For example, 5
                // kills and 0 deaths give 5.00, and 7 kills and 2 deaths give 3.50.
                double kd = faithfulPlayer.deaths == 0 ? faithfulPlayer.kills : (double) faithfulPlayer.kills / faithfulPlayer.deaths;
                return String.format("%.2f", kd);
            case "map":
                return FaithfulFFA.gameManager.name;
            case "time_remaining":
                long end = FaithfulFFA.gameManager.endTime;
                long currentTime = System.currentTimeMillis();
                long remainingTime = end - currentTime;

                // Once the end time has passed, the countdown shows 00:00 instead of a negative
                // value.
                if(remainingTime < 0) remainingTime = 0;

                long hours = remainingTime / (1000 * 60 * 60);
                long minutes = (remainingTime % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = (remainingTime % (1000 * 60)) / 1000;

                String timeFormatted;
                // Hours appear only when non-zero. 3,725,000 ms left gives 01:02:05, and 125,000
                // ms gives 02:05.
                if(hours > 0) timeFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                else timeFormatted = String.format("%02d:%02d", minutes, seconds);

                return timeFormatted;
        }

        return null;
    }
}
