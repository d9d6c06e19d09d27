// Stand-in for NeoForge 21.1 (not the loader): sends payloads from the client to the server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** The payload makes the round trip through its codec and reaches its handler as sent by the client's player. */
    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.sendToServer(payload, Minecraft.getInstance().player);
    }
}
