// Stand-in for Minecraft's CustomPacketPayload (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod payload, sent on the channel its type names. */
public interface CustomPacketPayload {

    Type<? extends CustomPacketPayload> type();

    /** A payload's channel id. */
    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
