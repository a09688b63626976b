// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

// 36 main slots (the first is the selected hotbar slot) and the offhand after them.
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = INVENTORY_SIZE;

    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE + 1];
    public int selected;

    public Inventory() {
        clearContent();
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    // Copies of the other inventory's stacks, as the server sends a player's slots to its client.
    public void replaceWith(Inventory other) {
        for (int slot = 0; slot < items.length; slot++) {
            items[slot] = other.items[slot].copy();
        }
        selected = other.selected;
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    // Merges the stack into matching stacks, then into empty main slots; false when some is left over.
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            ItemStack present = items[slot];
            if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                int moved = Math.min(stack.getCount(), present.getMaxStackSize() - present.getCount());
                present.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.copy();
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }
}
