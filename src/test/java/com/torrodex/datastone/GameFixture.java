package com.torrodex.datastone;

import com.torrodex.datastone.network.UpdateEditorPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A world with one player, on the stand-in, with the mod loaded as the game loads it. Blocks are
 * placed by the player and scripts reach processors through the editor's payload.
 */
final class GameFixture {
    final ServerLevel level = new ServerLevel();
    final ServerPlayer player;

    GameFixture() {
        ModLoader.load(Dist.CLIENT);
        Minecraft.getInstance().setScreen(null);
        player = new ServerPlayer(level, "Steve");
        Minecraft.getInstance().player = player;
    }

    /** Places the block with that id, the player standing two blocks south and looking north. */
    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T place(String id, BlockPos pos) {
        stand(pos);
        player.placeBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("datastone", id)));
        return (T) level.getBlockEntity(pos);
    }

    void stand(BlockPos pos) {
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        player.setYRot(180);
    }

    /** Sends the processor editor's payload and ticks once, so the server applies it. */
    void edit(BlockPos pos, String kind, String text, String aux) {
        stand(pos);
        PacketDistributor.sendToServer(new UpdateEditorPayload(pos, kind, text, aux));
        tick(1);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** The first widget of the open screen whose label ends with the text. */
    static AbstractWidget widget(String label) {
        return screen().children().stream()
            .filter(w -> w.getMessage().getString().endsWith(label)).findFirst().orElseThrow();
    }

    static void click(String label) {
        AbstractWidget widget = widget(label);
        screen().mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /** Renders the open screen: each text drawn, in order, and "window" for each fill of the whole window. */
    static List<String> render() {
        Screen screen = screen();
        List<String> drawn = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height) {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                if (minX == 0 && minY == 0 && maxX == screen.width && maxY == screen.height) {
                    drawn.add("window");
                }
                super.fill(minX, minY, maxX, maxY, color);
            }

            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                drawn.add(text);
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        };
        screen.render(graphics, 0, 0, 0f);
        return drawn;
    }

    static void type(String text) {
        for (char c : text.toCharArray()) {
            screen().charTyped(c, 0);
        }
    }
}
