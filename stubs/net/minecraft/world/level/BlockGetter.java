// Stand-in for Minecraft 1.21.1 (not the game): read access to block states and block entities by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    /** The block entity at the position, or null. */
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    /** The state at the position; air where nothing was set. */
    BlockState getBlockState(BlockPos pos);
}
