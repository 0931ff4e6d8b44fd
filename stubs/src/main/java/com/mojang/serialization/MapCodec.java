// Stand-in for DataFixerUpper's MapCodec (the real library can't be had here): only what MCTGames calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Reads and writes a value as some of the fields of a map. */
public abstract class MapCodec<A> {

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds this value's fields to {@code out}. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    /** One field of a record {@code O}, read from it with {@code getter}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    /** A codec for a whole map holding these fields. */
    public Codec<A> codec() {
        MapCodec<A> fields = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> fields.decode(ops, map)).map(a -> Pair.of(a, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return fields.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }
        };
    }
}
