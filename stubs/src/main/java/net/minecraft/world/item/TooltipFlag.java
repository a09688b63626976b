// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
}
