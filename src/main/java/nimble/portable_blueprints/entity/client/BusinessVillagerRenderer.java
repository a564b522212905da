/*
 * Renders the business villager model with a fixed texture. Only for the local player, and only
 * when that player is the entity's target, it adds a floating item beside the model that grows in
 * as animationProgress goes from 0.5 to 1. The item grows further when that nearby player looks
 * almost straight at it. Holding a key mapping from the game options while the item is enlarged
 * sends one batch of block removal requests to the server. The entity's selezionato flag keeps
 * that batch from being sent again on later frames.
 */
package nimble.portable_blueprints.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import nimble.portable_blueprints.Events.ModEventClientForge;
import nimble.portable_blueprints.entity.custom.BusinessVillagerEntity;
import nimble.portable_blueprints.network.CtoS_CreateRemoveBlockWorkRequest;
import nimble.portable_blueprints.network.PacketHandler;

public class BusinessVillagerRenderer extends MobRenderer<BusinessVillagerEntity, BusinessVillagerModel<BusinessVillagerEntity>> {
    private final BusinessVillagerModel<BusinessVillagerEntity> model;


    /**
     * Target of the entity currently being rendered; refreshed on every render because this
     * renderer instance is shared by all entities of the type.
     */
    private UUID TargetBP = null;





    public BusinessVillagerRenderer(EntityRendererProvider.Context pContext) {
        super(pContext, new BusinessVillagerModel<>(pContext.m_174023_(ModModelLayers.BUSINESS_VILLAGER_LAYER)), 0.4f);
        this.model = new  BusinessVillagerModel<>(pContext.m_174023_(ModModelLayers.BUSINESS_VILLAGER_LAYER));
    }





    @Override
    public ResourceLocation m_5478_(BusinessVillagerEntity businessVillagerEntity) {
        return new ResourceLocation("portable_blueprints","textures/entity/business_villager.png");
    }



    @Override
    public void m_7392_(BusinessVillagerEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSuorce, int packedLight) {
        super.m_7392_(entity, yaw, partialTicks, poseStack, bufferSuorce, packedLight);



        TargetBP = entity.getTargetBP();
        // Compares the local player's UUID with the entity's target. Other players see only the
        // plain model.
        if (Minecraft.m_91087_().f_91074_.m_20148_().equals(TargetBP))
        {
            if (entity.animationProgress >= 0.5f)
            {

                // The scale ramps linearly from 0 at progress 0.5 to 0.6 at progress 1.0; at 0.75
                // it is 0.3.
                float size = 0.6f * ((entity.animationProgress - 0.5f) / 0.5f);

                boolean Selected = renderItem(
                        poseStack,
                        new Vec3(0.75, 0.5, 0),
                        Items.f_42390_,
                        size,
                        entity,
                        bufferSuorce,
                        packedLight,
                        partialTicks);
                if (!entity.selezionato && Selected)
                {
                    // Set before the thread starts, so later frames that still see the item
                    // selected do not queue another batch.
                    entity.selezionato = true;

                    // Send the removal requests off the render thread, spaced out slightly
                    Thread tickerThread = new Thread(() -> {
                        List<Tuple<Long, BlockPos>> copy;
                        // The obstruction list is snapshotted inside the thread, so requests cover
                        // the entries present when the thread runs.
                        copy = new ArrayList<>(ModEventClientForge.ObstructionBlockManager.Blocks_2);
                        try {

                            for(var bp: copy)
                            {
                                PacketHandler.sendToServer(new CtoS_CreateRemoveBlockWorkRequest(bp.m_14419_()));
                                Thread.sleep(5);
                            }

                        } catch (Exception e) {
                            // Any exception, including an interrupted sleep, ends the loop, prints
                            // the trace and sets the thread's interrupt flag.
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                    });

                    // Daemon status keeps this thread from holding the JVM open at exit.
                    tickerThread.setDaemon(true);
                    tickerThread.start();

                }


            }
        }

    }

    /**
     * Returns true only when the look boost actually changed the scale and the key mapping is held
     * down. The item is drawn in either case.
     */
    private boolean renderItem(PoseStack poseStack, Vec3 currentPos, Item item, float baseSize,BusinessVillagerEntity entity,MultiBufferSource bufferSource,int packedLight, float partialTicks) {

        Player player = Minecraft.m_91087_().f_91074_;

        Vec3 worldOffset = transformOffset(entity,currentPos);


        // World position of the item: the entity position plus the yaw-rotated offset, raised by
        // half the entity height. This matches the pose-stack translation below.
        Vec3 itemWorldPos = new Vec3(
                entity.m_20185_() + worldOffset.f_82479_,
                entity.m_20186_() + worldOffset.f_82480_ + entity.m_20206_() * 0.5,
                entity.m_20189_() + worldOffset.f_82481_
        );


        Vec3 eyePos = player.m_20299_(partialTicks);
        Vec3 viewVec = player.m_20252_(partialTicks);


        Vec3 toItem = itemWorldPos.m_82546_(eyePos);
        double distance = toItem.m_82553_();
        // A near-zero distance uses the zero vector, which gives a dot of 0 and a 90 degree angle,
        // so no boost applies.
        Vec3 toItemNorm = (distance > 1e-4D) ? toItem.m_82541_() : Vec3.f_82478_;


        double dot = viewVec.m_82526_(toItemNorm);
        // Clamped because rounding can push the dot slightly outside [-1,1], where acos returns
        // NaN.
        dot = Mth.m_14036_((float) dot, -1.0f, 1.0f);
        double angleRad = Math.acos(dot);


        final double maxDistance = 20.0;
        final double angleThresholdDeg = 6.0;
        final double angleThreshold = Math.toRadians(angleThresholdDeg);
        final double maxScaleBoost = 1.0;

        // The boost needs all three conditions: the item within 20 blocks of the eyes, less than 6
        // degrees off the view direction, and the player within 3 blocks of the entity.
        float scale = baseSize;

        // Enlarge the item when the nearby player is looking straight at it
        if (distance <= maxDistance && angleRad <= angleThreshold && (player.m_20270_(entity) <= 3.0f)) {

            // Both factors fall linearly from 1 to 0 at their limits. Example: 3 degrees off at 2
            // blocks gives 0.5 × 0.9 = 0.45, a boost of 1.45, which turns a base size of 0.3 into
            // 0.435.
            double angleFactor = 1.0 - (angleRad / angleThreshold);
            double distanceFactor = 1.0 - (distance / maxDistance);
            if (distanceFactor < 0.0) distanceFactor = 0.0;

            double combined = angleFactor * distanceFactor;

            double boost = 1.0 + (combined * maxScaleBoost);

            scale = (float)(baseSize * boost);
        }


        // The pose already sits at the entity, so the translation uses the local offset. The push
        // and pop keep this transform from leaking into later rendering.
        poseStack.m_85836_();

        poseStack.m_85837_(worldOffset.f_82479_, worldOffset.f_82480_ + entity.m_20206_() * 0.5, worldOffset.f_82481_);

        // Rotates by the negated entity yaw, then scales uniformly by the computed scale.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
        poseStack.m_85841_(scale, scale, scale);


        Minecraft.m_91087_().m_91291_().m_269128_(
                new ItemStack(item),
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                bufferSource,
                entity.m_9236_(),
                0
        );




        poseStack.m_85849_();

        return scale != baseSize && Minecraft.m_91087_().f_91066_.f_92095_.m_90857_();
    }

    /**
     * Converts a local offset (x forward, y up, z right) into world axes using the entity yaw.
     * Example: at yaw 0, forward is (0,0,1) and right is (1,0,0), so (0.75, 0.5, 0) becomes (0,
     * 0.5, 0.75).
     */
    private Vec3 transformOffset(BusinessVillagerEntity entity, Vec3 localOffset) {

        double yawRad = Math.toRadians(entity.m_146908_());
        double sin = Math.sin(yawRad);
        double cos = Math.cos(yawRad);

        Vec3 forward = new Vec3(-sin, 0, cos);
        Vec3 right   = new Vec3(cos,  0, sin);
        Vec3 up      = new Vec3(0,    1, 0);

        return forward.m_82490_(localOffset.f_82479_)
                .m_82549_(up.m_82490_(localOffset.f_82480_))
                .m_82549_(right.m_82490_(localOffset.f_82481_));
    }
}
