// Stand-in for TerraFirmaCraft (not available here): only the members this mod calls.
package net.dries007.tfc.util.events;

import net.dries007.tfc.common.items.ProspectResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;

public class ProspectedEvent extends Event {
    private final ProspectResult result;
    private final Block block;

    /**
     * Drops the player, unlike TerraFirmaCraft's event, which keeps it.
     */
    public ProspectedEvent(Player player, ProspectResult result, Block block) {
        this.result = result;
        this.block = block;
    }

    public ProspectResult getResult() {
        return result;
    }

    public Block getBlock() {
        return block;
    }
}
