package io.github.zendanix.dailies.core.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side event registration.
 *
 * Games hand their key categories and mappings to this class, which registers them all from a
 * single {@code RegisterKeyMappingsEvent} listener on the mod bus.
 */
public final class ClientEvents {

    private ClientEvents() {}

    /**
     * Both lists are read only when the event fires; anything queued after that is never
     * registered.
     */
    private static final List<KeyMapping.Category> CATEGORIES = new ArrayList<>();
    private static final List<KeyMapping> KEYS = new ArrayList<>();

    /** Fires once per client tick. */
    public static void onClientTick(Consumer<Minecraft> handler) {
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> handler.accept(Minecraft.getInstance()));
    }

    /** A keybind category, queued for registration along with the mappings. */
    public static KeyMapping.Category category(Identifier id) {
        // The category is returned so that mappings can be built in it.
        KeyMapping.Category category = new KeyMapping.Category(id);
        CATEGORIES.add(category);
        return category;
    }

    /** Queues a mapping for registration; call this before {@link #register(IEventBus)}'s event fires. */
    public static KeyMapping registerKey(KeyMapping mapping) {
        KEYS.add(mapping);
        return mapping;
    }

    /** Registers the queued categories and mappings when the mod bus asks for key mappings. */
    public static void register(IEventBus modBus) {
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            // Categories are registered before the mappings that may name them.
            CATEGORIES.forEach(e::registerCategory);
            KEYS.forEach(e::register);
        });
    }
}
