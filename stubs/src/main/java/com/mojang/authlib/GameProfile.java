// Stand-in for Mojang's authlib GameProfile (the real library can't be had here): only what MCTGames calls.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: id and name. */
public record GameProfile(UUID id, String name) {}
