/*
 * Builds resource ids in the mod's namespace and turns underscore keys into capitalised words,
 * which mineralName wraps as a literal, untranslated chat component.
 */
package com.veldarix.tfcdepthprospecting;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class TDPUtil {
    private TDPUtil() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(TFCDepthProspecting.MODID, path);
    }

    // native_gold -> Native Gold
    public static String humanize(String key) {
        // Empty pieces from leading or doubled underscores are dropped, so "_a__b" becomes "A B";
        // only each word's first letter changes case.
        return Arrays.stream(key.split("_"))
                .filter(word -> !word.isEmpty())
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    public static Component mineralName(String key) {
        return Component.literal(humanize(key));
    }
}
