import com.torrodex.datastone.blockentity.MonitorBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Plays the game's part on the stand-in: loads the mod, places a processor, a data cable and a
 * monitor in a row, types a script into the processor's editor, saves it and ticks the world.
 */
public final class DatastoneExample {
    public static void main(String[] args) throws java.io.IOException {
        ModLoader.load(Dist.CLIENT);
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.setPos(1.5, 64, 3.5);
        player.setYRot(180);

        BlockPos processor = new BlockPos(0, 64, 0);
        player.placeBlock(processor, block("processor"));
        player.placeBlock(processor.offset(1, 0, 0), block("data_cable"));
        player.placeBlock(processor.offset(2, 0, 0), block("monitor"));

        // Right-click the processor, replace its script by typing, and press Save.
        player.useBlock(processor);
        Screen editor = Minecraft.getInstance().screen;
        click(editor, editor.children().get(0));
        editor.keyPressed(org.lwjgl.glfw.GLFW.GLFW_KEY_X, 0, org.lwjgl.glfw.GLFW.GLFW_MOD_CONTROL);
        String script = args.length > 0 ? args[0] : "fn main() { output(5, \"Hello from Datastone\") }";
        for (char c : script.toCharArray()) {
            editor.charTyped(c, 0);
        }
        // What the player sees before saving, drawn into target/editor.png.
        GuiGraphics graphics = new GuiGraphics(editor.width, editor.height);
        editor.render(graphics, 0, 0, 0);
        graphics.savePng(java.nio.file.Path.of("target", "editor.png"));
        click(editor, editor.children().stream().filter(w -> w.getMessage().getString().endsWith("Save")).findFirst().orElseThrow());
        editor.keyPressed(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE, 0, 0);

        // The processor runs its script every fifth tick.
        for (int tick = 0; tick < 5; tick++) {
            level.tick();
        }
        System.out.println("Monitor shows: " + ((MonitorBlockEntity) level.getBlockEntity(processor.offset(2, 0, 0))).getText());
    }

    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("datastone", id));
    }

    private static void click(Screen screen, AbstractWidget widget) {
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }
}
