// Stand-in for Mojang's DataFixerUpper (not available here): only the members this mod calls.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString())
            : DataResult.error(() -> "Not a string: " + json), JsonPrimitive::new);
    Codec<Boolean> BOOL = of(json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()
            ? DataResult.success(json.getAsBoolean())
            : DataResult.error(() -> "Not a boolean: " + json), JsonPrimitive::new);
    /**
     * A fractional or out-of-range number is an error here, whereas DataFixerUpper's INT and LONG
     * read any number through Number.intValue or longValue and so truncate or wrap it.
     */
    Codec<Integer> INT = of(json -> integral(json, "an int", BigDecimal::intValueExact), JsonPrimitive::new);
    Codec<Long> LONG = of(json -> integral(json, "a long", BigDecimal::longValueExact), JsonPrimitive::new);

    DataResult<A> decode(JsonElement input);

    JsonElement encode(A input);

    /**
     * The ops argument is ignored in this stub, which always reads JSON, unlike DataFixerUpper,
     * where parse reads the input through the given DynamicOps.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return decode(input);
    }

    default DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
        return DataResult.success(encode(input));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> decode(json).map(to), value -> encode(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            if (!json.isJsonArray()) {
                return DataResult.error(() -> "Not a list: " + json);
            }
            List<A> values = new ArrayList<>();
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                int index = i;
                DataResult<A> element = decode(array.get(i));
                if (element.result().isEmpty()) {
                    return DataResult.error(() -> "Element " + index + ": " + element.errorMessage());
                }
                values.add(element.getOrThrow());
            }
            return DataResult.success(List.copyOf(values));
        }, values -> {
            JsonArray array = new JsonArray();
            values.forEach(value -> array.add(encode(value)));
            return array;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(object -> object.has(name)
                ? decode(object.get(name)).mapError(message -> name + ": " + message)
                : DataResult.error(() -> "No key " + name),
                (value, into) -> into.add(name, encode(value)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(object -> object.has(name) && !object.get(name).isJsonNull()
                ? decode(object.get(name)).mapError(message -> name + ": " + message).map(Optional::of)
                : DataResult.success(Optional.empty()),
                (value, into) -> value.ifPresent(present -> into.add(name, encode(present))));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), Optional::of);
    }

    private static <T> Codec<T> of(Function<JsonElement, DataResult<T>> decoder, Function<T, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<T> decode(JsonElement input) {
                return decoder.apply(input);
            }

            @Override
            public JsonElement encode(T input) {
                return encoder.apply(input);
            }
        };
    }

    private static <T> DataResult<T> integral(JsonElement json, String what, Function<BigDecimal, T> exact) {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            try {
                return DataResult.success(exact.apply(json.getAsBigDecimal()));
            } catch (ArithmeticException fractionalOrOutOfRange) {
                // falls through to the error below
            }
        }
        return DataResult.error(() -> "Not " + what + ": " + json);
    }
}
