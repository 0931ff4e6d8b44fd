// Stand-in for Minecraft's Commands (the real game can't be had here): only what MCTGames calls.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/** Command building helpers. */
public final class Commands {

    private Commands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
