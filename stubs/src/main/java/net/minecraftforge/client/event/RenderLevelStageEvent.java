// Stand-in for the host (Minecraft/Forge): not the real RenderLevelStageEvent, only what the mod uses (see README).
package net.minecraftforge.client.event;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraftforge.eventbus.api.Event;

/** Fired at each stage of drawing the world. */
public class RenderLevelStageEvent extends Event {
    /** A drawing stage. */
    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage("after_sky");
        public static final Stage AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks");
        public static final Stage AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS = new Stage("after_cutout_mipped_blocks");
        public static final Stage AFTER_CUTOUT_BLOCKS = new Stage("after_cutout_blocks");
        public static final Stage AFTER_ENTITIES = new Stage("after_entities");
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage("after_block_entities");
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");
        public static final Stage AFTER_TRIPWIRE_BLOCKS = new Stage("after_tripwire_blocks");
        public static final Stage AFTER_PARTICLES = new Stage("after_particles");
        public static final Stage AFTER_WEATHER = new Stage("after_weather");
        public static final Stage AFTER_LEVEL = new Stage("after_level");

        /** Every stage, in drawing order. */
        public static final List<Stage> ALL = List.of(AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, AFTER_CUTOUT_BLOCKS,
                AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_TRANSLUCENT_BLOCKS, AFTER_TRIPWIRE_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL);

        /**
         * A stage here is one of this fixed set and has only a name; in Forge a stage also carries
         * its render type, and mods can register further stages.
         */
        private final String name;

        /** Every stage, in drawing order. */
        public static Stage[] values() { return ALL.toArray(new Stage[0]); }

        private Stage(String name) {
            this.name = name;
        }

        @Override
        public String toString() { return name; }
    }

    private final Stage stage;
    private final LevelRenderer levelRenderer;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final int renderTick;
    private final float partialTick;
    private final Camera camera;
    private final Frustum frustum;

    public RenderLevelStageEvent(Stage stage, LevelRenderer levelRenderer, PoseStack poseStack, Matrix4f projectionMatrix, int renderTick, float partialTick, Camera camera, Frustum frustum) {
        this.stage = stage;
        this.levelRenderer = levelRenderer;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
        this.camera = camera;
        this.frustum = frustum;
    }

    /** A stage event with the client's level renderer and an everything-visible frustum; the projection is copied. */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, org.joml.Matrix4f projectionMatrix, float partialTick, Camera camera) {
        // The render tick is always 0 here and the level renderer comes from the running client;
        // Forge's event is built with the tick count its caller passes in.
        this(stage, net.minecraft.client.Minecraft.m_91087_().f_91060_, poseStack, toMojang(projectionMatrix), 0, partialTick, camera,
                net.minecraft.client.Minecraft.m_91087_().f_91060_.getFrustum());
    }

    private static Matrix4f toMojang(org.joml.Matrix4f m) {
        if (m instanceof Matrix4f mm) return mm;
        Matrix4f out = new Matrix4f();
        out.set(m);
        return out;
    }

    public Stage getStage() { return stage; }
    public LevelRenderer getLevelRenderer() { return levelRenderer; }
    public PoseStack getPoseStack() { return poseStack; }
    public Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public int getRenderTick() { return renderTick; }
    public float getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }
    public Frustum getFrustum() { return frustum; }
}
