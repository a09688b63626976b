// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public SoundType getSoundType(Level level, BlockPos pos, Player entity) {
        return SoundType.STONE; // every block of the stand-in sounds like stone
    }
}
