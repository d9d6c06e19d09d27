// Stand-in for NeoForge 21.1 (not the loader): the table of registered payloads, and the trip one takes from client to server.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Serverbound<?>> SERVERBOUND = new HashMap<>();

    private NetworkRegistry() {
    }

    static synchronized <T extends CustomPacketPayload> void registerServerbound(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (SERVERBOUND.putIfAbsent(type.id(), new Serverbound<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /**
     * What sending to the server amounts to: the payload is encoded with its registered codec, read
     * back from those bytes, and the copy handed to the handler with the sending player.
     */
    public static synchronized void sendToServer(CustomPacketPayload payload, Player sender) {
        Serverbound<?> entry = SERVERBOUND.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the server");
        }
        entry.deliver(payload, sender);
    }

    private record Serverbound<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        void deliver(CustomPacketPayload payload, Player sender) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
            // The entry was found by the payload's own type id, so the payload is a T.
            @SuppressWarnings("unchecked")
            T typed = (T) payload;
            codec.encode(buffer, typed);
            T received = codec.decode(buffer);
            IPayloadContext context = () -> sender;
            handler.handle(received, context);
        }
    }
}
