/*
 * Registers the one client-to-server editor update and applies it to the targeted block entity.
 * Each payload is handled on the server thread through enqueueWork. It is dropped unless the
 * sender is a server player, the position is loaded and within 4 blocks of reach, and the block
 * entity is a data block. The kind string then chooses the change: processor script and settings,
 * keyboard text, mode or key event, storage disk contents, or one processor port mode.
 */
package com.torrodex.datastone.network;

import com.torrodex.datastone.blockentity.BaseDataBlockEntity;
import com.torrodex.datastone.blockentity.KeyboardBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.StorageBlockEntity;
import com.torrodex.datastone.data.DataNetwork;
import com.torrodex.datastone.data.DataPortMode;
import com.torrodex.datastone.data.ProcessorTriggerMode;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "datastone", bus = EventBusSubscriber.Bus.MOD)
public final class Networking {
    private Networking() {}

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(UpdateEditorPayload.TYPE, UpdateEditorPayload.STREAM_CODEC, Networking::handleUpdateEditor);
    }

    private static void handleUpdateEditor(UpdateEditorPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ServerLevel level = player.serverLevel();
            // Each failed check drops the update silently, with no reply to the client.
            if (!level.isLoaded(payload.pos())) return;
            if (!player.canInteractWithBlock(payload.pos(), 4.0)) return;
            BlockEntity blockEntity = level.getBlockEntity(payload.pos());
            if (!(blockEntity instanceof BaseDataBlockEntity be)) return;

            switch (payload.kind()) {
                case "processor" -> {
                    if (be instanceof ProcessorBlockEntity p) {
                        p.setScript(payload.text());
                        applyProcessorMeta(p, payload.aux());
                    }
                }
                case "keyboard" -> {
                    if (be instanceof KeyboardBlockEntity k) {
                        k.text(payload.text());
                        // Each save pushes the keyboard's current value out on the "input" channel
                        // at once.
                        DataNetwork.sendChannel(level, payload.pos(), "input", k.value());
                    }
                }
                case "keyboard_mode" -> {
                    if (be instanceof KeyboardBlockEntity k) {
                        // An unknown mode name makes valueOf throw, which is swallowed, leaving
                        // the mode unchanged.
                        try { k.mode(KeyboardBlockEntity.Mode.valueOf(payload.text())); } catch (Exception ignored) {}
                    }
                }
                case "keyboard_key" -> {
                    if (be instanceof KeyboardBlockEntity k) {
                        // Text is the key's name, aux "true" on press; the event goes out on
                        // "input" as a Save does.
                        k.keyEvent(payload.text(), Boolean.parseBoolean(payload.aux()));
                        DataNetwork.sendChannel(level, payload.pos(), "input", k.value());
                    }
                }
                case "storage" -> {
                    if (be instanceof StorageBlockEntity s) {
                        // loadText clears the disk first, so the sent text replaces every file,
                        // and blank text leaves the disk empty.
                        s.disk().loadText(payload.text());
                    }
                }
                default -> {
                    // Kinds not matched above land here; only "processor_port:" followed by an
                    // upper-case direction name, such as "processor_port:NORTH", has an effect,
                    // with text naming the port mode.
                    if (payload.kind().startsWith("processor_port:") && be instanceof ProcessorBlockEntity p) {
                        try {
                            Direction dir = Direction.valueOf(payload.kind().substring("processor_port:".length()));
                            p.setPortMode(dir, DataPortMode.valueOf(payload.text()));
                        } catch (Exception ignored) {}
                    }
                }
            }
        });
    }

    /**
     * aux is a list of key=value entries separated by ';' and applied left to right. Example:
     * "channel= alpha ;bad" sets the channel to "alpha" after trimming and skips "bad" because it
     * has no '='. Keys "mode" and "port:<DIRECTION>" take enum constant names, and unknown names
     * are ignored.
     */
    private static void applyProcessorMeta(ProcessorBlockEntity p, String aux) {
        if (aux == null || aux.isBlank()) return;
        for (String entry : aux.split(";")) {
            // Limit 2 splits at the first '=' only, so a channel value may itself contain '='.
            String[] parts = entry.split("=", 2);
            if (parts.length != 2) continue;
            String key = parts[0].trim();
            String value = parts[1].trim();
            switch (key) {
                case "mode" -> {
                    try { p.triggerMode(ProcessorTriggerMode.valueOf(value)); } catch (Exception ignored) {}
                }
                case "channel" -> p.channel(value);
                default -> {
                    if (key.startsWith("port:")) {
                        try {
                            // substring(5) drops the five-character "port:" prefix, so "port:UP"
                            // gives "UP".
                            p.setPortMode(Direction.valueOf(key.substring(5)), DataPortMode.valueOf(value));
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }
}
