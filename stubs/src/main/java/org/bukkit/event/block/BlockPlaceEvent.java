// Stand-in for the Bukkit 1.8 API class org.bukkit.event.block.BlockPlaceEvent; the block already has its new type.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final Player player;

    public BlockPlaceEvent(Block placedBlock, Player player) {
        super(placedBlock);
        this.player = player;
    }

    public Block getBlockPlaced() { return block; }

    public Player getPlayer() { return player; }
}
