// Stand-in for Brigadier's CommandDispatcher (the real library can't be had here): only what MCTGames calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The command tree: registered literal commands, run by walking the typed words. */
public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs {@code input} (no leading slash) for {@code source}. */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        for (String word : input.strip().split(" +")) {
            LiteralArgumentBuilder<S> next = node.child(word);
            if (next == null) {
                throw new CommandSyntaxException(
                        (node == root ? "Unknown or incomplete command: " : "Incorrect argument for command: ") + input);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
