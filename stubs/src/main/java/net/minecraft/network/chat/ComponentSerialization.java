// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ComponentSerialization {
    // {"text": ...} or {"translate": key, "with": [args]}, with the siblings under "extra".
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public DataResult<Component> decode(JsonElement input) {
            // A bare string or array is an error here and style keys such as color are dropped,
            // while Minecraft's codec reads a string as plain text, an array as a component with
            // siblings, and keeps style.
            if (!input.isJsonObject() || !(input.getAsJsonObject().has("text") || input.getAsJsonObject().has("translate"))) {
                return DataResult.error(() -> "Not a component: " + input);
            }
            JsonObject object = input.getAsJsonObject();
            MutableComponent component;
            if (object.has("text")) {
                component = Component.literal(object.get("text").getAsString());
            } else {
                JsonArray with = object.has("with") ? object.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = with.get(i).isJsonObject() ? decode(with.get(i)).getOrThrow() : with.get(i).getAsString();
                }
                component = Component.translatable(object.get("translate").getAsString(), args);
            }
            if (object.has("extra")) {
                object.getAsJsonArray("extra").forEach(sibling -> component.append(decode(sibling).getOrThrow()));
            }
            return DataResult.success(component);
        }

        @Override
        public JsonElement encode(Component input) {
            MutableComponent component = input.copy();
            JsonObject object = new JsonObject();
            if (component.args == null) {
                object.addProperty("text", component.text);
            } else {
                object.addProperty("translate", component.text);
                JsonArray with = new JsonArray();
                for (Object arg : component.args) {
                    with.add(arg instanceof Component nested ? encode(nested) : new JsonPrimitive(String.valueOf(arg)));
                }
                object.add("with", with);
            }
            if (!component.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                component.siblings.forEach(sibling -> extra.add(encode(sibling)));
                object.add("extra", extra);
            }
            return object;
        }
    };

    private ComponentSerialization() {
    }
}
