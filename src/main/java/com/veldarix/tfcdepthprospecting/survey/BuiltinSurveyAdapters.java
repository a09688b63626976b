/*
 * Supplies the survey tool adapters the mod ships with: one propick that scans a fixed cube, and
 * three precision tools that scan a prism offset from the clicked face. Each adapter ties an item
 * tag to a scan shape, a prospect tag, a priority and a base use cost. It turns a use-on context
 * into a survey definition through SurveyScanHelper. The precision adapters report themselves
 * available only while the precisionprospecting mod is loaded.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TDPTags;
import com.veldarix.tfcdepthprospecting.TDPUtil;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.fml.ModList;

public final class BuiltinSurveyAdapters
{
    /**
     * All four built-ins share this one priority value.
     */
    private static final int BUILTIN_PRIORITY = 1000;

    private BuiltinSurveyAdapters()
    {
    }

    public static List<SurveyToolAdapter> all()
    {
        // The four entries differ only in tag, prospect tag and sizes; each one has a base use
        // cost of 1.
        return List.of(
            new SimpleFixedCubeSurveyToolAdapter(
                TDPUtil.id("builtin/propick"),
                TDPTags.SURVEY_TOOL_PROPICK,
                BUILTIN_PRIORITY,
                SurveyScanHelper.TFC_PROSPECTABLE,
                1,
                12,
                true),
            new PrecisionSurveyToolAdapter(
                TDPUtil.id("builtin/precision_hammer"),
                TDPTags.SURVEY_TOOL_PRECISION_HAMMER,
                BUILTIN_PRIORITY,
                SurveyScanHelper.TFC_PROSPECTABLE,
                1,
                6,
                6,
                0),
            new PrecisionSurveyToolAdapter(
                TDPUtil.id("builtin/precision_drill"),
                TDPTags.SURVEY_TOOL_PRECISION_DRILL,
                BUILTIN_PRIORITY,
                SurveyScanHelper.TFC_PROSPECTABLE,
                1,
                3,
                12,
                10),
            new PrecisionSurveyToolAdapter(
                TDPUtil.id("builtin/precision_mineral"),
                TDPTags.SURVEY_TOOL_PRECISION_MINERAL,
                BUILTIN_PRIORITY,
                SurveyScanHelper.PRECISION_PROSPECTABLE_MINERAL,
                1,
                22,
                22,
                0));
    }

    /**
     * Adapter whose radius is fixed when it is built; the propick passes radius 12 and true, so it
     * is always available.
     */
    private record SimpleFixedCubeSurveyToolAdapter(
        ResourceLocation id,
        TagKey<Item> toolTag,
        int priority,
        ResourceLocation prospectTagId,
        int baseUseCost,
        int radius,
        boolean available
    ) implements SurveyToolAdapter
    {
        @Override
        public boolean isAvailable()
        {
            return this.available;
        }

        @Override
        public SurveyDefinition resolve(UseOnContext context, ItemStack stack)
        {
            // Only the stack's hover name is taken from the stack; the shape depends solely on the
            // stored radius.
            return SurveyScanHelper.fixedCube(this.id, context, stack.getHoverName(), this.prospectTagId, this.radius);
        }

        @Override
        public int baseUseCost(ItemStack stack)
        {
            return this.baseUseCost;
        }
    }

    /**
     * Adapter whose prism sizes are read from the stack, with the values given at construction as
     * fallbacks; e.g. the drill defaults to 3 by 12 with a displacement of 10.
     */
    private record PrecisionSurveyToolAdapter(
        ResourceLocation id,
        TagKey<Item> toolTag,
        int priority,
        ResourceLocation prospectTagId,
        int baseUseCost,
        int defaultPrimaryRadius,
        int defaultSecondaryRadius,
        int defaultDisplacement
    ) implements SurveyToolAdapter
    {
        @Override
        public boolean isAvailable()
        {
            // The loaded mod list is checked on each call, so these tools stay inactive whenever
            // precisionprospecting is absent.
            return ModList.get().isLoaded("precisionprospecting");
        }

        @Override
        public SurveyDefinition resolve(UseOnContext context, ItemStack stack)
        {
            // Each size is read from a named field of the stack, with the record's default given
            // for that field; e.g. a hammer with no stored values resolves to 6, 6 and 0.
            int primaryRadius = SurveyScanHelper.intSupplierFromField(stack, "primaryRadius", this.defaultPrimaryRadius).getAsInt();
            int secondaryRadius = SurveyScanHelper.intSupplierFromField(stack, "secondaryRadius", this.defaultSecondaryRadius).getAsInt();
            int displacement = SurveyScanHelper.intSupplierFromField(stack, "displacement", this.defaultDisplacement).getAsInt();

            return SurveyScanHelper.faceOffsetPrism(this.id, context, stack.getHoverName(), this.prospectTagId, primaryRadius, secondaryRadius, displacement);
        }

        @Override
        public int baseUseCost(ItemStack stack)
        {
            return this.baseUseCost;
        }
    }
}
