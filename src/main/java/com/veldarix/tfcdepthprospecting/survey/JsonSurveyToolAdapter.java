/*
 * Adapts a data-driven adapter definition to the survey tool adapter contract. Tag, priority and
 * cost come from the definition, and resolve builds the scan shape named by its scan type.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TDPTags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public record JsonSurveyToolAdapter(ResourceLocation id, SurveyToolAdapterDefinition definition) implements SurveyToolAdapter
{
    @Override
    public TagKey<Item> toolTag()
    {
        // The tag key is derived from the definition's tag id on every call rather than stored.
        return TDPTags.item(this.definition.toolTagId());
    }

    @Override
    public int priority()
    {
        return this.definition.priority();
    }

    @Override
    public boolean isAvailable()
    {
        // Data-driven adapters have no mod dependency check, so they are always available.
        return true;
    }

    @Override
    public SurveyDefinition resolve(UseOnContext context, ItemStack stack)
    {
        // The switch covers both scan types with no default, so a new scan type will not compile
        // until it is handled here. Each branch reads only its own fields; e.g. a fixed cube
        // ignores primaryRadius.
        return switch (this.definition.scanType())
        {
            case FIXED_CUBE -> SurveyScanHelper.fixedCube(
                this.id,
                context,
                stack.getHoverName(),
                this.definition.prospectTagId(),
                this.definition.radius()
            );

            case FACE_OFFSET_PRISM -> SurveyScanHelper.faceOffsetPrism(
                this.id,
                context,
                stack.getHoverName(),
                this.definition.prospectTagId(),
                this.definition.primaryRadius(),
                this.definition.secondaryRadius(),
                this.definition.displacement()
            );
        };
    }

    @Override
    public int baseUseCost(ItemStack stack)
    {
        // The stack is ignored, so every use costs the definition's fixed base cost.
        return this.definition.baseUseCost();
    }
}
