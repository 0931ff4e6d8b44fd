// Stand-in for Minecraft's RegistryFriendlyByteBuf (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

/** A payload buffer that also knows the registries of the side using it. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {

    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
