package com.torrodex.datastone.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrodex.datastone.blockentity.MonitorBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Renders the monitor's text on its front face.
 */
public class MonitorBlockEntityRenderer implements BlockEntityRenderer<MonitorBlockEntity> {

    private final Font font;

    public MonitorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    /**
     * Draws at most five centred lines in fixed white at full brightness, turned to match the
     * block's HORIZONTAL_FACING.
     */
    @Override
    public void render(MonitorBlockEntity monitor, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        String text = monitor.getText();
        // Returning before pushPose keeps the pose stack balanced; a blank monitor draws nothing.
        if (text == null || text.isEmpty()) {
            return;
        }

        BlockState state = monitor.getBlockState();
        // A block state without this property renders as if facing north.
        Direction facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING)
                : Direction.NORTH;

        // Every push must reach the popPose below, or later renderers inherit this transform.
        poseStack.pushPose();

        // Translate to block center so the rotation happens around it
        poseStack.translate(0.5, 0.5, 0.5);

        // Rotate around Y axis (horizontal) based on facing direction
        switch (facing) {
            case NORTH -> poseStack.mulPose(Axis.YP.rotationDegrees(0)); // Front faces North (-Z)
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180)); // Front faces South (+Z)
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90)); // Front faces West (-X)
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(-90)); // Front faces East (+X)
        }

        // Move the text up and just in front of the -Z face (front of monitor), since the model is
        // a full opaque cube that would hide anything drawn inside it
        poseStack.translate(0, 0.25, -0.501);

        // Negative X/Y scale flips the text so it reads upright
        float scale = -0.008f;
        // One font unit becomes 0.008 blocks, so a 10-unit line is 0.08 blocks tall and five lines
        // span 0.4.
        poseStack.scale(scale, scale, -scale);

        String[] lines = wrapText(text, 20);
        int lineHeight = 10;
        int maxLines = 5;
        // Lines past the fifth are dropped, not scrolled.
        int totalLines = Math.min(lines.length, maxLines);

        // Centres the lines vertically: 3 lines give startY -15 and rows at -15, -5 and 5.
        float startY = -(totalLines * lineHeight / 2.0f);
        int color = 0xFFFFFF; // White

        // Use full brightness for self-illumination
        int fullBrightness = 0xF000F0;

        for (int i = 0; i < totalLines; i++) {
            String line = lines[i];
            float x = -font.width(line) / 2.0f;
            float y = startY + i * lineHeight;

            // Packed light 0xF000F0 is maximum block and sky light, so combinedLight is not used;
            // the 0 is the background colour and false turns off the shadow.
            font.drawInBatch(
                    line,
                    x,
                    y,
                    color,
                    false,
                    poseStack.last().pose(),
                    bufferSource,
                    Font.DisplayMode.NORMAL,
                    0,
                    fullBrightness
            );
        }

        poseStack.popPose();
    }

    /**
     * Wrap text into multiple lines.
     */
    private String[] wrapText(String text, int maxCharsPerLine) {
        String[] paragraphs = text.split("\n");
        List<String> lines = new ArrayList<>();

        for (String paragraph : paragraphs) {
            if (paragraph.length() <= maxCharsPerLine) {
                lines.add(paragraph);
            } else {
                // Split long lines into fixed-size chunks
                for (int i = 0; i < paragraph.length(); i += maxCharsPerLine) {
                    // Cuts by character count, not at spaces: 45 characters become 20, 20 and 5.
                    int end = Math.min(i + maxCharsPerLine, paragraph.length());
                    lines.add(paragraph.substring(i, end));
                }
            }
        }

        return lines.toArray(new String[0]);
    }
}
