// Stand-in for the Bukkit 1.8 API interface org.bukkit.scoreboard.Scoreboard.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    /** As on the 1.8 host, a name over 16 characters or already registered is refused. */
    public synchronized Objective registerNewObjective(String name, String criteria) {
        if (name.length() > 16) throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
        for (Objective objective : objectives) {
            if (objective.getName().equals(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        // In this stub the criteria argument is ignored, whereas Bukkit uses it to choose the
        // objective's criterion, such as health.
        Objective objective = new Objective(name);
        objectives.add(objective);
        return objective;
    }

    public synchronized Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives) {
            if (objective.getDisplaySlot() == slot) return objective;
        }
        return null;
    }
}
