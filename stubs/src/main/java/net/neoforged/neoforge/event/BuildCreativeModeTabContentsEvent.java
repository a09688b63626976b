// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) {
        this.tab = tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tab.key();
    }

    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // Search-tab-only stacks are dropped in this stub, unlike NeoForge, which adds them to the
        // search tab.
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) {
            tab.getDisplayItems().add(stack);
        }
    }
}
