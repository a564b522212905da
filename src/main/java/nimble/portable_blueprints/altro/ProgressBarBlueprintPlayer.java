/*
 * Draws client-side progress bars at the centre of the screen, keyed by an integer ID, and removes
 * each one after a one-second exit animation once it is full. Callers create a bar with aggiungi,
 * then advance it with impostaValore or progressoPlus. Each post-render overlay pass draws every
 * bar, shifting each one 14 units up from the previous, and collects the finished ones for
 * removal. A client tick counter rotates the dots suffix that all bars share. All state is static,
 * and Reset clears it.
 */
package nimble.portable_blueprints.altro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

@Mod.EventBusSubscriber(modid = "portable_blueprints", value = Dist.CLIENT)
public class ProgressBarBlueprintPlayer {
	private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints","textures/gui/overlays_gui.png");
	// lista di tutte le barre attive nella gui
	public static Map<Integer,ProgressBar> BarreAttive = new HashMap<>();
	
	@SubscribeEvent
	public static void RenderOverlay(RenderGuiOverlayEvent.Post e) {
		// Returning early skips allocating the removal list on frames with no bars.
		if(BarreAttive.isEmpty()) return;
		// disegna tutto nel centro dello schermo
		int count = 0;

		//evita il concurrent update
		final List<Integer> daRimuovere = new ArrayList<>();
		
		for(int bar : BarreAttive.keySet()) {
			BarreAttive.get(bar).render(e.getGuiGraphics(),count);
			count -= 14;
			// canDelete is checked after render, so an expiring bar is still drawn in the frame in
			// which it is removed.
			if(BarreAttive.get(bar).canDelete()) daRimuovere.add(bar);
		}
		
		for(int r : daRimuovere) {
			BarreAttive.remove(r);
		}
	}
	
	/**
	 * Cycles through 1..20, so the check below fires on 5, 10, 15 and 20: once every 5 client
	 * ticks.
	 */
	static short Ticks = 1;
	
	@SubscribeEvent
	public static void ClientTick(final TickEvent.ClientTickEvent e) {
		// Only the END phase is counted, so the counter advances once per tick rather than twice.
		if(!e.phase.equals(TickEvent.Phase.END)) return;
		
		if(Ticks % 5 == 0) {
			ProgressBar.updateG();
		}
		
		Ticks++;
		if(Ticks > 20) Ticks = 1;
	}

	public static void Reset() {
		BarreAttive.clear();
	}

	// crea la progress bar o la sostituisce se esiste gia
	public static void aggiungi(int IDProgressBar, int maxSize) {
		// The ID is also cast to short and used as the bar's tipo, so it selects the title and
		// colour. Replacing a bar builds a new one, so its progress and exit state restart from
		// zero.
		if(BarreAttive.containsKey(IDProgressBar)) BarreAttive.replace(IDProgressBar,new ProgressBar((short) IDProgressBar,maxSize));
		else BarreAttive.put(IDProgressBar,new ProgressBar((short)IDProgressBar,maxSize));
	}
	
	// la progress bar deve esistere altrimenti non fa nulla
	public static void impostaValore(int IDProgressBar, int val) {
		if(BarreAttive.containsKey(IDProgressBar)) {
			BarreAttive.get(IDProgressBar).setProgresso_attuale(val);
		}
	}
	
	// aggiunge un progresso solo alla progress bar identificata come argomento
	public static void progressoPlus(int IDProgressBar) {
		if(BarreAttive.containsKey(IDProgressBar)) {
			// Stops at progresso_massimo. impostaValore has no such limit.
			if(BarreAttive.get(IDProgressBar).progresso_attuale+1 <= BarreAttive.get(IDProgressBar).progresso_massimo) {
				BarreAttive.get(IDProgressBar).progresso_attuale++;
			}
		}
	}
	
	private static class ProgressBar {
		/**
		 * Static, so every bar shows the same number of dots. It goes "", ".", "..", "...", then
		 * back to ".".
		 */
		private static String Points = "";
		private int progresso_attuale,progresso_massimo;
		private String Testo;
		private boolean daEliminare = false;
		/**
		 * Epoch milliseconds at which the exit animation ends. It is set only when the bar fills.
		 */
		private Long deleteAfter = 0L;
		
		// 0 == edificazione 1 == caricamento 2 == esportazione 3 == importazione 4 == scanning
		private final short tipo;

		/**
		 * Kept between frames, so when no case below matches, the bar keeps its last colour.
		 */
		private int ultimoColore = 0xFF2789FF;

		public ProgressBar(short tipo, int maxSize) {
			this.tipo = tipo;
			// Also resets progresso_attuale to 0.
			setProgresso_massimo(maxSize);
		}
		
		public static void updateG() {
			if(Points.length() < 3) Points += ".";
			else Points = ".";
		}
		
		public void setProgresso_attuale(int p) {
			progresso_attuale = p;
		}
		
		public void setProgresso_massimo(int p) {
			progresso_attuale = 0;
			progresso_massimo = p;
		}
	
		public void render(GuiGraphics gg,int posY) {
			int CentroX = gg.m_280182_() / 2, CentroY = (gg.m_280206_() / 2) + posY;
			int posXMovimento = 0 , size = 0;
			
			// An empty main-hand stack is replaced by a fixed Items constant, so the equals checks
			// below always have a non-null item.
			Item itemInHand = Minecraft.m_91087_().f_91074_.m_21205_().m_41619_() ? Items.f_41852_ : Minecraft.m_91087_().f_91074_.m_21205_().m_41720_();
			
			
			// The tipo is checked first (4, then 2 or 3, then 0). Only tipo 1 and unlisted values
			// fall through to the held-item checks.
			ultimoColore = tipo==4 ? 0xFF55FF55 :
					tipo==2 || tipo==3 ? 0xFFE9D317 :
					tipo==0 ? 0xFF0DB73D :
					itemInHand.equals(ModItems.BLUEPRINT.get()) ? 0xFF2789FF :
					itemInHand.equals(ModItems.SERVER_BLUEPRINT.get()) ? 0xFFDDEE36 :
					itemInHand.equals(ModItems.GLOBAL_BLUEPRINT.get()) ? 0xFFE525E2 :
					itemInHand.equals(ModItems.WORN_BLUEPRINT.get()) ? 0xFF51E1F2: ultimoColore;
			
			
			if(daEliminare) {
				// t runs from 0 to 1 over the final second. For example, with 400 ms left, t =
				// 0.6. That falls in the middle phase with T = 0.7, which slides the bar toward
				// 140. The first quarter grows the square to size 7, and the last quarter shrinks
				// it back to 0.
				float t = 1-((this.deleteAfter-System.currentTimeMillis()) / 1000f);
				float T;
				
				if(t <= 0.25f) {
					size = (int) Operazioni.lerp(0, 7, (t/0.25f));
				}
				else if(t > 0.25f && t <= 0.75f) {
					T = (t - 0.25f) / 0.5f;
					posXMovimento = (int) Operazioni.lerp(0, 140, T);
					size = 7;
				}
				else {
					T = (t - 0.75f) / 0.25f;
					posXMovimento = 140;
					size = (int) Operazioni.lerp(7, 0, T);
				}
			}
			
			// stampa
			String Title = Component.m_237115_("portable_blueprints.progress_bar."+(tipo==0?"building_structure":tipo==1?"loading_hologram":tipo==2?"exporting_blueprint":tipo==4?"scanning":"importing_blueprint")).getString();
			
			//stato fisso
			Title += Points;
			// While the bar is active, a background strip and a grey title are drawn in full. The
			// coloured copy below is clipped to the progress width. For example, 30 of 120 gives
			// 25 of the 100 units.
			if(!daEliminare) {
				gg.m_280509_(CentroX - 50, CentroY + 61, CentroX + 50, CentroY+71, -10263709);
				RenderingMethods.GuiGraphicsTestoScalato(gg,Title,1.0f,Minecraft.m_91087_().f_91062_,new Vec2(CentroX,CentroY + 66.5f), 9605779, false, RenderingMethods.PosizioneTesto.CENTRO,true);
				RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(),CentroX - 50, CentroY + 61, (int) (((float) progresso_attuale / (float) progresso_massimo) * 100), 10);
			} else {
				// During the exit, a fixed window slightly larger than the bar clips the sliding
				// bar and frame.
				RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(),CentroX - 51, CentroY + 60, 120, 12);
			}
			//barra in movimento
			if(!daEliminare) RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(),CentroX - 50 + posXMovimento, CentroY + 61, (int) (((float) progresso_attuale / (float) progresso_massimo) * 100), 10);
			// The coloured fill and the white title move together with posXMovimento during the
			// exit slide.
			gg.m_280509_(CentroX - 50 + posXMovimento, CentroY + 61, CentroX + 50 + posXMovimento, CentroY+71, ultimoColore);
			RenderingMethods.GuiGraphicsTestoScalato(gg,Title,1.0f,Minecraft.m_91087_().f_91062_,new Vec2(CentroX + posXMovimento,CentroY + 66.5f), 0xFFFFFF, false,RenderingMethods.PosizioneTesto.CENTRO,true);
			// if per il movimento
			if(!daEliminare) RenderingMethods.disableScissor();
			
			
			// TRASPARENZA X IL MOVIMENTO
			
			gg.m_280218_(TEXTURE, CentroX - 51 + posXMovimento, CentroY + 60, 0, 244, 102, 12);


			// The exit clip is lifted before the square is drawn. The square has side 2*size and
			// is centred near the bar's right end, so it is not clipped.
			if(daEliminare) {
				RenderingMethods.disableScissor();
				gg.m_280218_(TEXTURE, CentroX + 72 - size, CentroY + 66 - size, 249 - size, 249 - size, size * 2, size * 2);
			}
			
			
			// The daEliminare guard starts the one-second timer once. Without it, each frame would
			// push deleteAfter further away.
			if(progresso_attuale == progresso_massimo && !daEliminare) {
				daEliminare = true;
				deleteAfter = System.currentTimeMillis()+1000;
			}
		}
		
		public boolean canDelete() {
			return daEliminare && System.currentTimeMillis() > deleteAfter;
		}
	}
}
