// Stand-in for the host (Minecraft/Forge): not the real RenderPlayerEvent, only what the mod uses (see README).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Drawing of a player. */
public abstract class RenderPlayerEvent extends Event {
    private final Player player;
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    /**
     * Unlike Forge's RenderPlayerEvent, this one holds no player renderer, and only a Pre variant
     * exists; Forge also fires a Post event after the player is drawn.
     */
    protected RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
        this.player = player;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public Player getEntity() { return player; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }
    public int getPackedLight() { return packedLight; }

    /** Before the player is drawn; canceling skips it. */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
            super(player, partialTick, poseStack, multiBufferSource, packedLight);
        }

        @Override
        public boolean isCancelable() { return true; }
    }
}
