// Stand-in host's payload channels (the real loader can't be had here): only what MCTGames calls.
package stubhost;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Every payload channel registered through a {@code PayloadRegistrar}, by id. */
public final class Channels {

    private Channels() {}

    /** One channel: its codec, which way it goes, and the handler on the receiving side. */
    public record Channel<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {}

    private static final Map<Identifier, Channel<?>> ALL = new LinkedHashMap<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        if (ALL.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        ALL.put(type.id(), new Channel<>(type, codec, handler, toClient));
    }

    public static Channel<?> get(Identifier id) {
        return ALL.get(id);
    }

    /** The ids of every registered channel: what a side with the mod has. */
    public static Set<Identifier> ids() {
        return Collections.unmodifiableSet(ALL.keySet());
    }
}
