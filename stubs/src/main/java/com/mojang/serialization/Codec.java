// Stand-in for DataFixerUpper's Codec (the real library can't be had here): only what MCTGames calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Turns an {@code A} into any {@link DynamicOps} form and back. */
public interface Codec<A> {

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    Codec<Integer> INT = new PrimitiveCodec<>(0);
    Codec<Long> LONG = new PrimitiveCodec<>(1);
    Codec<String> STRING = new PrimitiveCodec<>(2);
    Codec<Boolean> BOOL = new PrimitiveCodec<>(3);

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        // This stub's list decode stops at the first element that fails and returns the error with
        // no partial result; DataFixerUpper keeps going and carries the good elements as a partial
        // result.
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> out = new ArrayList<>(items.size());
                    for (T item : items) {
                        DataResult<A> one = element.parse(ops, item);
                        if (!one.isSuccess()) return DataResult.error(one.error().get().messageSupplier());
                        out.add(one.getOrThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
                });
            }

            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>(input.size());
                for (A item : input) {
                    DataResult<T> one = element.encodeStart(ops, item);
                    if (!one.isSuccess()) return one;
                    out.add(one.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> inner = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return inner.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return inner.encode(from.apply(input), ops, prefix);
            }
        };
    }

    /** A required field: a missing one fails the decode. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> inner = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input.keySet());
                return inner.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return inner.encodeStart(ops, value).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    /** An optional field: missing gives empty; present but malformed fails; empty writes nothing. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> inner = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return inner.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isEmpty()) return DataResult.success(out);
                return inner.encodeStart(ops, value.get()).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    /** An optional field with a default: missing gives the default, which is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return optional.decode(ops, input).map(o -> o.orElse(defaultValue));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return optional.encode(Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value), ops, out);
            }
        };
    }

    /** A map of any key and value, keys written as strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                // The first key or value that fails ends the whole map decode with no partial
                // result, unlike DataFixerUpper, which keeps the entries that did decode.
                return ops.getMap(input).flatMap(fields -> {
                    Map<K, V> out = new HashMap<>();
                    for (Map.Entry<String, T> e : fields.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> value = valueCodec.parse(ops, e.getValue());
                        if (!key.isSuccess()) return DataResult.error(key.error().get().messageSupplier());
                        if (!value.isSuccess()) return DataResult.error(value.error().get().messageSupplier());
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(Pair.of(out, ops.empty()));
                });
            }

            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, e.getValue());
                    if (!key.isSuccess()) return DataResult.error(key.error().get().messageSupplier());
                    if (!value.isSuccess()) return value;
                    out.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }
}
