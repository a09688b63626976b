// Stand-in for Precision Prospecting (not available here): only the members this mod calls.
package io.github.notenoughmail.precisionprospecting.items;

import java.util.function.IntSupplier;

import net.minecraft.world.item.Item;

public class ProspectorItem extends Item {
    public final IntSupplier primaryRadius;
    public final IntSupplier secondaryRadius;
    public final IntSupplier displacement;
    private final float falseNegativeChance;
    private final int cooldown;

    public ProspectorItem(Properties properties, int primaryRadius, int secondaryRadius, int displacement, float falseNegativeChance, int cooldown) {
        super(properties);
        this.primaryRadius = () -> primaryRadius;
        this.secondaryRadius = () -> secondaryRadius;
        this.displacement = () -> displacement;
        this.falseNegativeChance = falseNegativeChance;
        this.cooldown = cooldown;
    }
}
