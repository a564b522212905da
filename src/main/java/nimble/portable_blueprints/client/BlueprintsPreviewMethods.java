/*
 * Draws a see-through preview of a blueprint structure in the world and turns a snapshot of it
 * into a cached 256×256 icon. BlueprintPreviewData parses a blueprint on a background executor
 * into per-render-type block lists (prepareData). It then bakes them into vertex data whose GPU
 * upload is queued to the client thread (createVertexBuffers), and draws the buffers during level
 * render stages (renderStructure, renderStructureCustomPosestack). Icon capture goes through
 * shared static state: generatePreviewIcon queues the instance and sets hideAllHud, and the event
 * handlers then hide the HUD and draw the first queued structure in front of the camera over a
 * flat backdrop. A helper thread then screenshots, crops and scales the frame, and caches the
 * texture location in MapIconsRL. buildGeneration lets a cleanup invalidate uploads that are still
 * pending.
 */
package nimble.portable_blueprints.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Tuple;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.Events.BlueprintEvent;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.robautile.Operazioni;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "portable_blueprints", value = Dist.CLIENT)
public class BlueprintsPreviewMethods {


	/**
	 * Queue of instances waiting for an icon snapshot. renderStage only draws index 0,
	 * generatePreviewIcon adds, and the client thread removes after capture. Being in the queue
	 * also stops renderStructureImage from starting a second generation for the same instance.
	 */
	public static List<BlueprintPreviewData> ConvertStructureToTextureDataInput = new ArrayList<>();
	/**
	 * While true, overlay and screen rendering are cancelled and renderStage draws the icon scene.
	 * It is set by generatePreviewIcon and cleared by the helper thread 20 ms after it queues the
	 * screenshot task.
	 */
	public static boolean hideAllHud = false;
	/**
	 * Global gate so at most one icon capture runs at a time across all instances. It is reopened
	 * on the client thread in the same task that dequeues the instance.
	 */
	private static boolean waitForNextIconGeneration = false;
	/**
	 * Set by renderStage at AFTER_PARTICLES. The helper thread polls it every millisecond, so the
	 * screenshot is only queued after a frame has passed that stage with the icon scene drawn.
	 */
	private static boolean inRenderingForIcon = false;
	/**
	 * Icon locations keyed by sanitized blueprint ID, so instances of the same blueprint reuse one
	 * texture instead of capturing again.
	 */
	public static Map<String, ResourceLocation> MapIconsRL = new HashMap<>();

	/**
	 * Per-blueprint preview state. The order is prepareData, then background parse, then
	 * createVertexBuffers, then client-thread uploads; the render methods only read the finished
	 * buffers, and cleanupStructureData releases them.
	 */
	public static class BlueprintPreviewData {

		public static final List<RenderLevelStageEvent.Stage> AllUsedStage =
				List.of(
						RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS,
						RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
						RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
				);
		/**
		 * AFTER_SOLID_BLOCKS has no entry, so at that stage no baked buffer is drawn and only
		 * block-entity blocks are rendered. A render type absent from these lists is buffered but
		 * never drawn.
		 */
		private static final Map<RenderLevelStageEvent.Stage, List<RenderType>> STAGE_RENDER_TYPES = Map.of(
				RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS,
				List.of(RenderType.m_110451_(), RenderType.m_110463_(),RenderType.m_110457_()),
				RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
				List.of(RenderType.m_110466_())
		);
		/**
		 * After this many parsed blocks the worker sleeps 1 ms and restarts the count, e.g. 2500
		 * blocks give two sleeps.
		 */
		private static final int MAX_BLOCKS_FOR_Time = 1000;
		private ScheduledExecutorService executor = null;


		/**
		 * Set by the worker only when a parse finishes; createVertexBuffers does nothing until it
		 * is true.
		 */
		private boolean datiVertexPronti = false;
		/**
		 * A block whose model reports several render types appears in each of their lists.
		 */
		private final Map<RenderType, List<Tuple<BlockPos, BlockState>>> datiBlocchiRender = new HashMap<>();
		private final List<Tuple<BlockPos, BlockState>> datiRenderLiquid = new ArrayList<>();

		/**
		 * Size after rotation and mirroring (X, height, Z); cleanup resets it to the same constant
		 * it starts with.
		 */
		public Vec3i lunghezza = Vec3i.f_123288_;

		/**
		 * Gates rendering and icon capture. It is set once all uploads are queued but before they
		 * run on the client thread, so the first frames may draw only part of the buffers.
		 */
		public boolean isDatiVertexPronti = false;
		/**
		 * Filled only by client-thread upload tasks and closed in cleanupStructureData.
		 */
		private final Map<RenderType, List<VertexBuffer>> vertexBuffers = new HashMap<>();
		/**
		 * Each liquid buffer keeps its structure offset, used for culling and for placing it when
		 * drawn.
		 */
		private final List<Tuple<BlockPos, VertexBuffer>> vertexBuffersLiquids = new ArrayList<>();
		private final List<Tuple<BlockPos, BlockState>> ListaBlocchiSingleRender = new ArrayList<>();
		/**
		 * Rotation and mirroring results go to a local in prepareData, so this field always holds
		 * the source data.
		 */
		private final Blueprint.BlueprintDatas visualizeBlueprintDatas;
		public ResourceLocation iconTexture;
		/**
		 * Set when a capture starts and never cleared, so an instance starts at most one capture.
		 */
		private boolean inCreazioneIcon = false;
		/**
		 * Upload tasks compare this against the value read when their build began and skip the
		 * upload if a cleanup has bumped it since. It is volatile because the worker thread and
		 * the client thread both read or write it.
		 */
		private volatile int buildGeneration = 0;


		public BlueprintPreviewData(Blueprint.BlueprintDatas visualizeBlueprintDatas) {
			this.visualizeBlueprintDatas = visualizeBlueprintDatas;
		}

		/**
		 * Closes every GPU buffer and resets parse state. shutdownNow interrupts a running parse
		 * at its next sleep; the catch then lets createVertexBuffers run, which returns at once
		 * because datiVertexPronti was reset.
		 */
		public void cleanupStructureData() {
			for (RenderType renderType : vertexBuffers.keySet()) {
				for (VertexBuffer vertex : vertexBuffers.get(renderType)) {
					vertex.close();
				}
			}
			vertexBuffers.clear();
			for (Tuple<BlockPos, VertexBuffer> liquido : vertexBuffersLiquids) {
				liquido.m_14419_().close();
			}
			vertexBuffersLiquids.clear();
			ListaBlocchiSingleRender.clear();
			lunghezza = Vec3i.f_123288_;
			if (executor != null && !executor.isShutdown()) {
				executor.shutdownNow();
				executor = null;
			}
			datiVertexPronti = false;
			isDatiVertexPronti = false;
			// Makes upload tasks queued by an earlier build discard their vertex data.
			buildGeneration++;
		}

		/**
		 * Rebuilds asynchronously and returns at once; without a loaded level nothing happens. The
		 * worker applies the item's rotation and mirror tags, classifies the blocks, then calls
		 * createVertexBuffers on the same worker thread.
		 */
		public void prepareData(CompoundTag nbt_blueprint_item) {
			if (Minecraft.m_91087_().f_91073_ == null) return;
			cleanupStructureData();
			if (executor != null) executor.shutdownNow();
			executor = Executors.newSingleThreadScheduledExecutor();

			// Zero delay, so the task runs as soon as the single worker thread is free.
			executor.schedule(
					() -> {
						try {
							PoseStack poseStack = new PoseStack();
							poseStack.m_85836_();
							try {
								Blueprint.BlueprintDatas Schem = visualizeBlueprintDatas;
								Minecraft mc = Minecraft.m_91087_();
								BlockRenderDispatcher blockRenderDispatcher = mc.m_91289_();
								// Cleared on the worker too, since the worker is what fills these
								// lists.
								datiBlocchiRender.clear();
								datiRenderLiquid.clear();
								ListaBlocchiSingleRender.clear();
								if (nbt_blueprint_item != null) {
									// Rotation is applied only for a nonzero value, and the
									// autofillmode tag goes with it. Mirroring is applied when any
									// axis flag is set.
									if (nbt_blueprint_item.m_128459_("rotateValue") != 0) {
										Schem = Schem.rotate360((nbt_blueprint_item.m_128459_("rotateValue")), nbt_blueprint_item.m_128448_("autofillmode"), null);
									}
									if (nbt_blueprint_item.m_128471_("mirrorX") || nbt_blueprint_item.m_128471_("mirrorY") || nbt_blueprint_item.m_128471_("mirrorZ")) {
										Schem = Schem.Mirror(nbt_blueprint_item.m_128471_("mirrorX"), nbt_blueprint_item.m_128471_("mirrorY"), nbt_blueprint_item.m_128471_("mirrorZ"));
									}
								}
								lunghezza = new Vec3i(Schem.lunghezzaX, Schem.altezza, Schem.lunghezzaZ);

								int n_volte = 0;
								// Pass 0 walks BlocksData and pass 1 NotSolidBlocksData, each
								// keyed by height and then by position string, so solid blocks
								// enter every list before non-solid ones.
								for (int v = 0; v < 2; v++) {

									for (int altezze : v == 0 ? Schem.BlocksData.keySet() : Schem.NotSolidBlocksData.keySet()) {

										for (Map.Entry<String, String> bloccoDati : v == 0 ? Schem.BlocksData.get(altezze).entrySet() : Schem.NotSolidBlocksData.get(altezze).entrySet()) {

											BlockPos offsetPos = new BlockPos(Operazioni.getVec3iFromString(bloccoDati.getKey()));

											String blockstate = bloccoDati.getValue();
											// The value holds the block id between <bid> and
											// </bid> plus a property string. After the tag is
											// removed, text equal to "null" in any case means the
											// default state; e.g. "<bid>x</bid>null" yields the
											// default state of x.
											String bloccoId = blockstate.substring(blockstate.indexOf("<bid>") + 5, blockstate.indexOf("</bid>"));
											blockstate = blockstate.replaceFirst("<bid>" + bloccoId + "</bid>", "");

											BlockState bs = blockstate.equalsIgnoreCase("null") ? Operazioni.getBlockFromString(bloccoId).m_49966_() : Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), blockstate);
											// For beds the head half is skipped, so each bed
											// contributes only its other half.
											if (bs.m_61138_(BlockStateProperties.f_61391_) && bs.m_61143_(BlockStateProperties.f_61391_).equals(BedPart.HEAD)) continue;

											BakedModel model = blockRenderDispatcher.m_110910_(bs);
											if (isLiquidBlock(bs)) datiRenderLiquid.add(new Tuple<>(offsetPos, bs));
											else {
												// The random source is only passed to the model's
												// render-type query, seeded from the clock for each
												// block.
												LegacyRandomSource threadRandom = new LegacyRandomSource(System.currentTimeMillis());
												for (RenderType renderType : model.getRenderTypes(bs, threadRandom, ModelData.EMPTY)) {
													if (!datiBlocchiRender.containsKey(renderType)) {
														datiBlocchiRender.put(renderType, new ArrayList<>());
													}
													datiBlocchiRender.get(renderType).add(new Tuple<>(offsetPos, bs));
												}

											}

											n_volte++;
											if (n_volte >= MAX_BLOCKS_FOR_Time) {
												Thread.sleep(1);
												n_volte = 0;
											}
										}
									}
								}
								// Skipped when the loop is interrupted, which leaves
								// createVertexBuffers with nothing to do.
								datiVertexPronti = true;
							} finally {
								poseStack.m_85849_();
							}
						} catch (InterruptedException ignored) {}
						createVertexBuffers();
					}
					, 0, TimeUnit.MILLISECONDS);
		}


		/**
		 * Bakes the parsed blocks into vertex data on the calling thread, then queues one GPU
		 * upload per render type and per liquid block to the client thread. It returns early
		 * without a level, before parsing has finished, or once a build is complete.
		 */
		public void createVertexBuffers() {
			if (Minecraft.m_91087_().f_91073_ == null) return;
			if (!datiVertexPronti || isDatiVertexPronti) return;
			// Snapshot compared by every queued upload to detect a cleanup in between.
			int generation = buildGeneration;
			Minecraft mc = Minecraft.m_91087_();
			PoseStack poseStack = new PoseStack();
			BlockColors blockColors = Minecraft.m_91087_().m_91298_();
			BlockRenderDispatcher blockRenderDispatcher = mc.m_91289_();
			try {
				for (RenderType tipiRender : datiBlocchiRender.keySet()) {

					// Size guess from the number of render types, not blocks: 3 types give 72
					// vertices and 2304 bytes, and the floor is 256.
					int expectedVertices = datiBlocchiRender.size() * 24;
					int initialBufferSize = Math.max(256, expectedVertices * 32);

					BufferBuilder bufferBuilder = new BufferBuilder(initialBufferSize);
					bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);

					for (Tuple<BlockPos, BlockState> datiBlocco : datiBlocchiRender.get(tipiRender)) {
						// Blocks with a block-entity renderer are not baked. They are drawn every
						// frame at AFTER_SOLID_BLOCKS. The position check keeps a block listed
						// once even when it appears under several render types.
						if (isBlockEntity(datiBlocco.m_14419_())) {
							if (ListaBlocchiSingleRender.stream().noneMatch(t -> t.m_14418_().equals(datiBlocco.m_14418_()))) ListaBlocchiSingleRender.add(datiBlocco);
							continue;
						}
						poseStack.m_85836_();
						poseStack.m_252880_(datiBlocco.m_14418_().m_123341_(), datiBlocco.m_14418_().m_123342_(), datiBlocco.m_14418_().m_123343_());
						// Tint is read from the live level at the offset position with tint index
						// 0 and split into 0–1 channels; e.g. 0x48B518 gives r≈0.282, g≈0.710,
						// b≈0.094.
						int color = blockColors.m_92577_(datiBlocco.m_14419_(), mc.f_91073_, datiBlocco.m_14418_(), 0);
						float r = (color >> 16 & 0xFF) / 255f;
						float g = (color >> 8 & 0xFF) / 255f;
						float b = (color & 0xFF) / 255f;
						BakedModel model = blockRenderDispatcher.m_110910_(datiBlocco.m_14419_());
						blockRenderDispatcher.m_110937_().renderModel(poseStack.m_85850_(), bufferBuilder, datiBlocco.m_14419_(), model, r, g, b, 15728880, OverlayTexture.f_118083_, ModelData.EMPTY, tipiRender);
						poseStack.m_85849_();
					}
					// The finished vertex data is handed to a client-thread task, which creates
					// and fills the GPU buffer.
					BufferBuilder.RenderedBuffer rendered = bufferBuilder.m_231175_();
					Minecraft.m_91087_().execute(() -> {
						if (generation != buildGeneration) return;
						VertexBuffer vertexBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
						vertexBuffer.m_85921_();
						vertexBuffer.m_231221_(rendered);
						if (!vertexBuffers.containsKey(tipiRender)) vertexBuffers.put(tipiRender, new ArrayList<>());
						vertexBuffers.get(tipiRender).add(vertexBuffer);
						VertexBuffer.m_85931_();
					});
				}

				// Each liquid block gets its own builder and buffer, sized from the total liquid
				// count.
				for (Tuple<BlockPos, BlockState> datiBlocco : datiRenderLiquid) {
					int expectedVertices = datiRenderLiquid.size() * 24;
					int initialBufferSize = Math.max(256, expectedVertices * 32);

					BufferBuilder bufferBuilder = new BufferBuilder(initialBufferSize);
					bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);
					// Only x and z are masked with & 15, e.g. offset (18, 5, -3) becomes (2, 5,
					// 13); y stays unchanged here.
					BlockPos pos = new BlockPos(datiBlocco.m_14418_().m_123341_() & 15, datiBlocco.m_14418_().m_123342_(), datiBlocco.m_14418_().m_123343_() & 15);
					blockRenderDispatcher.m_234363_(pos, mc.f_91073_, bufferBuilder, datiBlocco.m_14419_(), datiBlocco.m_14419_().m_60819_());
					BufferBuilder.RenderedBuffer rendered = bufferBuilder.m_231175_();
					Minecraft.m_91087_().execute(() -> {
						if (generation != buildGeneration) return;
						VertexBuffer vertexBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
						vertexBuffer.m_85921_();
						vertexBuffer.m_231221_(rendered);
						vertexBuffersLiquids.add(new Tuple<>(datiBlocco.m_14418_(), vertexBuffer));
						VertexBuffer.m_85931_();
					});
				}
				// Any exception thrown before this line is printed and leaves the flag false, so
				// the preview is never drawn.
				isDatiVertexPronti = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Draws the buffers appropriate to the given stage using the caller's pose and projection.
		 * Depth testing follows renderDeep and is re-enabled at the end when it was turned off.
		 */
		public void renderStructureCustomPosestack(PoseStack poseStack, Matrix4f matrix4f, RenderLevelStageEvent.Stage stage, Vec3 originPos, boolean renderDeep) {
			if (renderDeep) RenderSystem.enableDepthTest();
			else RenderSystem.disableDepthTest();
			for (RenderType renderType : vertexBuffers.keySet()) {
				if (STAGE_RENDER_TYPES.containsKey(stage) && STAGE_RENDER_TYPES.get(stage).contains(renderType)) {

					for(VertexBuffer vertexBuffer : vertexBuffers.get(renderType)) {

						vertexBuffer.m_85921_();
						// Each group of render types has its own shader; a type matching no branch
						// keeps whatever shader was set before.
						if (renderType.equals(RenderType.m_110451_()) || renderType.equals(RenderType.m_110463_()) || renderType.equals(RenderType.m_110457_())) {
							RenderSystem.setShader(GameRenderer::m_172835_);
						} else if (renderType.equals(RenderType.m_110466_()) || renderType.equals(RenderType.m_110469_())) {
							RenderSystem.setShader(GameRenderer::m_172649_);
						} else if (renderType.equals(RenderType.m_110503_())) {
							RenderSystem.setShader(GameRenderer::m_172814_);
						}
						RenderSystem.setShaderTexture(0, TextureAtlas.f_118259_);
						try {
							RenderSystem.enableBlend();
							RenderSystem.defaultBlendFunc();
							RenderSystem.depthMask(true);
							// Alpha comes from the shared HologramTrasparency setting, giving the
							// ghost look, and is reset to 1 after the draw.
							RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, BlueprintEvent.HologramTrasparency);
							vertexBuffer.m_253207_(poseStack.m_85850_().m_252922_(), matrix4f, Objects.requireNonNull(RenderSystem.getShader()));
							RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
							RenderSystem.disableBlend();
						} catch (Exception e) {
							e.printStackTrace();
						}
						RenderSystem.depthMask(true);
						RenderSystem.disableBlend();
					}
					VertexBuffer.m_85931_();
				}
			}


			Frustum frustum = Minecraft.m_91087_().f_91060_.getFrustum();


			// Liquids are drawn only at the translucent stage, after the baked translucent
			// buffers.
			if (stage.equals(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)) {
				RenderSystem.enableBlend();
				RenderSystem.defaultBlendFunc();
				RenderSystem.depthMask(true);
				RenderSystem.setShader(GameRenderer::m_172649_);
				RenderSystem.setShaderTexture(0, TextureAtlas.f_118259_);
				for (Tuple<BlockPos, VertexBuffer> datiBlocco : vertexBuffersLiquids) {
					datiBlocco.m_14419_().m_85921_();
					// World position used for culling is the offset plus the origin, tested
					// against a 1×1×1 box. Without an origin the pose places the structure and
					// nothing is culled.
					if (originPos != null) {
						Vec3 blockPos = new Vec3(datiBlocco.m_14418_().m_123341_(), datiBlocco.m_14418_().m_123342_(), datiBlocco.m_14418_().m_123343_()).m_82549_(originPos);
						AABB blockAABB = new AABB(blockPos, blockPos.m_82520_(1.0, 1.0, 1.0));
						if (!frustum.m_113029_(blockAABB)) continue;
					}
					try {
						poseStack.m_85836_();
						// The translation adds back what masking removed: offset (18, 5, -3) masks
						// to (2, 5, 13), so the pose moves by (16, 0, -16).
						BlockPos pos = new BlockPos(datiBlocco.m_14418_().m_123341_() & 15, datiBlocco.m_14418_().m_123342_() & 15, datiBlocco.m_14418_().m_123343_() & 15);
						poseStack.m_252880_(datiBlocco.m_14418_().m_123341_() - pos.m_123341_(), datiBlocco.m_14418_().m_123342_() - pos.m_123342_(), datiBlocco.m_14418_().m_123343_() - pos.m_123343_());
						RenderSystem.enableBlend();
						RenderSystem.defaultBlendFunc();
						RenderSystem.depthMask(true);
						RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, BlueprintEvent.HologramTrasparency);
						datiBlocco.m_14419_().m_253207_(poseStack.m_85850_().m_252922_(), matrix4f, Objects.requireNonNull(RenderSystem.getShader()));
						poseStack.m_85849_();

						RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
						RenderSystem.disableBlend();
					} catch (Exception e) {
						e.printStackTrace();
					}
					VertexBuffer.m_85931_();
				}
				RenderSystem.depthMask(true);
				RenderSystem.disableBlend();
			}


			// Block-entity blocks are rendered one by one every frame at this stage, culled like
			// liquids when an origin is given. The model render type is passed only for blocks
			// whose render shape is MODEL, otherwise null.
			if(stage.equals(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS)) {
				Minecraft mc = Minecraft.m_91087_();
				BlockRenderDispatcher render = mc.m_91289_();
				mc.m_167982_();
				for (Tuple<BlockPos, BlockState> datiBlocco : ListaBlocchiSingleRender) {
					if (originPos != null) {
						Vec3 blockPos = new Vec3(datiBlocco.m_14418_().m_123341_(), datiBlocco.m_14418_().m_123342_(), datiBlocco.m_14418_().m_123343_()).m_82520_(originPos.f_82479_,originPos.f_82480_,originPos.f_82481_);
						AABB blockAABB = new AABB(blockPos, blockPos.m_82520_(1.0, 1.0, 1.0));
						if (!frustum.m_113029_(blockAABB)) continue;
					}
					poseStack.m_85836_();
					poseStack.m_252880_(datiBlocco.m_14418_().m_123341_(),datiBlocco.m_14418_().m_123342_(),datiBlocco.m_14418_().m_123343_());
					try {
						render.renderSingleBlock(datiBlocco.m_14419_(), poseStack, mc.m_91269_().m_110104_(), 15728880, OverlayTexture.f_118083_, ModelData.EMPTY, datiBlocco.m_14419_().m_60799_().equals(RenderShape.MODEL) ? RenderType.m_110451_() : null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					poseStack.m_85849_();
				}
			}

			if(!renderDeep) RenderSystem.enableDepthTest();
		}

		/**
		 * Moves the pose from the camera to originPos, then delegates. It does nothing until the
		 * buffers are built, and originPos must be non-null.
		 */
		public void renderStructure(PoseStack poseStack, Vec3 cameraPos, Matrix4f matrix4f, RenderLevelStageEvent.Stage stage, Vec3 originPos, boolean renderDeep) {
			if (!isDatiVertexPronti || visualizeBlueprintDatas == null) return;
			poseStack.m_85836_();
			poseStack.m_85837_(originPos.f_82479_ - cameraPos.f_82479_,originPos.f_82480_ - cameraPos.f_82480_,originPos.f_82481_ - cameraPos.f_82481_);
			renderStructureCustomPosestack(poseStack, matrix4f, stage, originPos, renderDeep);
			poseStack.m_85849_();
		}

		/**
		 * Starts icon generation when there is no icon yet and this instance is not already
		 * queued; once an icon exists, draws the whole 256×256 texture scaled into the given
		 * rectangle.
		 */
		public void renderStructureImage(GuiGraphics gg, int posX, int posY, int width, int height,String namespace) {
			if(iconTexture == null && !ConvertStructureToTextureDataInput.contains(this)) {
				if(visualizeBlueprintDatas == null) return;
				generatePreviewIcon(namespace);
			} else if (iconTexture != null) {
				gg.m_280411_(iconTexture, posX, posY,width,height, 0,0, 256,256, 256, 256);
			}
		}

		/**
		 * Returns early while any capture is running or hiding the HUD. The cache lookup comes
		 * before the buffer check, so a cached icon is reused even before this instance's build
		 * finishes.
		 */
		public void generatePreviewIcon(String namespace) {
			if (hideAllHud || iconTexture != null || inCreazioneIcon || waitForNextIconGeneration) return;

			// Without blueprint data the key is derived from the empty string.
			String nsID = visualizeBlueprintDatas == null ? "":Blueprint.getIDBlueprint(namespace, visualizeBlueprintDatas);
			nsID = Blueprint.sanitizePathUnique(nsID);
			if(MapIconsRL.containsKey(nsID)) {
				iconTexture = MapIconsRL.get(nsID);
				return;
			}
			// A fresh capture needs the baked buffers, because renderStage draws them.
			if(!isDatiVertexPronti) return;
			waitForNextIconGeneration = true;
			inCreazioneIcon = true;
			hideAllHud = true;
			inRenderingForIcon = false;
			ConvertStructureToTextureDataInput.add(this);
			Minecraft mc = Minecraft.m_91087_();
			RenderTarget target = mc.m_91385_();
			target.m_83956_();
			String finalNsID = nsID;
			// The helper thread waits for renderStage to flag a drawn frame, then queues the
			// capture to the client thread.
			new Thread(() -> {
				try {
					while (!inRenderingForIcon) Thread.sleep(1);
					Minecraft.m_91087_().execute(() -> {
						NativeImage screenshot = Screenshot.m_92279_(Minecraft.m_91087_().m_91385_());
						// Keeps a centered square of 65% of the shorter side and scales it to
						// 256×256; each intermediate image is closed once used.
						NativeImage cropped = cropCentered(screenshot, 0.65f);
						screenshot.close();
						NativeImage img = scale(cropped, 256, 256);
						cropped.close();
						String name = "cache/tablet_icons/" + finalNsID;
						ResourceLocation rl = new ResourceLocation("portable_blueprints", name);

						Minecraft.m_91087_().m_91097_().m_118513_(rl);
						DynamicTexture tex = new DynamicTexture(img);

						// The returned location becomes both this instance's icon and the shared
						// cache entry.
						iconTexture = Minecraft.m_91087_().m_91097_().m_118490_(name, tex);
						MapIconsRL.put(finalNsID,iconTexture);
					});
					// The HUD reappears 20 ms after the capture task was queued, set from the
					// helper thread.
					Thread.sleep(20);
					hideAllHud = false;
					// Dequeuing and reopening the gate happen together on the client thread.
					Minecraft.m_91087_().execute(() -> {
						ConvertStructureToTextureDataInput.remove(this);
						waitForNextIconGeneration = false;
					});
				} catch (InterruptedException ignored) {}
			}).start();
		}

		/**
		 * Same ID generatePreviewIcon uses before sanitizing it into a cache key.
		 */
		public String getUnicID(String namespace) {
			return visualizeBlueprintDatas == null ? "":Blueprint.getIDBlueprint(namespace, visualizeBlueprintDatas);
		}

	}

	/**
	 * True only when the block creates a block entity at a fixed position and a renderer is found
	 * for it; exceptions count as false. A throwaway block entity is built on every call, and
	 * createVertexBuffers calls this once per block per render type.
	 */
	public static boolean isBlockEntity(BlockState state) {
		Block block = state.m_60734_();
		if (block instanceof EntityBlock entityBlock) {
			try {
				BlockEntity be = entityBlock.m_142194_(BlockPos.f_121853_, state);
				if (be == null) return false;
				BlockEntityRenderer<BlockEntity> renderer = Minecraft.m_91087_().m_167982_().m_112265_(be);
				return renderer != null;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
	/**
	 * True for a LiquidBlock whose fluid state fails the m_76178_ check.
	 */
	public static boolean isLiquidBlock(BlockState state) {
		if (state.m_60734_() instanceof LiquidBlock) {
			return !state.m_60819_().m_76178_();
		}
		return false;
	}

	/**
	 * Centered square crop. E.g. 1920×1080 at 0.65 gives cropSize 702, startX 960−351=609 and
	 * startY 540−351=189. The caller owns and closes both images.
	 */
	public static NativeImage cropCentered(NativeImage original, float percent) {
		int width = original.m_84982_();
		int height = original.m_85084_();
		int cropSize = (int) (Math.min(width, height) * percent);
		int startX = (width / 2) - (cropSize / 2);
		int startY = (height / 2) - (cropSize / 2);

		NativeImage cropped = new NativeImage(cropSize, cropSize, false);

		for (int x = 0; x < cropSize; x++) {
			for (int y = 0; y < cropSize; y++) {
				int pixel = original.m_84985_(startX + x, startY + y);
				cropped.m_84988_(x, y, pixel);
			}
		}

		return cropped;
	}
	/**
	 * Nearest-neighbour scaling by integer division, e.g. from 702 wide to 256, x=255 reads
	 * srcX=255·702/256=699.
	 */
	public static NativeImage scale(NativeImage original, int targetWidth, int targetHeight) {
		NativeImage scaled = new NativeImage(targetWidth, targetHeight, false);
		int originalWidth = original.m_84982_();
		int originalHeight = original.m_85084_();

		for (int x = 0; x < targetWidth; x++) {
			for (int y = 0; y < targetHeight; y++) {
				int srcX = x * originalWidth / targetWidth;
				int srcY = y * originalHeight / targetHeight;
				int pixel = original.m_84985_(srcX, srcY);
				scaled.m_84988_(x, y, pixel);
			}
		}
		return scaled;
	}

	/**
	 * Hides every GUI overlay while an icon scene is on screen.
	 */
	@SubscribeEvent
	public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
		if (hideAllHud) event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onScreenRender(ScreenEvent.Render.Pre event) {
		if (hideAllHud) {
			if (event.getScreen() == Minecraft.m_91087_().f_91080_) event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
	}

	/**
	 * Draws the icon scene, but only while hideAllHud is set and an instance is queued. At each of
	 * the three block stages a backdrop quad is placed one block along the look vector and turned
	 * to face the camera. The structure is then posed in front of the camera and drawn at every
	 * stage, where renderStructureCustomPosestack picks what belongs to each one.
	 */
	@SubscribeEvent
	public static void renderStage(RenderLevelStageEvent event) {
		if (!hideAllHud) return;
		if (ConvertStructureToTextureDataInput.isEmpty()) return;
		BlueprintPreviewData bpd = ConvertStructureToTextureDataInput.get(0);

		PoseStack poseStack = event.getPoseStack();
		Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
		float yaw = camera.m_90590_();
		float pitch = camera.m_90589_();

		if(BlueprintPreviewData.AllUsedStage.contains(event.getStage())) {

			float r = 0x2F / 255f;
			float g = 0x36 / 255f;
			float b = 0x40 / 255f;

			Vec3 _lookVec = Minecraft.m_91087_().f_91074_.m_20154_();
			poseStack.m_85836_();
			poseStack.m_85837_(_lookVec.f_82479_, _lookVec.f_82480_, _lookVec.f_82481_);
			poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
			poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));

			Tesselator tess = Tesselator.m_85913_();
			BufferBuilder buf = tess.m_85915_();
			buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

			// Half-size, so the backdrop spans 6×6 blocks.
			float size = 3F;

			buf.m_252986_(poseStack.m_85850_().m_252922_(), -size, -size, 0).m_85950_(r, g, b, 1f).m_5752_();
			buf.m_252986_(poseStack.m_85850_().m_252922_(), size, -size, 0).m_85950_(r, g, b, 1f).m_5752_();
			buf.m_252986_(poseStack.m_85850_().m_252922_(), size, size, 0).m_85950_(r, g, b, 1f).m_5752_();
			buf.m_252986_(poseStack.m_85850_().m_252922_(), -size, size, 0).m_85950_(r, g, b, 1f).m_5752_();

			RenderSystem.setShader(GameRenderer::m_172811_);
			RenderSystem.enablePolygonOffset();
			// Negative polygon offset pulls the backdrop toward the viewer in depth; the structure
			// later uses a larger one so it stays in front of the backdrop.
			RenderSystem.polygonOffset(-1.0F, -1900000F);
			BufferUploader.m_231202_(buf.m_231175_());
			RenderSystem.disablePolygonOffset();

			poseStack.m_85849_();

		}

		Vec3 lookVec = Minecraft.m_91087_().f_91074_.m_20154_();
		Vec3 targetPos = lookVec;
		poseStack.m_85836_();


		// Undoes the camera yaw and pitch, then translates by the structure size. E.g. lunghezzaX
		// 20 and altezza 46 give (-0.5, -23.5, 50), while altezza 10 gives about (-0.5, -5.11, 15)
		// because the depth has a floor of 15.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

		poseStack.m_252880_(-0.5f * (bpd.visualizeBlueprintDatas.lunghezzaX / 20f), -23.5f * (bpd.visualizeBlueprintDatas.altezza / 46f), Math.max(15, 50f * (bpd.visualizeBlueprintDatas.altezza / 46f)));
		// A fixed tilt and a 45° turn give the icon a three-quarter view.
		poseStack.m_252781_(Axis.f_252529_.m_252977_(-22.5f));
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-45.0f));


		poseStack.m_85836_();
		RenderSystem.enablePolygonOffset();
		RenderSystem.polygonOffset(-1.0F, -2900000F);
		// No origin is given because the pose already places the structure, so nothing is culled.
		// The depth test stays on.
		bpd.renderStructureCustomPosestack(poseStack,event.getProjectionMatrix(), event.getStage(),null,true);
		RenderSystem.disablePolygonOffset();
		poseStack.m_85849_();

		poseStack.m_85849_();
		// AFTER_PARTICLES comes after the three block stages, so by then the whole scene for this
		// frame has been drawn and the capture can start.
		if(event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_PARTICLES) && !inRenderingForIcon) inRenderingForIcon = true;

	}

}
