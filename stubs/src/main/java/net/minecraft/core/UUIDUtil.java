// Stand-in for Minecraft's UUIDUtil (the real game can't be had here): only what MCTGames calls.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;

/** UUID codecs. */
public final class UUIDUtil {

    private UUIDUtil() {}

    /** A UUID as its dashed string form. */
    public static final Codec<UUID> STRING_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<UUID, T>> decode(DynamicOps<T> ops, T input) {
            return Codec.STRING.parse(ops, input).flatMap(s -> {
                try {
                    return DataResult.success(Pair.of(UUID.fromString(s), ops.empty()));
                } catch (IllegalArgumentException e) {
                    return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage());
                }
            });
        }

        @Override
        public <T> DataResult<T> encode(UUID input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input.toString()));
        }
    };
}
