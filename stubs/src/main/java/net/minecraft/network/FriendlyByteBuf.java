// Stand-in for Minecraft's FriendlyByteBuf (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

/** A growable Netty heap buffer that payloads are written into and read from. */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {

    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }
}
