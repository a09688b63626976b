// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

// Posted on the mod bus once, when the host fills its registries.
public class RegisterEvent extends Event {
}
