/*
 * Server-to-client message driving scanner animations on the client, each keyed by a UUID. One
 * message does one of three things: it starts an animation over the box between two corners, it
 * advances an animation's progress, or it removes the animation. The add and active flags pick
 * which one. The client drops every such message while ModConfig disables scanning animations.
 */
package nimble.portable_blueprints.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.Events.RenderScannerAnimation;
import nimble.portable_blueprints.portable_blueprints.ModConfig;

public class StoC_ScannerAnimation {
    /**
     * Key that links the start, progress and removal messages of one animation.
     */
    private final UUID animationID;
    private final boolean active;
    private final boolean add;
    /**
     * Box corners; they matter only when active is true and add is false.
     */
    private final BlockPos angolo1;
    private final BlockPos angolo2;

    /**
     * With add and active both false, this message is handled as a removal of its freshly random
     * ID.
     */
    public StoC_ScannerAnimation() {
        this.animationID = UUID.randomUUID();
        this.active = false;
        this.angolo1 = new BlockPos(0,0,0);
        this.angolo2 = new BlockPos(0,0,0);
        this.add = false;
    }

    /**
     * Starts an animation when active is true; with active false, the same constructor builds a
     * removal message.
     */
    public StoC_ScannerAnimation(UUID animationID, boolean active, BlockPos angolo1, BlockPos angolo2) {
        // this will only be called server-side
        this.animationID = animationID;
        this.active = active;
        this.angolo1 = angolo1;
        this.angolo2 = angolo2;
        this.add = false;
    }

    /**
     * Progress-only message; the zero corners are filled in only because encode always writes both
     * positions.
     */
    public StoC_ScannerAnimation(UUID animationID) {
        // this will only be called server-side
        this.animationID = animationID;
        this.active = false;
        this.angolo1 = new BlockPos(0,0,0);
        this.angolo2 = new BlockPos(0,0,0);
        this.add = true;
    }

    /**
     * Reads ID, active, both corners, then add, exactly mirroring encode.
     */
    public StoC_ScannerAnimation(FriendlyByteBuf buffer) {
        // this will only be called client-side
        this.animationID = buffer.m_130259_();
        this.active = buffer.readBoolean();
        this.angolo1 = buffer.m_130135_();
        this.angolo2 = buffer.m_130135_();
        this.add = buffer.readBoolean();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(animationID);
        buffer.writeBoolean(active);
        buffer.m_130064_(angolo1);
        buffer.m_130064_(angolo2);
        buffer.writeBoolean(add);
    }

    public static void handle(StoC_ScannerAnimation msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The setting is read on the client each time a message is handled, so turning it off
            // stops all three actions, removals included.
            if(!ModConfig.ScanningAnimationEnabled.get())
                return;
            // Add is tested before active, so a progress message never starts or removes an
            // animation whatever its other fields hold.
            if(msg.add) {
                RenderScannerAnimation.addProgress(msg.animationID);
            } else if(msg.active) {
                RenderScannerAnimation.addAnimation(msg.animationID, msg.angolo1, msg.angolo2);
            } else {
                RenderScannerAnimation.removeAnimazione(msg.animationID);
            }
        });
    }
}
