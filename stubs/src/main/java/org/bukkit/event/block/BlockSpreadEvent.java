// Stand-in for the Bukkit 1.8 API class org.bukkit.event.block.BlockSpreadEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/**
 * Bukkit's constructor also takes the new BlockState; this one does not.
 */
public class BlockSpreadEvent extends BlockEvent implements Cancellable {
    private final Block source;

    public BlockSpreadEvent(Block block, Block source) {
        super(block);
        this.source = source;
    }

    public Block getSource() { return source; }
}
