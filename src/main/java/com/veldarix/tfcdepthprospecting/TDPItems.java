/*
 * Registers the mod's two items, the charcoal pencil and the survey report, in its namespace
 * through a deferred item register that must be hooked to the mod event bus. Both are single-item
 * stacks; only the pencil wears out.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.item.CharcoalPencilItem;
import com.veldarix.tfcdepthprospecting.item.SurveyReportItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TDPItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tfcdepthprospecting");

    /**
     * durability(99) gives the pencil 99 uses, and a damageable item keeps a stack size of one
     * anyway.
     */
    public static final DeferredItem<CharcoalPencilItem> CHARCOAL_PENCIL =
            ITEMS.registerItem(
                    "charcoal_pencil",
                    CharcoalPencilItem::new,
                    new Item.Properties().stacksTo(1).durability(99)
            );

    /**
     * No durability is set, so a report never breaks through use.
     */
    public static final DeferredItem<SurveyReportItem> SURVEY_REPORT =
            ITEMS.registerItem(
                    "survey_report",
                    SurveyReportItem::new,
                    new Item.Properties().stacksTo(1)
            );

    private TDPItems() {
    }
}
