// Stand-in for the host (Minecraft/Forge): not the real SignBlockEntity, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.block.state.BlockState;

/** A sign's four lines of text (not a container), saved as "front_text": {"messages": [four strings]}. */
public class SignBlockEntity extends BlockEntity {
    public final String[] messages = {"", "", "", ""};

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ListTag lines = tag.m_128469_("front_text").m_128437_("messages", 8);
        for (int i = 0; i < messages.length; i++) messages[i] = lines.m_128778_(i);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag lines = new ListTag();
        for (String line : messages) lines.add(StringTag.valueOf(line));
        CompoundTag front = new CompoundTag();
        front.m_128365_("messages", lines);
        tag.m_128365_("front_text", front);
    }
}
