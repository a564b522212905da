/*
 * Carries one block-placement animation from server to client: a block data string, an end time,
 * and start and end positions. On the wire it is a string, a long and two strings, with each Vec3
 * turned into text by Operazioni and parsed back on receipt. On arrival the handler drops the
 * message if build animations are disabled or the start-position check fails; otherwise it appends
 * an entry to ModEventClientForge.AnimPosBlocks.
 */
package nimble.portable_blueprints.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Vec3i;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.Events.ModEventClientForge;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.robautile.Operazioni;

public class StoC_AnimazionePosizionamentoBlocco {

    private final String blockdata;
    private final Long EndTime;
    private final Vec3 startpos;
    private final Vec3 endpos;

    public StoC_AnimazionePosizionamentoBlocco() {
        this.blockdata = null;
        this.EndTime = 0L;
        this.startpos = Vec3.f_82478_;
        this.endpos = Vec3.f_82478_;
    }

    public StoC_AnimazionePosizionamentoBlocco(String blockdata, Long EndTime, Vec3 startpos, Vec3 endpos) {
        this.blockdata = blockdata;
        this.EndTime = EndTime;
        this.startpos = startpos;
        this.endpos = endpos;
    }

    /**
     * Must read in exactly the order encode writes (string, long, string, string). A mismatch
     * would shift every later field.
     */
    public StoC_AnimazionePosizionamentoBlocco(FriendlyByteBuf buffer) {
        this.blockdata = buffer.m_130277_();
        this.EndTime = buffer.readLong();
        this.startpos = Operazioni.getVec3FromString(buffer.m_130277_());
        this.endpos = Operazioni.getVec3FromString(buffer.m_130277_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(blockdata);
        buffer.writeLong(EndTime);
        buffer.m_130070_(Operazioni.getVec3String(startpos));
        buffer.m_130070_(Operazioni.getVec3String(endpos));
    }

    public static void handle(StoC_AnimazionePosizionamentoBlocco msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {

            if(!ModConfig.BuildAnimationEnabled.get())
                return;

            // The int casts truncate toward zero, so a start of (10.7, 64.0, -3.5) becomes (10,
            // 64, -3) before it is compared against 200.
            if (Minecraft.m_91087_().f_91074_.m_20183_().m_123333_(new Vec3i((int) msg.startpos.f_82479_, (int) msg.startpos.f_82480_, (int) msg.startpos.f_82481_)) <= 200) {
                ModEventClientForge.AnimPosBlocks.add(new ModEventClientForge.AnimazionePosizionamentoBlocco(msg.blockdata, msg.EndTime, msg.startpos, msg.endpos));
            }

        });
    }
}
