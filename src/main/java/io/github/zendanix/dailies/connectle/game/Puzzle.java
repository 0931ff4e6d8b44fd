package io.github.zendanix.dailies.connectle.game;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One Connectle puzzle: exactly four {@link Group}s, one per {@link Difficulty}.
 *
 * <p>Items are stored <em>grouped</em> — items {@code [4g..4g+3]} all belong to
 * group {@code g}, and {@link #group(int)} is indexed by {@link Difficulty#id()}.
 */
public record Puzzle(String id, List<Group> groups) {

    /** Validates the groups and stores a copy sorted by difficulty. */
    public Puzzle {
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException("puzzle needs an id");
        }
        if (groups == null || groups.size() != ConnectleGame.GROUPS) {
            throw new IllegalArgumentException("puzzle " + id + " must have exactly 4 groups");
        }
        // Exactly one group per tier, and no item listed twice.
        Set<Difficulty> tiers = EnumSet.noneOf(Difficulty.class);
        Set<String> seen = new HashSet<>();
        for (Group group : groups) {
            if (!tiers.add(group.difficulty())) {
                throw new IllegalArgumentException("puzzle " + id + " has two "
                        + group.difficulty().label() + " groups");
            }
            for (String item : group.itemIds()) {
                // Items are checked across all groups, because an item in two groups would have
                // two answers.
                if (!seen.add(item)) {
                    throw new IllegalArgumentException("puzzle " + id + " lists " + item + " twice");
                }
            }
        }
        groups = new ArrayList<>(groups);
        // After sorting, list index g equals the Difficulty ordinal (YELLOW 0 … PURPLE 3).
        // group(int) and the [4g..4g+3] item layout rely on that.
        groups.sort((a, b) -> a.difficulty().compareTo(b.difficulty()));
        // The stored list is unmodifiable.
        groups = List.copyOf(groups); // also defensively copies the caller's list
    }

    public static Puzzle of(String id, Group a, Group b, Group c, Group d) {
        return new Puzzle(id, List.of(a, b, c, d));
    }

    /** All sixteen item ids, grouped: items {@code [4g..4g+3]} form {@code groups.get(g)}. */
    public List<String> items() {
        // A fresh, modifiable list is built on each call.
        List<String> out = new ArrayList<>(ConnectleGame.TILES);
        for (Group group : groups) {
            out.addAll(group.itemIds());
        }
        return out;
    }

    /** The group at {@code index}, in difficulty order. */
    public Group group(int index) {
        return groups.get(index);
    }

    /** Which group the item at {@code itemIndex} (an index into {@link #items()}) belongs to. */
    public static int groupOfItem(int itemIndex) {
        // Four items per group, so item 7 falls in group 1.
        return itemIndex / ConnectleGame.GROUP_SIZE;
    }
}
