/*
 * Adds the charcoal pencil and the survey report, in that order, to the vanilla Tools and
 * Utilities creative tab, visible both there and in search; events for every other tab return at
 * once.
 */
package com.veldarix.tfcdepthprospecting;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class TDPCreativeTabs {
    private TDPCreativeTabs() {
    }

    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        if (!CreativeModeTabs.TOOLS_AND_UTILITIES.equals(event.getTabKey())) {
            return;
        }

        event.accept(new ItemStack(TDPItems.CHARCOAL_PENCIL.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        event.accept(new ItemStack(TDPItems.SURVEY_REPORT.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }
}
