// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.gametest.framework.GameTestServer;
import net.neoforged.bus.api.Event;

public class RegisterGameTestsEvent extends Event {
    public void register(Class<?> testClass) {
        GameTestServer.register(testClass);
    }
}
