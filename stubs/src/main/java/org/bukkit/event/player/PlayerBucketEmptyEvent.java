// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends standin.CancellableEvent {

    private final Player player;
    private final Block block;

    public PlayerBucketEmptyEvent(Player player, Block block) {
        this.player = player;
        this.block = block;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }
}
