// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    // The stand-in posts setup on the main thread, so enqueued work runs at once.
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
