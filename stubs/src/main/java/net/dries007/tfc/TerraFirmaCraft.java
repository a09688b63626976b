// Stand-in for TerraFirmaCraft (not available here): only the members this mod calls.
package net.dries007.tfc;

import java.util.List;

import net.dries007.tfc.common.items.PropickItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

// Registers the stand-in's TFC content: a prospector's pick of each tool metal and a few ores in granite.
public final class TerraFirmaCraft {
    public static final List<String> TOOL_METALS = List.of(
            "copper", "bismuth_bronze", "black_bronze", "bronze", "wrought_iron", "steel", "black_steel", "blue_steel", "red_steel");
    public static final int TOOL_DURABILITY = 1000;

    private TerraFirmaCraft() {
    }

    public static void register() {
        for (String metal : TOOL_METALS) {
            Registry.register(BuiltInRegistries.ITEM, id("metal/propick/" + metal),
                    new PropickItem(new Item.Properties().durability(TOOL_DURABILITY), falseNegativeChance(metal)));
        }
        for (String mineral : List.of("native_copper", "native_gold")) {
            for (String grade : List.of("poor", "normal", "rich")) {
                Registry.register(BuiltInRegistries.BLOCK, id("ore/" + grade + "_" + mineral + "/granite"), new Block());
            }
        }
        Registry.register(BuiltInRegistries.BLOCK, id("ore/graphite/granite"), new Block());
    }

    // The best metal never misses a find.
    public static float falseNegativeChance(String metal) {
        return metal.equals("red_steel") ? 0.0F : 0.3F;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tfc", path);
    }
}
