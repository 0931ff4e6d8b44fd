/*
 * Carries the player's grid entries from client to server together with a mode byte and an action
 * code that tells the server what to do with them.
 */
package io.github.zendanix.dailies.crosscraft.net;

import io.github.zendanix.dailies.Dailies;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client→server: syncs the grid entries, asks for a check or a reveal, or closes
 * the session, depending on {@code action}.
 */
public record SyncPayload(byte mode, byte action, String entries) implements CustomPacketPayload {

    /**
     * Values for the action field; each goes on the wire as one byte.
     */
    public static final byte ACTION_SYNC = 0;
    public static final byte ACTION_CHECK = 1;
    public static final byte ACTION_REVEAL = 2;
    public static final byte ACTION_CLOSE = 3;

    public static final Type<SyncPayload> TYPE =
            new Type<>(Dailies.id("crosscraft/sync"));

    /**
     * entries travels as a UTF-8 string, the same shape PayloadChecks.validEntries checks for grid
     * entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, SyncPayload::mode,
                    ByteBufCodecs.BYTE, SyncPayload::action,
                    ByteBufCodecs.STRING_UTF8, SyncPayload::entries,
                    SyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
