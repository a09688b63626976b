// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.slf4j.Logger;

public final class Registry<T> {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Unlike the game's registry, this one never freezes and takes the same value under a second
     * id, after which getKey gives the later id; the game rejects both.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key);
        }
        registry.byValue.put(value, id);
        return value;
    }

    // An unknown id gives the default value where the registry has one (air for items and blocks).
    public T get(ResourceLocation id) {
        return byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId));
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        // Each call wraps each value in a new lambda holder, unlike the game's registry, which
        // returns its own stable reference holders.
        return tags.getOrDefault(tag, Set.<T>of()).stream().<Holder<T>>map(value -> () -> value).toList();
    }

    // Whether a value is in a tag (the host asks the value's holder).
    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }

    // Replaces the tags with those read from data/<ns>/tags/<registry>/<path>.json.
    public void bindTags(Map<ResourceLocation, JsonElement> files) {
        tags.clear();
        files.keySet().forEach(id -> resolveTag(id, files));
    }

    private Set<T> resolveTag(ResourceLocation id, Map<ResourceLocation, JsonElement> files) {
        TagKey<T> tag = TagKey.create(key, id);
        Set<T> resolved = tags.get(tag);
        if (resolved != null) {
            return resolved;
        }
        tags.put(tag, Set.of()); // a tag that includes itself sees itself empty
        Set<T> values = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (JsonElement entry : files.get(id).getAsJsonObject().getAsJsonArray("values")) {
            JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            String name = object != null ? object.get("id").getAsString() : entry.getAsString();
            boolean required = object == null || !object.has("required") || object.get("required").getAsBoolean();
            if (name.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.parse(name.substring(1));
                if (files.containsKey(tagId)) {
                    values.addAll(resolveTag(tagId, files));
                } else if (required) {
                    missing.add(name);
                }
            } else if (byId.containsKey(ResourceLocation.parse(name))) {
                values.add(byId.get(ResourceLocation.parse(name)));
            } else if (required) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            LOGGER.error("Couldn't load tag {} as it is missing following references: {}", id, missing);
            values.clear();
        }
        tags.put(tag, values);
        return values;
    }
}
