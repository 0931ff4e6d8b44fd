/*
 * Carries one leaderboard row to the client; PayloadChecks rejects a blank name, a name over 48
 * characters or a negative time.
 */
package io.github.zendanix.dailies.crosscraft.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** One leaderboard row: a name, a time (ms), and a clean flag. */
public record LeaderEntry(String name, long timeMs, boolean clean) {

    /**
     * The time travels as a variable-length long, so short times take few bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaderEntry> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, LeaderEntry::name,
                    ByteBufCodecs.VAR_LONG, LeaderEntry::timeMs,
                    ByteBufCodecs.BOOL, LeaderEntry::clean,
                    LeaderEntry::new);
}
