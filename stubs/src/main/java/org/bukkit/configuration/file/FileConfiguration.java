// Stand-in for the Bukkit 1.8 API class org.bukkit.configuration.file.FileConfiguration: a root section with defaults that is saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private ConfigurationSection defaults;
    private final Options options = new Options();

    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            this.copyDefaults = value;
            return this;
        }

        public boolean copyDefaults() { return copyDefaults; }
    }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    @Override
    protected ConfigurationSection getDefaultSection() { return defaults; }

    public Options options() { return options; }

    /** With copyDefaults, the keys of the defaults that this file lacks are written too. */
    public void save(File file) throws IOException {
        synchronized (root) {
            if (options.copyDefaults() && defaults != null) addMissing(defaults);
            write(file);
        }
    }

    protected abstract void write(File file) throws IOException;
}
