// Stand-in for Brigadier's CommandSyntaxException (the real library can't be had here): only what MCTGames calls.
package com.mojang.brigadier.exceptions;

/** A command that can't run; its message is shown to the source in red. */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
