// Stand-in for Minecraft's RegistryFriendlyByteBuf (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network;

/** The buffer payloads are encoded into and decoded from. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
