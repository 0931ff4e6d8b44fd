package io.github.zendanix.dailies.connectle.game;

import java.util.List;

/**
 * One group of a Connectle puzzle: a title, a difficulty, and exactly four item ids.
 *
 * @param itemIds exactly four item ids
 */
public record Group(String title, Difficulty difficulty, List<String> itemIds) {

    /** Defensively copied; throws {@link IllegalArgumentException} unless it has a title, a difficulty and four items. */
    public Group {
        if (title == null || title.isBlank()) {
            throw new IllegalArgumentException("group needs a title");
        }
        if (difficulty == null) {
            throw new IllegalArgumentException("group " + title + " needs a difficulty");
        }
        // The 4-item blocks that Puzzle.groupOfItem assumes.
        if (itemIds == null || itemIds.size() != ConnectleGame.GROUP_SIZE) {
            throw new IllegalArgumentException("group " + title + " must have exactly 4 items");
        }
        // List.copyOf also throws NullPointerException if any item id is null.
        itemIds = List.copyOf(itemIds); // defensive copy — records are final, not deep
    }

    public static Group of(String title, Difficulty difficulty, String a, String b, String c, String d) {
        return new Group(title, difficulty, List.of(a, b, c, d));
    }
}
