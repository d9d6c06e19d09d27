/*
 * Holds typed text, a last key event and a mode. value() turns them into a DataValue that depends
 * on the mode. Setters replace null with a default and mark the entity dirty, and all four fields
 * are saved and restored.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public final class KeyboardBlockEntity extends BaseDataBlockEntity {
    public enum Mode { TEXT, KEY_EVENT, NUMBER, BOOLEAN }

    private String text = "";
    private Mode mode = Mode.TEXT;
    private String lastKey = "";
    private boolean pressed;

    public KeyboardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.KEYBOARD.get(), pos, state);
    }

    public String text() { return text; }

    public void text(String value) {
        // Null becomes the empty string, so value() and saving never see a null text.
        this.text = value == null ? "" : value;
        setChanged();
    }

    public Mode mode() { return mode; }

    public void mode(Mode value) {
        this.mode = value == null ? Mode.TEXT : value;
        setChanged();
    }

    public void keyEvent(String key, boolean down) {
        this.lastKey = key == null ? "" : key;
        this.pressed = down;
        setChanged();
    }

    /**
     * NUMBER parses the trimmed text as an int: " 42 " gives 42, while "4.2", an empty string or a
     * number outside int range gives the null value. BOOLEAN is true only for "true" in any letter
     * case. KEY_EVENT reports the last key and whether it was down.
     */
    public DataValue value() {
        return switch (mode) {
            case TEXT -> new DataValue.StringValue(text);
            case NUMBER -> {
                try {
                    yield new DataValue.IntValue(Integer.parseInt(text.trim()));
                } catch (Exception ignored) {
                    yield DataValue.NullValue.INSTANCE;
                }
            }
            case BOOLEAN -> new DataValue.BoolValue(Boolean.parseBoolean(text.trim()));
            case KEY_EVENT -> new DataValue.ObjectValue(Map.of(
                    "key", new DataValue.StringValue(lastKey),
                    "pressed", new DataValue.BoolValue(pressed)
            ));
        };
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("text", text);
        tag.putString("mode", mode.name());
        tag.putString("lastKey", lastKey);
        tag.putBoolean("pressed", pressed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        text = tag.getString("text");
        lastKey = tag.getString("lastKey");
        pressed = tag.getBoolean("pressed");
        try {
            // A missing key reads as an empty string, so valueOf throws and the mode falls back to
            // TEXT, as it does for any unknown name.
            mode = Mode.valueOf(tag.getString("mode"));
        } catch (Exception ignored) {
            mode = Mode.TEXT;
        }
    }
}
