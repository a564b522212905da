/*
 * Static client-side store for values the server sends back. It holds replies to numbered
 * requests, split by value type, and lists that arrive in parts, each with a flag marking the end
 * of its transfer. getID hands out increasing request IDs. Callers store a reply under that ID
 * with an add method and poll it with the matching get method. reset empties every collection,
 * clears most of the flags and restarts the IDs.
 */
package nimble.portable_blueprints.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nimble.portable_blueprints.altro.Blueprint;

public class ServerToClientDatasShared {
	//lo uso per il client per fare i send packet
	private static int IDS = 0;

	// all elements
	public static List<String> blueprintsIDs = new ArrayList<>();
	public static Map<Integer, String> StringMap = new HashMap<>();
	
	// temp
	public static final Map<Integer, Boolean> RichiesteBooleane = new HashMap<>();
	public static final Map<Integer, Integer> RichiesteInteger = new HashMap<>();
	public static final Map<Integer, String> RichiestaString = new HashMap<>();
	
	public static boolean endTrasferingSharedWithMeBlueprints = false;
	public static Blueprint.SharedWithMe SharedWithMeBlueprints = new Blueprint.SharedWithMe();
	
	public static boolean endTrasferingServerBlueprints = false;
	public static List<String> ServerBlueprints = new ArrayList<>();
	
	public static boolean endTrasferingWorldPlayersUUID = false;
	public static List<UUID> WorldPlayersUUID = new ArrayList<>();
	
	public static Map<String,List<String>> BlueprintTags = new HashMap<>();
	
	public static boolean endTrasferingBlueprintsName = false;
	
	public static void addRichiestaBooleana(int richiestaID, boolean valore) {
		RichiesteBooleane.put(richiestaID, valore);
	}

	/**
	 * Returns 1 for true, 0 for false and -1 when no reply has arrived yet, so a caller can poll
	 * until the value is non-negative.
	 */
	public static int getRichiestaBooleana(int richiestaID) {
		if(RichiesteBooleane.containsKey(richiestaID)) {
			return (RichiesteBooleane.get(richiestaID) ? 1 : 0);
		} else {
			return -1;
		}
	}
	
	public static void addRichiestaInteger(int richiestaID, int valore) {
		RichiesteInteger.put(richiestaID, valore);
	}

	/**
	 * A missing reply returns 0, which cannot be told apart from a real reply of 0.
	 */
	public static int getRichiestaInteger(int richiestaID) {
		if(RichiesteInteger.containsKey(richiestaID)) {
			return RichiesteInteger.get(richiestaID);
		} else {
			return 0;
		}
	}

	public static void addRichiestaString(int idRichiesta, String nome) {
		RichiestaString.put(idRichiesta, nome);
	}
	
	/**
	 * A missing reply returns an empty string.
	 */
	public static String getRichiestaString(int richiestaID) {
		if(RichiestaString.containsKey(richiestaID)) {
			return RichiestaString.get(richiestaID);
		} else {
			return "";
		}
	}

	public static void reset() {
		blueprintsIDs.clear();
		StringMap.clear();
		IDS = 0;
		RichiestaString.clear();
		RichiesteInteger.clear();
		RichiesteBooleane.clear();
		endTrasferingSharedWithMeBlueprints = false;
		// A new SharedWithMe instance replaces the old one, so any code still holding the previous
		// reference keeps the old data.
		SharedWithMeBlueprints = new Blueprint.SharedWithMe();
		endTrasferingServerBlueprints = false;
		ServerBlueprints.clear();
		endTrasferingWorldPlayersUUID = false;
		WorldPlayersUUID.clear();
		BlueprintTags.clear();
	}
	
	public static int getID() {
		// Pre-increment, so the first ID after a reset is 1.
		return ++IDS;
	}

	public static final int ID_PLAYER_BLUEPRINTS_QUANTITY = 6000;
}
