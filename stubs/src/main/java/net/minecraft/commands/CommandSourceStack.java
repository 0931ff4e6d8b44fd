// Stand-in for Minecraft's CommandSourceStack (the real game can't be had here): only what MCTGames calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player, or the server console (player null). */
public class CommandSourceStack {

    private final ServerPlayer player;
    private final Consumer<Component> console;

    /** Host side: {@code console} gets the messages of a source without a player. */
    public CommandSourceStack(ServerPlayer player, Consumer<Component> console) {
        this.player = player;
        this.console = console;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** A red message to the source. */
    public void sendFailure(Component message) {
        Component red = Component.literal("").append(message).withStyle(ChatFormatting.RED);
        if (player != null) {
            player.sendSystemMessage(red);
        } else {
            console.accept(red);
        }
    }
}
