// Stand-in for Precision Prospecting (not available here): only the members this mod calls.
package io.github.notenoughmail.precisionprospecting;

import io.github.notenoughmail.precisionprospecting.items.ProspectorItem;

import net.dries007.tfc.TerraFirmaCraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

// Registers the stand-in's prospecting tools of each TFC tool metal, with their scan sizes.
public final class PrecisionProspecting {
    private static final int COOLDOWN = 20;

    private PrecisionProspecting() {
    }

    public static void register() {
        for (String metal : TerraFirmaCraft.TOOL_METALS) {
            register("prospector_hammer", metal, 6, 6, 0);
            register("prospector_drill", metal, 3, 12, 10);
            register("mineral_prospector", metal, 22, 22, 0);
        }
    }

    private static void register(String tool, String metal, int primaryRadius, int secondaryRadius, int displacement) {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("precisionprospecting", "metal/" + tool + "/" + metal),
                new ProspectorItem(new Item.Properties().durability(TerraFirmaCraft.TOOL_DURABILITY), primaryRadius, secondaryRadius, displacement,
                        TerraFirmaCraft.falseNegativeChance(metal), COOLDOWN));
    }
}
