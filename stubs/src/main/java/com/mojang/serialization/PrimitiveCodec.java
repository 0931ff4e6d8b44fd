// Stand-in for DataFixerUpper's primitive codecs (the real library can't be had here): only what MCTGames calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** {@link Codec#INT}, {@link Codec#LONG}, {@link Codec#STRING} and {@link Codec#BOOL}, by kind 0..3. */
final class PrimitiveCodec<A> implements Codec<A> {

    private final int kind;

    PrimitiveCodec(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        DataResult<?> value = switch (kind) {
            case 0 -> ops.getNumberValue(input).map(Number::intValue);
            case 1 -> ops.getNumberValue(input).map(Number::longValue);
            case 2 -> ops.getStringValue(input);
            default -> ops.getBooleanValue(input);
        };
        return value.map(v -> Pair.of((A) v, ops.empty()));
    }

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return DataResult.success(switch (kind) {
            case 0, 1 -> ops.createNumeric((Number) input);
            case 2 -> ops.createString((String) input);
            default -> ops.createBoolean((Boolean) input);
        });
    }
}
