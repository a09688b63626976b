// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks the entry up on every call, where NeoForge's holder binds once and keeps what it
        // found.
        return (T) BuiltInRegistries.registry(registryKey).getOptional(id)
                .orElseThrow(() -> new IllegalStateException("Registry entry not present: " + id));
    }

    public ResourceLocation getId() {
        return id;
    }
}
