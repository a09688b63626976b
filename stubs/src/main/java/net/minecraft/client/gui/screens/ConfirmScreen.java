// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.network.chat.Component;

// A yes/no question; its buttons answer through the callback.
public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
    }

    public void pressYes() {
        callback.accept(true);
    }

    public void pressNo() {
        callback.accept(false);
    }
}
