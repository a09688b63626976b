// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookViewScreen extends Screen {
    private final BookAccess bookAccess;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.literal(""));
        this.bookAccess = bookAccess;
    }

    public BookAccess getBookAccess() {
        return bookAccess;
    }

    public record BookAccess(List<Component> pages) {
    }
}
