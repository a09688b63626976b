// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

// One running game test: its level, its origin in that level, its scheduled tasks and whether it succeeded.
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final Map<Long, List<Runnable>> tasks = new HashMap<>();
    private boolean succeeded;

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        // Only offsets from the origin, unlike the game, which also applies the test structure's
        // rotation.
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public void setBlock(BlockPos relative, Block block) {
        level.setBlockAndUpdate(absolutePos(relative), block.defaultBlockState());
    }

    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(level);
        level.addNewPlayer(player);
        return player;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!Objects.equals(actual, expected)) {
            throw new GameTestAssertException("Expected " + name + " to be " + expected + ", but was " + actual);
        }
    }

    public void runAtTickTime(long tick, Runnable task) {
        tasks.computeIfAbsent(tick, key -> new ArrayList<>()).add(task);
    }

    public void succeed() {
        succeeded = true;
    }

    boolean succeeded() {
        return succeeded;
    }

    // Advances the level one tick and runs the tasks of that tick.
    void tick(long tick) {
        level.tick();
        tasks.getOrDefault(tick, List.of()).forEach(Runnable::run);
    }
}
