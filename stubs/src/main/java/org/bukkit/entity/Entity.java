// Stand-in for the Bukkit 1.8 API interface org.bukkit.entity.Entity.
package org.bukkit.entity;

public interface Entity {
}
