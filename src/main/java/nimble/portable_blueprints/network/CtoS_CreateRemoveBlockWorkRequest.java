/*
 * Server-side handling of a client packet that carries one block position. On the server thread it
 * drops the sender's entry from BusinessVillagerEntity.listaBVEVivi, then plays the block's sound
 * and tries to remove the block at that position. The buffer constructor must read the fields in
 * the same order that encode writes them.
 */
package nimble.portable_blueprints.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.entity.custom.BusinessVillagerEntity;

public class CtoS_CreateRemoveBlockWorkRequest {
	private final BlockPos blockPos;
	public CtoS_CreateRemoveBlockWorkRequest(BlockPos pos) {
		blockPos = pos;
	}
	public CtoS_CreateRemoveBlockWorkRequest(FriendlyByteBuf buffer) {
		blockPos = buffer.m_130135_();
	} 
	public void encode(FriendlyByteBuf buffer) {
		buffer.m_130064_(blockPos);
	}
	public boolean handle(Supplier<NetworkEvent.Context> supplier) {
		NetworkEvent.Context context = supplier.get();
		// The work is queued so that world access happens on the server thread, while handle
		// returns true at once.
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			ServerLevel level = player.m_284548_();
			// An entry keyed by player.m_20148_() is given tickAlive -1 and is removed from
			// listaBVEVivi, so later requests no longer find it.
			if (BusinessVillagerEntity.listaBVEVivi.containsKey(player.m_20148_())) {
				if (BusinessVillagerEntity.listaBVEVivi.get(player.m_20148_()) != null) {
					BusinessVillagerEntity.listaBVEVivi.get(player.m_20148_()).tickAlive = -1;
					BusinessVillagerEntity.listaBVEVivi.remove(player.m_20148_());
				}
			}
			BlockState blockState = player.m_9236_().m_8055_(blockPos);
			boolean distruttibile = blockState.m_60800_(player.m_9236_(), blockPos) >= 0;
			// The handler stops here, with no sound, when the block is Blocks.f_50016_ or when
			// m_60800_ returns a negative value.
			if (blockState.m_60734_().equals(Blocks.f_50016_) || !distruttibile)
				return;
			level.m_5594_(null, blockPos, blockState.m_60827_().m_56775_(), SoundSource.BLOCKS, 1f, 1f);
			// m_46953_ is called only if m_36204_ accepts the position with face UP and the
			// f_41583_ stack.
			if (blockState.m_60800_(level, blockPos) >= 0)
				if (player.m_36204_(blockPos, Direction.UP, ItemStack.f_41583_))
					player.m_9236_().m_46953_(blockPos, false, null);
		});
		return true;
	}
}
