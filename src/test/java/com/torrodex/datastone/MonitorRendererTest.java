/*
 * Renders a monitor placed from each of four player yaws and checks the text runs its renderer
 * emits. A 130-character text gives exactly five runs of 20 characters. Each run lies outside the
 * front face, starts on the viewer's left and sits lower than the run before. Short text with
 * newlines splits into one run per line.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrodex.datastone.blockentity.MonitorBlockEntity;
import com.torrodex.datastone.registry.ModBlockEntities;
import com.torrodex.datastone.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

class MonitorRendererTest {
    @Test
    void monitorDrawsFiveLinesOfTwentyOnTheFrontFacingThePlacer() {
        GameFixture game = new GameFixture();
        var renderer = BlockEntityRenderers.create(ModBlockEntities.MONITOR.get());
        // 26 × 5 = 130 characters, more than the 5 × 20 = 100 the monitor shows, so the count of
        // five runs also checks that the rest is not drawn.
        String text = "abcdefghijklmnopqrstuvwxyz".repeat(5);
        // Yaws 0, 90, 180 and 270, with each monitor four blocks further along x.
        for (int look = 0; look < 4; look++) {
            BlockPos pos = new BlockPos(look * 4, 64, 0);
            game.stand(pos);
            game.player.setYRot(look * 90);
            game.player.placeBlock(pos, ModBlocks.MONITOR.get());
            MonitorBlockEntity monitor = (MonitorBlockEntity) game.level.getBlockEntity(pos);
            monitor.setText(text);
            Direction front = monitor.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
            // For yaw 0, Direction.fromYRot gives SOUTH, so the front must face NORTH, back toward
            // the player.
            assertEquals(Direction.fromYRot(look * 90).getOpposite(), front);
            // The game moves the pose to the block's position (camera at 0, 0, 0) before rendering.
            PoseStack pose = new PoseStack();
            pose.translate(pos.getX(), pos.getY(), pos.getZ());
            MultiBufferSource buffers = new MultiBufferSource();
            renderer.render(monitor, 0f, pose, buffers, 0xF000F0, 0);

            List<MultiBufferSource.TextRun> runs = buffers.getTextRuns();
            assertEquals(5, runs.size());
            for (int i = 0; i < 5; i++) {
                MultiBufferSource.TextRun run = runs.get(i);
                assertEquals(text.substring(i * 20, i * 20 + 20), run.text());
                // dx and dz are the run's offsets from the block's centre.
                double dx = run.x() - pos.getX() - 0.5;
                double dz = run.z() - pos.getZ() - 0.5;
                // The model is a full cube, so the text must lie beyond its face to be seen.
                assertTrue(dx * front.getStepX() + dz * front.getStepZ() > 0.5, "in front of the face, facing " + front);
                // Seen from the front, each line starts on the left and lies below the one before.
                assertTrue(dx * -front.getStepZ() + dz * front.getStepX() > 0, "not mirrored, facing " + front);
                // A larger index must have a smaller y, so the lines go downward.
                assertTrue(i == 0 || run.y() < runs.get(i - 1).y());
            }
            // Short text still breaks at its newlines.
            monitor.setText("Hi\nOK\nGo");
            MultiBufferSource lines = new MultiBufferSource();
            // Only the run texts are checked here, so a pose at the origin is enough.
            renderer.render(monitor, 0f, new PoseStack(), lines, 0xF000F0, 0);
            assertEquals(List.of("Hi", "OK", "Go"), lines.getTextRuns().stream().map(MultiBufferSource.TextRun::text).toList());
        }
    }
}
