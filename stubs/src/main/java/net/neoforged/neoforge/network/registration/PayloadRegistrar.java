// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// The registered payloads, and their delivery between the integrated client and server.
public class PayloadRegistrar {
    /**
     * Static, so every registrar handed out by the event shares these tables, and a second
     * registration of a type silently replaces the first.
     */
    private static final Map<CustomPacketPayload.Type<?>, Channel<?>> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Channel<?>> TO_CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Channel<>(codec, handler));
        TO_CLIENT.put(type, new Channel<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar commonToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Channel<>(codec, handler));
        return this;
    }

    public static boolean hasChannel(CustomPacketPayload payload, boolean toServer) {
        return (toServer ? TO_SERVER : TO_CLIENT).containsKey(payload.type());
    }

    // Encodes the payload with its stream codec, decodes it on the other side and hands it to that side's handler.
    public static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        // Delivery here is a direct call in the same process to the player the caller names, not a
        // packet over a connection as in NeoForge.
        Channel<?> channel = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (channel == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        channel.deliver(payload, receiver);
    }

    private record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player receiver) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            handler.handle(codec.decode(buffer), new Context(receiver));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable work) {
            work.run();
        }
    }
}
