// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.core;

// A registered value, as a tag lists it.
public interface Holder<T> {
    T value();
}
