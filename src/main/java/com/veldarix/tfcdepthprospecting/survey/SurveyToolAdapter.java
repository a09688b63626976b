/*
 * Contract for one kind of survey tool: the item tag it matches, a priority for choosing among
 * several matches, whether it is usable now, and how a use on a block becomes a SurveyDefinition
 * and a base cost.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.data.SyncedSurveyToolAdapter;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public interface SurveyToolAdapter {
    ResourceLocation id();

    TagKey<Item> toolTag();

    int priority();

    boolean isAvailable();

    SurveyDefinition resolve(UseOnContext context, ItemStack stack);

    int baseUseCost(ItemStack stack);

    /**
     * The synced form carries only the id, tag location and priority, not the scan shape or cost.
     */
    default SyncedSurveyToolAdapter toSynced() {
        return new SyncedSurveyToolAdapter(id(), toolTag().location(), priority());
    }
}
