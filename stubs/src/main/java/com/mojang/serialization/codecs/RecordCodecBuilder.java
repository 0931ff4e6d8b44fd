// Stand-in for DataFixerUpper's RecordCodecBuilder (the real library can't be had here): only what MCTGames calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field of a record {@code O}: its map codec and the getter that reads it. {@link #create} joins
 * the fields given to {@code group} into a codec for the whole record.
 */
public final class RecordCodecBuilder<O, F> {

    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec.codec();
    }

    /** Decodes every field in order, then builds the record; encodes every field read back. */
    @SuppressWarnings("unchecked")
    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields,
                                                      Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(o -> o, new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> one = fields.get(i).codec.decode(ops, input);
                    // Decoding stops at the first field that fails and returns only that field's
                    // message, whereas the library's RecordCodecBuilder goes on through the
                    // remaining fields and joins every failing field's message with "; ".
                    if (!one.isSuccess()) return DataResult.error(one.error().get().messageSupplier());
                    values[i] = one.getOrThrow();
                }
                return DataResult.success(constructor.apply(values));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<Map<String, T>> one = ((RecordCodecBuilder<O, Object>) field).codec
                            .encode(((RecordCodecBuilder<O, Object>) field).getter.apply(value), ops, out);
                    if (!one.isSuccess()) return one;
                }
                return DataResult.success(out);
            }
        });
    }

    /** Where a record's fields are grouped. */
    public static final class Instance<O> {

        /**
         * This stub has groups of 2 to 8 fields only, while the library's Instance.group also
         * takes a single field and goes up to 16.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(List.of(f1, f2));
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(
                RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3) {
            return new P3<>(List.of(f1, f2, f3));
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(
                RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4) {
            return new P4<>(List.of(f1, f2, f3, f4));
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(
                RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4,
                RecordCodecBuilder<O, F5> f5) {
            return new P5<>(List.of(f1, f2, f3, f4, f5));
        }

        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(
                RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4,
                RecordCodecBuilder<O, F5> f5,
                RecordCodecBuilder<O, F6> f6) {
            return new P6<>(List.of(f1, f2, f3, f4, f5, f6));
        }

        public <F1, F2, F3, F4, F5, F6, F7> P7<O, F1, F2, F3, F4, F5, F6, F7> group(
                RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4,
                RecordCodecBuilder<O, F5> f5,
                RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7) {
            return new P7<>(List.of(f1, f2, f3, f4, f5, f6, f7));
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(
                RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4,
                RecordCodecBuilder<O, F5> f5,
                RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7,
                RecordCodecBuilder<O, F8> f8) {
            return new P8<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8));
        }
    }

    /** 2 fields of {@code O}. */
    public record P2<O, F1, F2>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * The instance argument is ignored here, whereas the library's apply runs the field codecs
         * through that applicative instance.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> f) {
            return build(fields, v -> f.apply((F1) v[0], (F2) v[1]));
        }
    }

    /** 3 fields of {@code O}. */
    public record P3<O, F1, F2, F3>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> f) {
            return build(fields, v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }

    /** 4 fields of {@code O}. */
    public record P4<O, F1, F2, F3, F4>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> f) {
            return build(fields, v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }
    }

    /** 5 fields of {@code O}. */
    public record P5<O, F1, F2, F3, F4, F5>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> f) {
            return build(fields, v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4]));
        }
    }

    /** 6 fields of {@code O}. */
    public record P6<O, F1, F2, F3, F4, F5, F6>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> f) {
            return build(fields, v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5]));
        }
    }

    /** 7 fields of {@code O}. */
    public record P7<O, F1, F2, F3, F4, F5, F6, F7>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<F1, F2, F3, F4, F5, F6, F7, O> f) {
            return build(fields, v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4],
                    (F6) v[5], (F7) v[6]));
        }
    }

    /** 8 fields of {@code O}. */
    public record P8<O, F1, F2, F3, F4, F5, F6, F7, F8>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> f) {
            return build(fields, v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4],
                    (F6) v[5], (F7) v[6], (F8) v[7]));
        }
    }
}
