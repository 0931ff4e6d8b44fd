// Stand-in for Minecraft's Player (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A player on either side: the server's ServerPlayer or the client's LocalPlayer. */
public abstract class Player {

    private final GameProfile profile;

    protected Player(UUID id, String name) {
        this.profile = new GameProfile(id, name);
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    /** A chat line to this player. */
    public abstract void sendSystemMessage(Component message);
}
