// Stand-in for DataFixerUpper's DataResult (the real library can't be had here): only what MCTGames calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Either a value or an error message. */
public final class DataResult<R> {

    /** A failure; its string form is the message. */
    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public String toString() {
            return message();
        }
    }

    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * An error here holds only its message: unlike the library's DataResult, it keeps no partial
     * result or lifecycle, so map and flatMap pass just the message on.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, new Error<>(message));
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return Optional.ofNullable(error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(value)) : error(error.messageSupplier());
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        return error == null ? f.apply(value) : error(error.messageSupplier());
    }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error.message());
        return value;
    }
}
