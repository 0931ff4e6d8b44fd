// Stand-in for Brigadier's LiteralArgumentBuilder (the real library can't be had here): only what MCTGames calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

/** A literal word of a command, what it runs, and the words that may follow it. */
public class LiteralArgumentBuilder<S> {

    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /** Adds a following word; a second one with the same word merges into the first. */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        LiteralArgumentBuilder<S> existing = children.get(child.literal);
        if (existing == null) {
            children.put(child.literal, child);
        } else {
            if (child.command != null) existing.command = child.command;
            child.children.values().forEach(existing::then);
        }
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The following word {@code word}, or null. */
    public LiteralArgumentBuilder<S> child(String word) {
        return children.get(word);
    }
}
