// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();

    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    public static final Registry<Item> ITEM = registry(Registries.ITEM, AIR);
    public static final Registry<Block> BLOCK = registry(Registries.BLOCK, AIR);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);

    private BuiltInRegistries() {
    }

    // The registry for a key, made on first use (the host's registries, NeoForge's included, are all static).
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return registry(key, null);
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, k -> new Registry<T>(key, defaultId));
    }
}
