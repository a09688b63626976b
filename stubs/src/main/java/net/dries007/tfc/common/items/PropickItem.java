// Stand-in for TerraFirmaCraft (not available here): only the members this mod calls.
package net.dries007.tfc.common.items;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class PropickItem extends Item {
    private static final Pattern GRADED_ORE = Pattern.compile("ore/(?:poor|rich)_(.+)");

    private final float falseNegativeChance;

    public PropickItem(Properties properties, float falseNegativeChance) {
        super(properties);
        this.falseNegativeChance = falseNegativeChance;
    }

    // The block a find is counted as: every grade of an ore counts as its normal grade.
    public static Block getRepresentative(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        Matcher graded = GRADED_ORE.matcher(id.getPath());
        if (id.getNamespace().equals("tfc") && graded.matches()) {
            return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.fromNamespaceAndPath("tfc", "ore/normal_" + graded.group(1))).orElse(block);
        }
        return block;
    }
}
