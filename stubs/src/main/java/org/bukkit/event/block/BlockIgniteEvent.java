// Stand-in for the Bukkit 1.8 API class org.bukkit.event.block.BlockIgniteEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockIgniteEvent extends BlockEvent implements Cancellable {
    private final IgniteCause cause;

    public BlockIgniteEvent(Block block, IgniteCause cause) {
        super(block);
        this.cause = cause;
    }

    public IgniteCause getCause() { return cause; }

    public enum IgniteCause {
        /**
         * Only two of Bukkit's ignite causes are defined.
         */
        SPREAD, FLINT_AND_STEEL
    }
}
