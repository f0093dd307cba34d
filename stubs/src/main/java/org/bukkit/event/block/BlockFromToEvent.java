// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockFromToEvent extends standin.CancellableEvent {

    private final Block block;
    private final Block toBlock;

    public BlockFromToEvent(Block block, Block toBlock) {
        this.block = block;
        this.toBlock = toBlock;
    }

    public Block getBlock() {
        return block;
    }

    public Block getToBlock() {
        return toBlock;
    }
}
