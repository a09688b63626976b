// Stand-in for Mojang's DataFixerUpper (not available here): only the members this mod calls.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Decodes straight from a Gson object here, unlike DataFixerUpper's MapCodec, which decodes
     * through DynamicOps from any MapLike input.
     */
    public abstract DataResult<A> decode(JsonObject input);

    public abstract void encode(A value, JsonObject into);

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(object -> decode(object).map(to), (value, into) -> encode(from.apply(value), into));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    static <T> MapCodec<T> of(Function<JsonObject, DataResult<T>> decoder, BiConsumer<T, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<T> decode(JsonObject input) {
                return decoder.apply(input);
            }

            @Override
            public void encode(T value, JsonObject into) {
                encoder.accept(value, into);
            }
        };
    }
}
