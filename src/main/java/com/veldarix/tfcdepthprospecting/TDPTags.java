/*
 * Item tag keys for the survey tool categories, each built against the item registry when the
 * class loads; the two helpers let other code create more item tag keys from a short path or a
 * full id.
 */
package com.veldarix.tfcdepthprospecting;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class TDPTags {
    public static final TagKey<Item> SURVEY_TOOL_PROPICK = item("survey_tools/propick");
    public static final TagKey<Item> SURVEY_TOOL_PRECISION_HAMMER = item("survey_tools/precision_hammer");
    public static final TagKey<Item> SURVEY_TOOL_PRECISION_DRILL = item("survey_tools/precision_drill");
    public static final TagKey<Item> SURVEY_TOOL_PRECISION_MINERAL = item("survey_tools/precision_mineral");

    private TDPTags() {
    }

    /**
     * The short path is turned into a full id by TDPUtil.id before the key is created.
     */
    public static TagKey<Item> item(String path) {
        return TagKey.create(Registries.ITEM, TDPUtil.id(path));
    }

    public static TagKey<Item> item(ResourceLocation id) {
        return TagKey.create(Registries.ITEM, id);
    }
}
