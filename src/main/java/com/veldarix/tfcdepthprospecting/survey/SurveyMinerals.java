/*
 * Reduces a block's registry path to a mineral key shared by every grade and variant of the same
 * ore, and maps keys to display names.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TDPUtil;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class SurveyMinerals {
    private SurveyMinerals() {
    }

    /**
     * For a path such as "ore/rich_x/y", the "ore/" prefix and everything after the next slash are
     * dropped, giving "rich_x", and stripping the grade leaves "x". Other paths keep only their
     * last segment. A null id returns null.
     */
    public static String keyForBlock(Block block) {
        final ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) {
            return null;
        }

        String path = id.getPath();
        if (path.startsWith("ore/")) {
            path = path.substring("ore/".length());
            final int slash = path.indexOf('/');
            if (slash >= 0) {
                path = path.substring(0, slash);
            }
        } else if (path.contains("/")) {
            path = path.substring(path.lastIndexOf('/') + 1);
        }

        path = stripGradePrefix(path);

        return path.replace('/', '_');
    }

    /**
     * Strips at most one of poor_, normal_ or rich_, checked in that order.
     */
    public static String stripGradePrefix(String key) {
        if (key.startsWith("poor_")) {
            return key.substring("poor_".length());
        }
        if (key.startsWith("normal_")) {
            return key.substring("normal_".length());
        }
        if (key.startsWith("rich_")) {
            return key.substring("rich_".length());
        }
        return key;
    }

    public static Component displayName(String key) {
        return TDPUtil.mineralName(key);
    }
}
