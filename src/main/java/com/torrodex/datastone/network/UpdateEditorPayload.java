/*
 * Defines the editor update sent from client to server: a block position and three strings, kind,
 * text and aux, identified as datastone:update_editor.
 */
package com.torrodex.datastone.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UpdateEditorPayload(BlockPos pos, String kind, String text, String aux) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdateEditorPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("datastone", "update_editor"));

    /**
     * Fields are encoded in declaration order and decoded back into the record constructor in that
     * same order; each string uses STRING_UTF8, which caps its length at 32767 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateEditorPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, UpdateEditorPayload::pos,
            ByteBufCodecs.STRING_UTF8, UpdateEditorPayload::kind,
            ByteBufCodecs.STRING_UTF8, UpdateEditorPayload::text,
            ByteBufCodecs.STRING_UTF8, UpdateEditorPayload::aux,
            UpdateEditorPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
