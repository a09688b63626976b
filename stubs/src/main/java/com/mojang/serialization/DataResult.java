// Stand-in for Mojang's DataFixerUpper (not available here): only the members this mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.of(value) : Optional.empty();
    }

    /**
     * An error here never carries a partial value, so this gives empty after reporting, where
     * DataFixerUpper returns the partial result when one exists.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error.get());
        }
        return result();
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error.get());
        }
        return value;
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> function) {
        return error == null ? success(function.apply(value)) : error(error);
    }

    String errorMessage() {
        return error == null ? null : error.get();
    }

    DataResult<R> mapError(UnaryOperator<String> function) {
        return error == null ? this : error(() -> function.apply(error.get()));
    }
}
