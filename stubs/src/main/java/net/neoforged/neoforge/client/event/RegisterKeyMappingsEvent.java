// Stand-in for NeoForge's RegisterKeyMappingsEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus at client start so mods can add their key mappings and categories. */
public class RegisterKeyMappingsEvent extends Event {
    /** The host has no controls list to group mappings in. */
    public void registerCategory(KeyMapping.Category category) {
    }

    public void register(KeyMapping mapping) {
        KeyMapping.ALL.put(mapping.getName(), mapping);
    }
}
