/*
 * Requests blueprint data from the server and rebuilds it from JSON fragments sent back under a
 * request ID. Each newVisualizeBlueprint variant takes a new ID and sends a request in one of two
 * modes. The principal view has its result parsed into VisualizeBlueprint and shows progress bar
 * 1. A secondary request gets a buffer in BlueprintDataMap and its result is parsed into
 * BlueprintsMap. sendJsonToVisualizeBlueprint handles each arriving fragment, framed by start and
 * end markers. reset and resetToDefaultVisualizeBlueprint clear this state and the related render
 * state.
 */
package nimble.portable_blueprints.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import nimble.portable_blueprints.Events.ModEventClientForge;
import nimble.portable_blueprints.Events.RenderBlueprintsPreview;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.altro.ProgressBarBlueprintPlayer;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.visualize_blueprint_data.CtoS_VisualizeBlueprintData;
import nimble.portable_blueprints.robautile.Operazioni;

public class VisualizeBlueprintDatas {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public static int IDRichiestaBlueprintAttuale = 0, IDRichiestaPrincipale = 0;

	public static Blueprint.BlueprintDatas VisualizeBlueprint = null;
	public static UUID VisualizeBlueprintOwner = null;
	public static BlockPos originPosVisualizeBlueprint = null;
	
	public static List<String> ForzaReloadPerQuesteBlueprints = new ArrayList<>();
	
    public static int getIDRichiestaBlueprint() {
    	return ++IDRichiestaBlueprintAttuale;
    }

    public static StringBuffer JsonClasseBuffer = new StringBuffer();
    private static Map<Integer,StringBuffer> BlueprintDataMap = new HashMap<>();
    public static Map<Integer,Blueprint.BlueprintDatas> BlueprintsMap = new HashMap<>();
    
    public static int newVisualizeBlueprint(UUID owner_bp, String nome, boolean forzaRiavvio, boolean suPrincipale) {
    	// The forced-reload entry is used only when the local player is the owner. Removing it
    	// makes the reload happen once.
    	if(ForzaReloadPerQuesteBlueprints.contains(nome) && Minecraft.m_91087_().f_91074_.m_20148_().equals(owner_bp)) {
    		ForzaReloadPerQuesteBlueprints.remove(nome);
    		forzaRiavvio = true;
    	}
    	
    	// Returns -1 without sending when the principal view already shows the same owner and
    	// name.
    	if(suPrincipale && !forzaRiavvio && VisualizeBlueprint != null && VisualizeBlueprintOwner != null && VisualizeBlueprintOwner.equals(owner_bp) && nome.equals(VisualizeBlueprint.nome)) return -1;
    	
    	int id = getIDRichiestaBlueprint();
    	if(suPrincipale) {
    		IDRichiestaPrincipale = id;
    		VisualizeBlueprintOwner = owner_bp;
    		// Clearing the current blueprint leaves the view empty until the new data has been
    		// parsed.
    		VisualizeBlueprint = null;
    	}
    	else BlueprintDataMap.put(id, new StringBuffer());
    	
    	PacketHandler.sendToServer(new CtoS_VisualizeBlueprintData(id, nome, owner_bp));
    	
    	return id;
    }
    
    
    public static int newVisualizeBlueprint(boolean isServerBlueprint, String nome,boolean forzaRiavvio, boolean suPrincipale) {
    	// These variants have no owner, so only the name is compared.
    	if(suPrincipale && !forzaRiavvio && VisualizeBlueprint != null && nome.equals(VisualizeBlueprint.nome)) return -1;
    	
    	int id = getIDRichiestaBlueprint();
    	if(suPrincipale) {
    		IDRichiestaPrincipale = id;
    		VisualizeBlueprintOwner = null;
    		VisualizeBlueprint = null;
    	}
    	else BlueprintDataMap.put(id, new StringBuffer());
    	
    	PacketHandler.sendToServer(new CtoS_VisualizeBlueprintData(id, nome, isServerBlueprint));
    	
    	return id;
    }

    public static int newVisualizeBlueprint(boolean isServerBlueprint,boolean isWornBlueprint, String nome,boolean forzaRiavvio, boolean suPrincipale) {
    	if(suPrincipale && !forzaRiavvio && VisualizeBlueprint != null && nome.equals(VisualizeBlueprint.nome)) return -1;
    	
    	int id = getIDRichiestaBlueprint();
    	if(suPrincipale) {
    		IDRichiestaPrincipale = id;
    		VisualizeBlueprintOwner = null;
    		VisualizeBlueprint = null;
    	}
    	else BlueprintDataMap.put(id, new StringBuffer());
    	
    	PacketHandler.sendToServer(new CtoS_VisualizeBlueprintData(id, nome, isServerBlueprint, isWornBlueprint));
    	
    	return id;
    }

    public static void resetToDefaultVisualizeBlueprint() {
        VisualizeBlueprint = null;
        VisualizeBlueprintOwner = null;
        originPosVisualizeBlueprint = BlockPos.f_121853_;
        ModEventClientForge.datiBlocchi.clear();
        ModEventClientForge.ultimaLXAltezzaLZSalvata = BlockPos.f_121853_;
        ModEventClientForge.offsetVisualizeBlueprint = BlockPos.f_121853_;
        RenderBlueprintsPreview.doCleanUp();
    }
	
	public static void sendJsonToVisualizeBlueprint(int IdRichiestaBlueprint, String offset) {
		// Any ID without a buffer counts as principal. Unknown IDs are then discarded by the ID
		// check below.
		boolean isPrincipal = !BlueprintDataMap.containsKey(IdRichiestaBlueprint);
		if(isPrincipal) {
			if(IDRichiestaPrincipale != IdRichiestaBlueprint) return;
			else if(offset.contains("[DATI INIZIALI]")) {
				JsonClasseBuffer = new StringBuffer();
				ProgressBarBlueprintPlayer.aggiungi(1,Integer.valueOf(Operazioni.getValueInsideTag(offset,"bsize")));
			}
			else if(offset.contains("[DATI FINITI]")) {
				// The whole buffer is parsed only at the end marker, because each fragment alone
				// is incomplete JSON.
				VisualizeBlueprint = GSON.fromJson(JsonClasseBuffer.toString(), Blueprint.BlueprintDatas.class);
				JsonClasseBuffer = new StringBuffer();
			}
			else {
				JsonClasseBuffer.append(offset);
				// One step per fragment, so the bar fills when the number of fragments equals
				// bsize.
				ProgressBarBlueprintPlayer.progressoPlus(1);
			}
		} else {
			if(BlueprintDataMap.containsKey(IdRichiestaBlueprint)) {
				if(offset.contains("[DATI FINITI]")) {
					// The parsed result stays in BlueprintsMap until reset. The buffer is dropped,
					// so later fragments with this ID are treated as principal and ignored.
					BlueprintsMap.put(IdRichiestaBlueprint, GSON.fromJson(BlueprintDataMap.get(IdRichiestaBlueprint).toString(), Blueprint.BlueprintDatas.class));
					BlueprintDataMap.remove(IdRichiestaBlueprint);
				} else if(!offset.contains("[DATI INIZIALI]"))  BlueprintDataMap.get(IdRichiestaBlueprint).append(offset);
			}
		}
	}
	
	public static void reset() {
		IDRichiestaBlueprintAttuale = 0;
        IDRichiestaPrincipale = 0;
        VisualizeBlueprint = null;
        originPosVisualizeBlueprint = BlockPos.f_121853_;
        ForzaReloadPerQuesteBlueprints.clear();
        JsonClasseBuffer = new StringBuffer();
        BlueprintDataMap.clear();
        BlueprintsMap.clear();
        // Also clears the owner and the related render state, which the field resets above do not
        // cover.
        resetToDefaultVisualizeBlueprint();
	}
}
