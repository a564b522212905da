/*
 * Draws the outline of a block-aligned region in world space as thick solid bars, and can add
 * translucent, scrolling textured faces around the same region. renderBorderBox orders the two
 * corners into a per-axis minimum and maximum and translates the pose stack by minus the camera
 * position. It then fills one tessellator buffer in quad mode with twelve bars from
 * addLineWidthToBufferBuilder, draws it, and undoes the translation and blend setup. When asked,
 * it pushes a second camera translation and calls renderBorderTexturedFaces, which writes six
 * quads through the shared TEXTURE_BORDER render type with texture coordinates that drift with
 * wall-clock time. Corners are read as block coordinates: each axis maximum is extended by one, so
 * the box encloses the whole far block.
 */
package nimble.portable_blueprints.robautile;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Static helpers with no per-call state; the only field is the shared TEXTURE_BORDER render type.
 * The methods can be called in any order, as long as each method's buffer preconditions hold when
 * it runs.
 */
public class RenderingGraphics {

    /**
     * Appends six quads (24 corners) forming a solid bar with a size-by-size square cross-section.
     * The bar starts at st and runs lunghezza along direction, and every corner carries color's
     * three components as red, green and blue plus alpha. buffer must already be begun in QUADS
     * mode with a position-and-colour layout, because each corner is written as exactly a position
     * and a colour and every four consecutive corners close one face. No matrix is applied, so st
     * must already be in the space the active shader expects.
     */
    public static void addLineWidthToBufferBuilder(BufferBuilder buffer, Vec3 st, float lunghezza, float size, Direction direction, Vec3 color, float alpha) {
        // Narrows st to floats once; every corner below is this float start plus a float offset.
        Vector3f start = new Vector3f((float) st.f_82479_, (float) st.f_82480_, (float) st.f_82481_);
        // meta is half the thickness: across the direction of travel, the bar spans start minus
        // meta to start plus meta on both axes. With the 0.1 size that renderBorderBox passes,
        // meta is 0.05.
        float meta = size / 2;
        // Vertical bar centred on start in x and z, running from start.y to start.y plus yAdd. The
        // four side faces come first, then the cap in the plane of start, then the far cap.
        if (direction.equals(Direction.UP) || direction.equals(Direction.DOWN)) {
            // DOWN makes yAdd negative, so the bar reaches below start instead of above; nothing
            // else differs between UP and DOWN.
            float yAdd = direction.equals(Direction.UP) ? lunghezza : -lunghezza;
            // Face at x plus meta, spanning z plus and minus meta over the full length.
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Opposite face at x minus meta, its corners listed from z minus meta.
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Face at z plus meta; corners go from minus to plus x at start height, then back
            // along the far height.
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Face at z minus meta, the counterpart of the previous one.
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Square cap lying in the plane of start.y. For UP it is the bottom of the bar, for
            // DOWN the top.
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Square cap at start.y plus yAdd, the far end of the bar.
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
        } else if (direction.equals(Direction.NORTH) || direction.equals(Direction.SOUTH)) {
            // xAdd and molt flip sign together with the length. NORTH gives xAdd = meta, zAdd =
            // -lunghezza and molt = 1; SOUTH gives xAdd = -meta, zAdd = lunghezza and molt = -1.
            // The span from -xAdd to +xAdd is the same meta band either way; only the order in
            // which each face's corners are emitted changes.
            float xAdd = direction.equals(Direction.NORTH) ? meta : direction.equals(Direction.SOUTH) ? -meta : 0;
            // NORTH runs toward smaller z and SOUTH toward larger z. Example: lunghezza 2 from z =
            // 5 with NORTH ends at z = 3.
            float zAdd = direction.equals(Direction.NORTH) ? -lunghezza : direction.equals(Direction.SOUTH) ? lunghezza : 0;
            // molt decides where the next two side faces sit. With 1, the first is at x plus meta;
            // with -1 the two faces swap positions while their corner sequences stay as written.
            int molt = direction.equals(Direction.NORTH) ? 1 : -1;
            // Top face at y plus meta, 2 * meta wide in x, covering the full length in z.
            buffer.m_5483_(start.m_122239_() - xAdd, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - xAdd, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Bottom face at y minus meta, with the x order reversed relative to the top face.
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - xAdd, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - xAdd, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Side face at x plus meta for NORTH and x minus meta for SOUTH.
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // The other side face, on the opposite x side.
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Cap in the plane of start.z.
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Cap at start.z plus zAdd, the far end.
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
        } else {
            // Same scheme as the z-axis branch with x and z exchanged. EAST gives zAdd = meta,
            // xAdd = lunghezza and molt = 1, and WEST negates all three, so WEST bars grow toward
            // smaller x.
            float zAdd = direction.equals(Direction.EAST) ? meta : direction.equals(Direction.WEST) ? -meta : 0;
            // Example: renderBorderBox's WEST edge starts at max x plus 1 = 3 with length 3, so it
            // spans x from 3 down to 0.
            float xAdd = direction.equals(Direction.EAST) ? lunghezza : direction.equals(Direction.WEST) ? -lunghezza : 0;
            int molt = direction.equals(Direction.EAST) ? 1 : -1;
            // Top face at y plus meta, spanning z from -zAdd to +zAdd and x from start to start
            // plus xAdd.
            buffer.m_5483_(start.m_122239_(), start.m_122260_() + meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_(), start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Bottom face at y minus meta, with the z order reversed relative to the top face.
            buffer.m_5483_(start.m_122239_(), start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_(), start.m_122260_() - meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Side face at z plus meta for EAST and z minus meta for WEST.
            buffer.m_5483_(start.m_122239_(), start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_(), start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // The other side face, on the opposite z side.
            buffer.m_5483_(start.m_122239_(), start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_(), start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Cap in the plane of start.x.
            buffer.m_5483_(start.m_122239_(), start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_(), start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_(), start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_(), start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Cap at start.x plus xAdd, the far end.
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_5483_(start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
        }
    }


    /**
     * Same geometry, face order and sign rules as the overload above, but each corner is passed
     * along with matrix4f. The caller's pose therefore applies to every position; in
     * renderBorderBox that pose is the camera-relative translation, so the bars can be described
     * in world block coordinates. As above, buffer must be begun in QUADS mode with a
     * position-and-colour layout, and each call adds 24 corners.
     */
    public static void addLineWidthToBufferBuilder(Matrix4f matrix4f, BufferBuilder buffer, Vec3 st, float lunghezza, float size, Direction direction, Vec3 color, float alpha) {
        // Positions are narrowed to float before the matrix is applied, so world coordinates keep
        // only float precision. Near x = 1,000,000, adjacent float values are 0.0625 apart.
        Vector3f start = new Vector3f((float) st.f_82479_, (float) st.f_82480_, (float) st.f_82481_);
        float meta = size / 2;
        // Vertical bar: four sides, then the cap at start height, then the cap at start.y plus
        // yAdd.
        if (direction.equals(Direction.UP) || direction.equals(Direction.DOWN)) {
            float yAdd = direction.equals(Direction.UP) ? lunghezza : -lunghezza;
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Cap whose four corners all share start.y.
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_(), start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_(), start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Far cap; every corner is offset by yAdd.
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() + meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta, start.m_122260_() + yAdd, start.m_122269_() - meta).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
        } else if (direction.equals(Direction.NORTH) || direction.equals(Direction.SOUTH)) {
            float xAdd = direction.equals(Direction.NORTH) ? meta : direction.equals(Direction.SOUTH) ? -meta : 0;
            float zAdd = direction.equals(Direction.NORTH) ? -lunghezza : direction.equals(Direction.SOUTH) ? lunghezza : 0;
            int molt = direction.equals(Direction.NORTH) ? 1 : -1;
            // First the two faces perpendicular to y, at y plus meta and then y minus meta, each 2
            // * meta wide in x.
            buffer.m_85982_(matrix4f, start.m_122239_() - xAdd, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - xAdd, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - xAdd, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - xAdd, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Then the two x-facing sides, placed at plus and minus meta * molt.
            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Last the two end caps, at start.z and at start.z plus zAdd.
            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_()).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() - meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + meta * molt, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
        } else {
            float zAdd = direction.equals(Direction.EAST) ? meta : direction.equals(Direction.WEST) ? -meta : 0;
            float xAdd = direction.equals(Direction.EAST) ? lunghezza : direction.equals(Direction.WEST) ? -lunghezza : 0;
            int molt = direction.equals(Direction.EAST) ? 1 : -1;
            // Faces perpendicular to y come first, each spanning z from -zAdd to +zAdd.
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() + meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() - meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() - zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + zAdd).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // Side faces at z plus and minus meta * molt.
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            // End caps at start.x and at start.x plus xAdd.
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_(), start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();

            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() - meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() - meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
            buffer.m_85982_(matrix4f, start.m_122239_() + xAdd, start.m_122260_() + meta, start.m_122269_() + meta * molt).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alpha).m_5752_();
        }
    }


    /**
     * Forwards every argument except projection unchanged to the six-argument renderBorderBox,
     * which reads the camera position itself.
     */
    public static void renderBorderBox(PoseStack poseStack, Matrix4f projection, Vec3 angolo1, Vec3 angolo2, Vec3 colore, float alpha, boolean hasTexture) {
        renderBorderBox(poseStack, angolo1, angolo2, colore, alpha, hasTexture);
    }

    /**
     * Draws the outline of the block region whose corners are angolo1 and angolo2, given in either
     * order, as twelve bars 0.1 thick, then optionally the translucent textured faces. The bars go
     * into the shared Tesselator's buffer and are drawn before returning, so nothing else may be
     * partway through filling that buffer. colore's components are taken as 0 to 1, since
     * renderBorderTexturedFaces scales them by 255; alpha is used as given here.
     */
    public static void renderBorderBox(PoseStack poseStack, Vec3 angolo1, Vec3 angolo2, Vec3 colore, float alpha, boolean hasTexture) {
        // camPos is subtracted from the pose below, turning world coordinates into camera-relative
        // ones before the bars are written.
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();
        // These are the same two calls the translucent transparency shard of TEXTURE_BORDER uses
        // as its setup. The matching teardown call follows the draw, so the bars get the same
        // translucent treatment.
        RenderSystem.m_69478_();
        RenderSystem.m_157427_(GameRenderer::m_172811_);
        RenderSystem.m_69453_();
        // Pushed here and popped right after the draw, so the camera translation is not left on
        // the caller's stack.
        poseStack.m_85836_();
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        // Matrix of the translated pose; every bar corner goes through it.
        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        // Shared tesselator and its builder. The builder is begun in QUADS mode with a
        // position-and-colour layout matching what addLineWidthToBufferBuilder writes, and it is
        // drawn by the tesselator call after the last bar.
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Orders the corners per axis, so the rest of the method can assume min ≤ max. Example:
        // angolo1 = (2, 5, 3) and angolo2 = (0, 7, 4) give vMinore = (0, 5, 3) and vMaggiore = (2,
        // 7, 4). Equal values on an axis are fine: both sides pick the same number and the box is
        // one block thick there.
        double y_minore = angolo1.f_82480_ > angolo2.f_82480_ ? angolo2.f_82480_ : angolo1.f_82480_;
        double y_maggiore = angolo1.f_82480_ < angolo2.f_82480_ ? angolo2.f_82480_ : angolo1.f_82480_;
        double x_minore = angolo1.f_82479_ > angolo2.f_82479_ ? angolo2.f_82479_ : angolo1.f_82479_;
        double x_maggiore = angolo1.f_82479_ < angolo2.f_82479_ ? angolo2.f_82479_ : angolo1.f_82479_;
        double z_minore = angolo1.f_82481_ > angolo2.f_82481_ ? angolo2.f_82481_ : angolo1.f_82481_;
        double z_maggiore = angolo1.f_82481_ < angolo2.f_82481_ ? angolo2.f_82481_ : angolo1.f_82481_;
        Vec3 vMinore = new Vec3(x_minore, y_minore, z_minore);
        Vec3 vMaggiore = new Vec3(x_maggiore, y_maggiore, z_maggiore);
        // Bar thickness. Half of it, 0.05, is also how far the vertical bars are extended at each
        // end below.
        float size = 0.1f;
        // Two passes: x = 0 draws the bottom ring at vMinore.y, and x = 1 draws the top ring at
        // vMaggiore.y + 1, the top surface of the highest block. The loop variable is only a pass
        // index, not a coordinate.
        for (int x = 0; x < 2; x++) {
            float y = (float) (x == 0 ? vMinore.f_82480_ : vMaggiore.f_82480_ + 1);
            // The four edges run round the rectangle, each starting where the previous one ends.
            // Traced with the example at y = 5: WEST from (3, 5, 3) for 3 blocks to x = 0; SOUTH
            // from (0, 5, 3) for 2 to z = 5; EAST from (0, 5, 5) for 3 to x = 3; NORTH from (3, 5,
            // 5) for 2 back to z = 3. Math.abs on three of the lengths changes nothing, since max
            // ≥ min after the ordering above.
            addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMaggiore.f_82479_ + 1, y, vMinore.f_82481_), (float) (vMaggiore.f_82479_ - vMinore.f_82479_ + 1), size, Direction.WEST, colore, alpha);
            addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMinore.f_82479_, y, vMinore.f_82481_), (float) (Math.abs(vMaggiore.f_82481_ - vMinore.f_82481_) + 1), size, Direction.SOUTH, colore, alpha);
            addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMinore.f_82479_, y, vMaggiore.f_82481_ + 1), (float) (Math.abs(vMaggiore.f_82479_ - vMinore.f_82479_) + 1), size, Direction.EAST, colore, alpha);
            addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMaggiore.f_82479_ + 1, y, vMaggiore.f_82481_ + 1), (float) (Math.abs(vMaggiore.f_82481_ - vMinore.f_82481_) + 1), size, Direction.NORTH, colore, alpha);
        }
        // One vertical bar at each rectangle corner, all going UP. The length max.y − min.y + 1.1
        // starts 0.05 below the bottom ring, so each bar covers the half-thickness of both
        // horizontal rings. Example: y from 5 to 7 gives a bar from 4.95 to 8.05.
        addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMaggiore.f_82479_ + 1, vMinore.f_82480_ - 0.05f, vMinore.f_82481_), (float) (vMaggiore.f_82480_ - vMinore.f_82480_ + 1.1f), size, Direction.UP, colore, alpha);
        addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMinore.f_82479_, vMinore.f_82480_ - 0.05f, vMinore.f_82481_), (float) (vMaggiore.f_82480_ - vMinore.f_82480_ + 1.1f), size, Direction.UP, colore, alpha);
        addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMinore.f_82479_, vMinore.f_82480_ - 0.05f, vMaggiore.f_82481_ + 1), (float) (vMaggiore.f_82480_ - vMinore.f_82480_ + 1.1f), size, Direction.UP, colore, alpha);
        addLineWidthToBufferBuilder(matrix, buffer, new Vec3(vMaggiore.f_82479_ + 1, vMinore.f_82480_ - 0.05f, vMaggiore.f_82481_ + 1), (float) (vMaggiore.f_82480_ - vMinore.f_82480_ + 1.1f), size, Direction.UP, colore, alpha);
        // Draws the 12 × 24 = 288 corners, 72 quads, written since the begin call.
        tesselator.m_85914_();
        poseStack.m_85849_();
        RenderSystem.m_69461_();

        // Textured faces are drawn in a separate pass with their own camera translation, after the
        // outline's pose and blend setup have been undone. renderBorderTexturedFaces orders the
        // corners itself, so angolo1 and angolo2 go in as received.
        if (hasTexture) {
            Vec3 view = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
            poseStack.m_85836_();
            poseStack.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
            renderBorderTexturedFaces(poseStack, angolo1, angolo2, colore, alpha);
            poseStack.m_85849_();
        }
    }

    /**
     * Render type shared by every textured-face batch. Its quads use the vertex format whose
     * elements the corner chain in renderBorderTexturedFaces supplies: position, integer colour,
     * texture coordinates, an overlay value, a packed light value and three zeros. The state binds
     * border.png from the portable_blueprints namespace, blends through the setup and teardown
     * lambdas, and tests depth under the label lequal. It disables culling so faces show from
     * inside the box as well as outside, writes colour but not depth so translucent faces never
     * hide later geometry, and turns the lightmap off.
     */
    private static final RenderType TEXTURE_BORDER = RenderType.m_173215_(
            "texture_border_no_light",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172814_))
                    .m_173290_(new RenderStateShard.TextureStateShard(new ResourceLocation("portable_blueprints", "textures/others/border.png"), false, false))
                    .m_110685_(new RenderStateShard.TransparencyStateShard("translucent_transparency", () -> {
                        // The setup lambda is paired with the teardown lambda that follows it;
                        // they are the same pair renderBorderBox calls around its bars.
                        RenderSystem.m_69478_();
                        RenderSystem.m_69453_();
                    }, () -> RenderSystem.m_69461_()))
                    .m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
                    .m_110661_(new RenderStateShard.CullStateShard(false))
                    .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
                    .m_110671_(new RenderStateShard.LightmapStateShard(false))
                    .m_110691_(false)
    );

    /**
     * Writes six quads covering the outside of the block region between angolo1 and angolo2,
     * textured with TEXTURE_BORDER, tinted by colore and alpha, and scrolling over time, then
     * draws that batch. poseStack must already carry the camera translation, as renderBorderBox
     * arranges. The corners are given in world coordinates, and poseStack's matrix is the only
     * transform applied to them.
     */
    public static void renderBorderTexturedFaces(PoseStack poseStack, Vec3 angolo1, Vec3 angolo2, Vec3 colore, float alpha) {
        // scroll is the fraction of the current 5-second period, in [0, 1). A clock of 12,500 ms
        // gives 2,500 / 5,000 = 0.5. It restarts from 0 every period, so the texture coordinates
        // jump back by exactly one unit, which lines up with the previous frame when the texture
        // tiles.
        long time = System.currentTimeMillis();
        float period = 5000.0F;
        float scroll = (time % (long) period) / period;

        // Bounds cover whole blocks, max + 1 on each axis as in renderBorderBox, and are pushed
        // 0.001 outward on every side so the faces lie just off the block surfaces instead of in
        // the same plane. Example: x from 0 to 2 gives xMin = −0.001 and xMax ≈ 3.001.
        double xMin = Math.min(angolo1.f_82479_, angolo2.f_82479_) - 0.001f;
        double xMax = Math.max(angolo1.f_82479_, angolo2.f_82479_) + 1 + 0.001f;
        double yMin = Math.min(angolo1.f_82480_, angolo2.f_82480_) - 0.001f;
        double yMax = Math.max(angolo1.f_82480_, angolo2.f_82480_) + 1 + 0.001f;
        double zMin = Math.min(angolo1.f_82481_, angolo2.f_82481_) - 0.001f;
        double zMax = Math.max(angolo1.f_82481_, angolo2.f_82481_) + 1 + 0.001f;

        // Face sizes in blocks. They become the texture-coordinate ranges below, so the texture
        // spans one unit per block of face; with the example width of about 3.002, u runs over
        // about three units.
        float width = (float) (xMax - xMin);
        float height = (float) (yMax - yMin);
        float depth = (float) (zMax - zMin);

        // Colour is truncated to integers: colore = (1, 0.5, 0) gives 255, 127, 0. alpha is scaled
        // by 200, not 255, so alpha = 1 yields 200 and the faces stay partly see-through. An alpha
        // above 1.275 gives an integer above 255.
        int r = (int) (colore.f_82479_ * 255), g = (int) (colore.f_82480_ * 255), b = (int) (colore.f_82481_ * 255);
        int alphaInt = (int) (alpha * 200.0F);

        // Quads collect in the buffer source's buffer for TEXTURE_BORDER and are drawn when that
        // batch is ended at the bottom of this method.
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer vertexConsumer = bufferSource.m_6299_(TEXTURE_BORDER);
        // The current pose, including the caller's camera translation, is applied to every corner.
        Matrix4f matrix4f = poseStack.m_85850_().m_85861_();

        // North face (zMin)
        float uMaxN = width;
        float vMaxN = height;
        // Each corner carries its position, the shared colour, texture coordinates shifted by
        // scroll, a fixed overlay and light value, and three zeros. On this face scroll is added
        // to u and subtracted from v, so the pattern drifts diagonally. Corners go from xMin to
        // xMax at yMin, then back along yMax.
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMin, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMin, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxN + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMax, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxN + scroll, vMaxN - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMax, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, vMaxN - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();

        // South face (zMax)
        float uMaxS = width;
        float vMaxS = height;
        // Starts at xMax and walks to xMin, with the opposite scroll signs (subtracted from u,
        // added to v). v counts down from vMaxS at yMin to 0 at yMax, the reverse of the north
        // face.
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMin, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f - scroll, vMaxS + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMin, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(uMaxS - scroll, vMaxS + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMax, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(uMaxS - scroll, 0f + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMax, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f - scroll, 0f + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();

        // West face (xMin)
        float uMaxW = depth;
        float vMaxW = height;
        // Constant xMin. u spans depth, from 0 at zMax to uMaxW at zMin, and v spans height;
        // scroll signs match the north face.
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMin, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMin, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxW + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMax, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxW + scroll, vMaxW - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMax, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, vMaxW - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();

        // East face (xMax)
        float uMaxE = depth;
        float vMaxE = height;
        // Constant xMax. u is uMaxE at zMin and 0 at zMax, the mirror of the west face's mapping.
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMin, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxE + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMin, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMax, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, vMaxE - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMax, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxE + scroll, vMaxE - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();

        // Up face (yMax)
        float uMaxU = width;
        float vMaxU = depth;
        // Constant yMax. u follows x over width and v follows z over depth, with the north face's
        // scroll signs.
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMax, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMax, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxU + scroll, 0f - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMax, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(uMaxU + scroll, vMaxU - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMax, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f + scroll, vMaxU - scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();

        // Down face (yMin)
        float uMaxD = width;
        float vMaxD = depth;
        // Constant yMin. Like the south face, this face uses the opposite scroll signs; u counts
        // down from uMaxD as x increases, and v grows toward zMin.
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMin, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(uMaxD - scroll, 0f + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMin, (float) zMax).m_6122_(r, g, b, alphaInt).m_7421_(0f - scroll, 0f + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMax, (float) yMin, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(0f - scroll, vMaxD + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();
        vertexConsumer.m_85982_(matrix4f, (float) xMin, (float) yMin, (float) zMin).m_6122_(r, g, b, alphaInt).m_7421_(uMaxD - scroll, vMaxD + scroll).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 0, 0).m_5752_();

        // Draws the TEXTURE_BORDER batch within this call, rather than leaving the six quads in
        // the shared buffer source.
        bufferSource.m_109912_(TEXTURE_BORDER);
    }

    /**
     * Writes two corners with one colour at double precision, with no matrix applied. Two corners
     * complete a primitive only in a mode with two corners per primitive; in the QUADS buffers
     * used above, they would leave a face half-built.
     */
    private static void drawLine(BufferBuilder buffer, double x1, double y1, double z1, double x2, double y2, double z2, float r, float g, float b, float a) {
        buffer.m_5483_(x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
    }
}
