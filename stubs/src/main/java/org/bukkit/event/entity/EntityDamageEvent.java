// Stand-in for the Bukkit 1.8 API class org.bukkit.event.entity.EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {
    private final Entity entity;
    private final DamageCause cause;
    /**
     * Fixed at construction; Bukkit's setDamage, which lets a listener change it, is absent.
     */
    private final double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }

    public DamageCause getCause() { return cause; }

    public double getDamage() { return damage; }

    public enum DamageCause {
        ENTITY_ATTACK, FALL
    }
}
