// Stand-in for the Bukkit 1.8 API interface org.bukkit.scoreboard.Objective.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {
    private final String name;
    private DisplaySlot displaySlot;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public DisplaySlot getDisplaySlot() { return displaySlot; }

    /**
     * Unlike Bukkit, this does not take the slot away from another objective, so two objectives
     * can both hold SIDEBAR.
     */
    public void setDisplaySlot(DisplaySlot slot) { this.displaySlot = slot; }

    /** As on the 1.8 host, an entry over 40 characters is refused. */
    public synchronized Score getScore(String entry) {
        if (entry.length() > 40) throw new IllegalArgumentException("Score '" + entry + "' is longer than the limit of 40 characters");
        Score score = scores.get(entry);
        if (score == null) scores.put(entry, score = new Score(entry));
        return score;
    }

    /** The entries, highest score first. */
    public synchronized List<Score> getScores() {
        List<Score> list = new ArrayList<>(scores.values());
        list.sort((a, b) -> b.getScore() - a.getScore());
        return list;
    }
}
