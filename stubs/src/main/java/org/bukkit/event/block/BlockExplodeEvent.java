// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockExplodeEvent extends standin.CancellableEvent {

    private final Block block;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, List<Block> blocks) {
        this.block = block;
        this.blocks = blocks;
    }

    public Block getBlock() {
        return block;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
