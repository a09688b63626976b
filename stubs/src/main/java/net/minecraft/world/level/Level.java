// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// A dimension's blocks and time. A client level views the blocks and time of the server level it mirrors.
public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final List<SoundEvent> playedSounds = new ArrayList<>();
    public final List<ItemStack> droppedItems = new ArrayList<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private final Level serverLevel;
    private final Map<BlockPos, BlockState> blocks;

    public Level(ResourceKey<Level> dimension, Level serverLevel) {
        this.dimension = dimension;
        this.serverLevel = serverLevel;
        this.blocks = serverLevel != null ? serverLevel.blocks : new HashMap<>();
    }

    public boolean isClientSide() {
        return serverLevel != null;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return serverLevel != null ? serverLevel.getGameTime() : gameTime;
    }

    /**
     * Any position within the height limits counts as loaded, while the game also requires its
     * chunk to be loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /**
     * The sound is only recorded, with the excluded player, position, volume and pitch ignored,
     * where the game sends it to nearby players other than the excluded one.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }
}
