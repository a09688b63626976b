/*
 * Reports every mineral in a supported tool's survey box when the player right-clicks a block.
 * tryHandle checks config, the player's state, a single unambiguous adapter match and deep-survey
 * intent, and then resolves the adapter's SurveyDefinition. Next it rolls an optional false
 * negative for the clicked position, using values read from the tool by reflection. Only after all
 * of that does it scan, damage the tool, apply any cooldown, show an action-bar summary and post a
 * ProspectedEvent. Any early exit returns false with none of these side effects.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;

import java.lang.reflect.Field;
import java.util.Random;

import net.dries007.tfc.common.items.PropickItem;
import net.dries007.tfc.common.items.ProspectResult;
import net.dries007.tfc.util.Helpers;
import net.dries007.tfc.util.events.ProspectedEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

final class NormalProspectingHandler {

    /**
     * Each seed is mixed with the clicked position so the false-negative roll can be repeated: one
     * is used for PropickItem tools and the other for the second recognised tool class.
     */
    private static final long TFC_FALSE_NEGATIVE_SEED = 19827384739241223L;
    private static final long PRECISION_FALSE_NEGATIVE_SEED = 1564454769121215456L;

    private NormalProspectingHandler() {
    }

    /**
     * Returns true only after it has scanned and reported. Every false return happens before the
     * scan, tool damage, cooldown or event, so nothing has changed by then.
     */
    static boolean tryHandle(ServerPlayer player, BlockPos pos, Direction face) {
        if (!TDPConfig.enableMultiMineralScan() || !player.isAlive() || !player.level().isLoaded(pos)) {
            return false;
        }

        ItemStack toolStack = player.getMainHandItem();
        if (toolStack.isEmpty()) {
            return false;
        }

        SurveyToolAdapterRegistry.MatchResult match = SurveyToolAdapterRegistry.findBestServerMatch(toolStack);
        // When exactly one adapter matches and the player shows deep-survey intent, this normal
        // scan steps aside.
        if (match.hasMatch() && !match.tie() && isDeepSurveyIntent(player)) {
            return false;
        }

        // No match, or a tie between adapters, also leaves the click unhandled, because no single
        // definition can be chosen.
        if (!match.hasMatch() || match.tie()) {
            return false;
        }

        SurveyToolAdapter adapter = match.adapter();
        SurveyDefinition definition = adapter.resolve(createUseContext(player, pos, face), toolStack);
        TagKey<Block> prospectTag = SurveyScanHelper.blockTag(definition.prospectTagId());
        BlockState clickedState = player.level().getBlockState(pos);
        // A clicked block that is itself in the prospect tag is not handled here.
        if (Helpers.isBlock(clickedState, prospectTag)) {
            return false;
        }

        NormalProspectMetadata metadata = inspectMetadata(toolStack.getItem());
        // The roll is seeded from the tool's seed and the block position, so repeating the click
        // on the same block always gives the same outcome. On a false negative nothing is scanned
        // or charged.
        if (metadata.supportsOriginalRolls() && rollFalseNegative(pos, metadata.falseNegativeSeed(), metadata.falseNegativeChance())) {
            return false;
        }

        ProspectSummaryHelper.ScanResults scanResults = ProspectSummaryHelper.scan(player.level(), definition);
        // The durability cost comes from the adapter, while the cooldown comes from the reflected
        // metadata, so an unrecognised tool gets no cooldown.
        applyToolUse(player, pos, toolStack, adapter.baseUseCost(toolStack), metadata.cooldown());

        if (scanResults.minerals().isEmpty()) {
            player.displayClientMessage(ProspectResult.NOTHING.getText(clickedState.getBlock()), true);
            postProspectedEvent(player, ProspectResult.NOTHING, clickedState.getBlock());
            return true;
        }

        // Minerals arrive sorted by count, highest first, so this entry is the most plentiful one.
        // Its count picks the event's bucket, e.g. 25 blocks gives MEDIUM. Without a
        // representative block, the clicked block is reported instead.
        final MineralEntry dominantEntry = scanResults.minerals().getFirst();
        final Block dominantBlock = scanResults.dominantBlock() != null
                ? scanResults.dominantBlock()
                : clickedState.getBlock();
        // Uses normalScanCountMode, not the countMode that written reports use.
        player.displayClientMessage(
                ProspectSummaryHelper.buildSummaryActionBar(scanResults.minerals(), TDPConfig.normalScanCountMode()),
                true
        );
        postProspectedEvent(player, ProspectSummaryHelper.prospectResultForCount(dominantEntry.exactCount()), dominantBlock);
        return true;
    }

    /**
     * Deep-survey intent needs all four of these: deep survey enabled in config, sneaking, a
     * charcoal pencil in the off hand, and paper reported by SurveyInventoryHelper.
     */
    private static boolean isDeepSurveyIntent(ServerPlayer player) {
        if (!TDPConfig.enableDeepSurvey() || !player.isShiftKeyDown()) {
            return false;
        }

        ItemStack pencilStack = player.getOffhandItem();
        return pencilStack.is(TDPItems.CHARCOAL_PENCIL.get()) && SurveyInventoryHelper.hasPaper(player);
    }

    /**
     * Plays the clicked block's hit sound, then makes one damage call per unit of cost and stops
     * early once the stack empties. For example, a cost of 3 stops after the call that breaks the
     * tool.
     */
    private static void applyToolUse(ServerPlayer player, BlockPos pos, ItemStack toolStack, int durabilityCost, int cooldown) {
        BlockState clickedState = player.level().getBlockState(pos);
        player.level().playSound(
                player,
                pos,
                clickedState.getSoundType(player.level(), pos, player).getHitSound(),
                SoundSource.PLAYERS,
                clickedState.getSoundType(player.level(), pos, player).getVolume(),
                clickedState.getSoundType(player.level(), pos, player).getPitch()
        );

        for (int damage = 0; damage < durabilityCost && !toolStack.isEmpty(); damage++) {
            Helpers.damageItem(toolStack, player, InteractionHand.MAIN_HAND);
        }

        // A cooldown of zero or less adds none; the value is in ticks.
        if (cooldown > 0) {
            player.getCooldowns().addCooldown(toolStack.getItem(), cooldown);
        }
    }

    /**
     * Posted on the NeoForge event bus so ProspectedEvent listeners receive the result and the
     * block.
     */
    private static void postProspectedEvent(ServerPlayer player, ProspectResult result, Block block) {
        NeoForge.EVENT_BUS.post(new ProspectedEvent(player, result, block));
    }

    /**
     * A chance of zero or less never rolls, and this includes the 0 fallback when reflection
     * fails.
     */
    private static boolean rollFalseNegative(BlockPos pos, long seed, float falseNegativeChance) {
        if (falseNegativeChance <= 0) {
            return false;
        }
        // A fresh Random seeded from the hash makes the float depend only on the seed and the
        // position. The roll is true when the float falls below the chance, so a chance of 0.3
        // hits about three positions in ten.
        Random random = new Random();
        random.setSeed(Helpers.hash(seed, pos));
        return random.nextFloat() < falseNegativeChance;
    }

    /**
     * PropickItem tools use a reflected chance and a fixed 10-tick cooldown. The second class is
     * matched by its exact runtime class name, so a subclass of it would not match, and it
     * supplies both values by reflection. Any other item gets zero chance, zero cooldown and no
     * roll.
     */
    private static NormalProspectMetadata inspectMetadata(Item item) {
        if (item instanceof PropickItem) {
            return new NormalProspectMetadata(
                    readFloatField(item, "falseNegativeChance"),
                    10,
                    TFC_FALSE_NEGATIVE_SEED,
                    true
            );
        }

        if ("io.github.notenoughmail.precisionprospecting.items.ProspectorItem".equals(item.getClass().getName())) {
            return new NormalProspectMetadata(
                    readFloatField(item, "falseNegativeChance"),
                    readIntField(item, "cooldown"),
                    PRECISION_FALSE_NEGATIVE_SEED,
                    true
            );
        }

        return new NormalProspectMetadata(0f, 0, 0L, false);
    }

    /**
     * getDeclaredField sees only fields declared on the item's exact runtime class. A missing or
     * unreadable field yields 0 instead of an exception.
     */
    private static float readFloatField(Item item, String fieldName) {
        try {
            Field field = item.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getFloat(item);
        } catch (ReflectiveOperationException ignored) {
            return 0f;
        }
    }

    /**
     * Uses the same lookup as readFloatField; a 0 result turns the cooldown off.
     */
    private static int readIntField(Item item, String fieldName) {
        try {
            Field field = item.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(item);
        } catch (ReflectiveOperationException ignored) {
            return 0;
        }
    }

    /**
     * Builds a main-hand use context aimed at the block's centre from the clicked face, which
     * adapter.resolve receives.
     */
    private static UseOnContext createUseContext(ServerPlayer player, BlockPos pos, Direction face) {
        return new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /**
     * supportsOriginalRolls gates only the false-negative roll; a positive cooldown is applied
     * either way.
     */
    private record NormalProspectMetadata(float falseNegativeChance, int cooldown, long falseNegativeSeed,
                                          boolean supportsOriginalRolls) {
    }
}
