/*
 * Loads survey tool adapter definitions from JSON data files on each resource reload and publishes
 * them as one immutable list. apply parses every file with the definition codec in id order and
 * drops files that fail to parse or fail isValid. It then replaces the whole list at once.
 * adapters() returns the latest list, which is empty before the first reload.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

public final class SurveyAdapterReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final SurveyAdapterReloadListener INSTANCE = new SurveyAdapterReloadListener();
    /**
     * Marked volatile and replaced, never mutated, so readers on other threads see either the old
     * list or the new one, complete.
     */
    private volatile List<JsonSurveyToolAdapter> adapters = List.of();

    private SurveyAdapterReloadListener() {
        super(GSON, "tfcdepthprospecting/survey_tool_adapters");
    }

    @Override
    protected void apply(final Map<ResourceLocation, JsonElement> elements, final ResourceManager resourceManager, final ProfilerFiller profiler) {
        final List<JsonSurveyToolAdapter> loaded = new ArrayList<>();
        // Sorting by the id string makes the adapter order the same on every reload, whatever the
        // map's order.
        elements.entrySet().stream().sorted(Map.Entry.comparingByKey(Comparator.comparing(ResourceLocation::toString))).forEach(entry -> {
            final ResourceLocation id = entry.getKey();
            final DataResult<SurveyToolAdapterDefinition> parsed = SurveyToolAdapterDefinition.CODEC.parse(JsonOps.INSTANCE, entry.getValue());
            // resultOrPartial logs the error but still passes on a partial result if the codec
            // produced one, so that result also goes through the isValid check.
            parsed.resultOrPartial(error -> LOGGER.error("Failed to parse survey tool adapter {}: {}", id, error))
                    .ifPresent(definition -> {
                        if (!definition.isValid()) {
                            LOGGER.error("Ignoring invalid survey tool adapter {} because its scan settings are incomplete", id);
                            return;
                        }
                        loaded.add(new JsonSurveyToolAdapter(id, definition));
                    });
        });
        this.adapters = List.copyOf(loaded);
        LOGGER.info("Loaded {} data-driven survey tool adapters", this.adapters.size());
    }

    public List<JsonSurveyToolAdapter> adapters() {
        return this.adapters;
    }
}
