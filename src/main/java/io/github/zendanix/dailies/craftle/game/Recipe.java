package io.github.zendanix.dailies.craftle.game;

import java.util.ArrayList;
import java.util.List;

/**
 * One 3x3 shaped crafting recipe as plain data: its id, the item it crafts, and the nine grid
 * slots in row-major order, each the list of item ids its ingredient accepts (empty for an
 * empty slot).
 */
public record Recipe(String id, String result, List<List<String>> slots) {

    /** Slots of the crafting grid. */
    public static final int SLOTS = 9;

    /** Defensively copied; throws {@link IllegalArgumentException} unless it has an id, a result and nine slots. */
    public Recipe {
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException("recipe needs an id");
        }
        if (result == null || result.isBlank()) {
            throw new IllegalArgumentException("recipe " + id + " needs a result");
        }
        if (slots == null || slots.size() != SLOTS) {
            throw new IllegalArgumentException("recipe " + id + " must have nine slots");
        }
        List<List<String>> copy = new ArrayList<>(SLOTS);
        for (List<String> slot : slots) {
            // List.copyOf also throws NullPointerException on a null slot or item id.
            copy.add(List.copyOf(slot));
        }
        slots = List.copyOf(copy);
    }

    /** Whether the recipe has an ingredient at {@code slot}. */
    public boolean filled(int slot) {
        return !slots.get(slot).isEmpty();
    }

    /** Whether the ingredient at {@code slot} accepts {@code item}; an empty slot accepts nothing. */
    public boolean accepts(int slot, String item) {
        return slots.get(slot).contains(item);
    }

    /** The answer shown once a game ends: each slot's first accepted item, "" for an empty slot. */
    public List<String> answer() {
        List<String> out = new ArrayList<>(SLOTS);
        for (List<String> slot : slots) {
            out.add(slot.isEmpty() ? "" : slot.get(0));
        }
        return out;
    }

    /** The distinct items of {@link #answer()}, in slot order. */
    public List<String> answerItems() {
        List<String> out = new ArrayList<>();
        for (String item : answer()) {
            if (!item.isEmpty() && !out.contains(item)) {
                out.add(item);
            }
        }
        return out;
    }

    /** Every item id any ingredient accepts, distinct, in slot order. */
    public List<String> ingredientItems() {
        List<String> out = new ArrayList<>();
        for (List<String> slot : slots) {
            for (String item : slot) {
                if (!out.contains(item)) {
                    out.add(item);
                }
            }
        }
        return out;
    }
}
