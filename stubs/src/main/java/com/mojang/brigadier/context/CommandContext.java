// Stand-in for Brigadier's CommandContext (the real library can't be had here): only what MCTGames calls.
package com.mojang.brigadier.context;

/** The command being run: who runs it. */
public final class CommandContext<S> {

    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
