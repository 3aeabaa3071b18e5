// Stand-in for the Bukkit 1.8 API class org.bukkit.command.PluginCommand: a plugin.yml command handed to its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A disabled owner here gets a message, where Bukkit's PluginCommand throws a CommandException.
 */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public CommandExecutor getExecutor() { return executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled() || executor == null) {
            sender.sendMessage("Cannot execute command '" + label + "': plugin " + owner.getName() + " is disabled or has no executor.");
            return false;
        }
        return executor.onCommand(sender, this, label, args);
    }
}
