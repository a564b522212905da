/*
 * Static helpers for a Minecraft Forge mod: random numbers and interpolation, colour packing,
 * inventory insertion and item drops, vector and block-state storage in NBT or text, and
 * player-name lookups. Most methods are independent and keep no state. Some pairs share a text
 * format: getVec3iString with getVec3iFromString, and ConvertPropertiesToString with
 * getPropertiesStringToBlock. The only shared mutable state is the static HTTP client and the name
 * cache used by getNameViaSessionServer. That method tries the loaded client world first, then the
 * cache, then the network.
 */
package nimble.portable_blueprints.robautile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import nimble.portable_blueprints.portable_blueprints.Mod;

public class Operazioni {
  /**
   * Each call creates a new Random, and the result lies in [min, max) because nextDouble is in [0,
   * 1).
   */
  public static double getRandomBetween(double min,double max){
      Random random = new Random();
      return min+(max-min)*random.nextDouble();
  }
  /**
   * Both ends are inclusive: with min 1 and max 6, nextInt(6) gives 0..5, and adding 1 gives 1..6.
   * max below min makes the bound non-positive, and Random.nextInt then throws.
   */
  public static int getRandomBetween(int min, int max){
      Random random = new Random();
      return random.nextInt(max-min+1)+min;
  }

    /**
     * t is not clamped, so values outside 0..1 extrapolate: lerp(0, 10, 1.5) gives 15.
     */
    public static double lerp(double start, double end, double t) {
        return start + t * (end - start);
    }
    public static float lerp(float start, float end, float t) {
        return start + t * (end - start);
    }


    /**
     * Casts a collider-only ray from the entity's position along the vertical axis for distanzaMax
     * blocks. Double.MAX_VALUE means nothing was hit, so callers can test the result against their
     * own limit.
     */
    public static double getDistanceToGround(Level level, Entity entity, double distanzaMax) {
        Vec3 startPosition = entity.m_20182_();
        // The end point is offset from the start by distanzaMax on y only, so the ray is straight
        // and vertical.
        Vec3 endPosition = startPosition.m_82492_(0, distanzaMax, 0);

        // Crea un ClipContext per verificare la collisione con i blocchi
        ClipContext context = new ClipContext(
                startPosition,
                endPosition,
                ClipContext.Block.COLLIDER, // Verifica collisioni con blocchi solidi
                ClipContext.Fluid.NONE,     // Ignora i fluidi
                entity
        );

        // Esegui il ray-tracing
        BlockHitResult result = level.m_45547_(context);

        // Se troviamo un blocco sotto l'entità, restituisci la distanza
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            // The distance is measured from the exact hit location, not from the block's position,
            // so it can be fractional.
            return result.m_82450_().m_82554_(startPosition); // Distanza tra l'entità e il blocco
        }

        // Se non troviamo nessun blocco entro distanzaMax, restituisci Double.MAX_VALUE
        return Double.MAX_VALUE;
    }

    /**
     * Splits both packed ARGB ints into four 8-bit channels, interpolates each channel on its own
     * and repacks them. For example, 0xFF000000 to 0xFFFFFFFF at t 0.5 gives 127 in each colour
     * channel (255*0.5 truncated), so the result is 0xFF7F7F7F.
     */
    public static int lerpColor(int colorStart, int colorEnd, float t) {
        t = Math.max(0, Math.min(1,t)); // Assicura che t sia tra 0 e 1

        // Estrai i canali colore
        int a1 = (colorStart >> 24) & 0xFF;
        int r1 = (colorStart >> 16) & 0xFF;
        int g1 = (colorStart >> 8) & 0xFF;
        int b1 = colorStart & 0xFF;

        int a2 = (colorEnd >> 24) & 0xFF;
        int r2 = (colorEnd >> 16) & 0xFF;
        int g2 = (colorEnd >> 8) & 0xFF;
        int b2 = colorEnd & 0xFF;

        // Interpola i canali
        int a = (int) (a1 + (a2 - a1) * t);
        // The casts truncate toward zero, and the clamp on t keeps each channel within 0..255
        // before it is shifted back.
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);

        // Combina i valori interpolati in un colore
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Only the low 24 bits are read, so any alpha byte is ignored. Each channel is scaled to 0..1:
     * 0xFF8000 gives (1.0, about 0.502, 0.0).
     */
    public static Vec3 getColorFromHex(int hex) {

        // Estraiamo i canali di colore (R, G, B)
        float r = ((hex >> 16) & 0xFF) / 255.0f;
        float g = ((hex >> 8) & 0xFF) / 255.0f;
        float b = (hex & 0xFF) / 255.0f;

        // Restituisce un vettore 3D con i valori RGB
        return new Vec3(r, g, b);
    }

    /**
     * Plain Euclidean distance on the two float fields of each Vec2.
     */
    public static float calculateDistance(Vec2 point1, Vec2 point2) {
        // Differenze tra le coordinate
        float dx = point2.f_82470_ - point1.f_82470_;
        float dy = point2.f_82471_ - point1.f_82471_;

        // Applica la formula della distanza
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Looks the id up in the Forge item registry. A null result falls back to the empty ItemStack
     * constant instead of returning null.
     */
    public static ItemStack getItemStackFromId(String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (item != null) {
            return new ItemStack(item); // Restituisce un nuovo ItemStack con una quantità predefinita
        }

        return ItemStack.f_41583_; // Restituisce uno stack di item vuoto se non trovato
    }

    /**
     * Tries two ways to get an item for the block, then a fixed per-block mapping. If all fail,
     * the stack is built from Items.f_41852_ itself.
     */
    public static ItemStack getCorrectItemStackFromId(Block blocco){
        Item item = Item.m_41439_(blocco);
        if (item == Items.f_41852_){
            item = blocco.m_5456_();
        }
        // Reached only when both lookups returned Items.f_41852_. Only the four listed block cases
        // are remapped.
        if(item == Items.f_41852_){
            if(blocco.equals(Blocks.f_50082_)){
                item = Items.f_42000_;
            }else if(blocco.equals(Blocks.f_50123_)){
                item = Items.f_41978_;
            }else if(blocco.equals(Blocks.f_49990_) || blocco.equals(Blocks.f_50628_)){
                item = Items.f_42447_;
            }else if(blocco.equals(Blocks.f_49991_)){
                item = Items.f_42448_;
            }
        }
        return new ItemStack(item);
    }

    /**
     * Returns the text between the first opening tag and the first closing tag. For
     * "<bid>minecraft:stone</bid>" with Tag "bid", start is 0+3+2=5 and end is 20, giving
     * "minecraft:stone". Nested or repeated tags are not handled, because only the first
     * occurrences are used.
     */
    public static String getValueInsideTag(String input, String Tag) {
        try {
            int start = input.indexOf("<" + Tag + ">") + Tag.length()+2; // Trova l'inizio del tag
            int end = input.indexOf("</" + Tag + ">"); // Trova la fine del tag
            // A missing closing tag or an empty body returns "". Any exception from substring also
            // maps to "" in the catch below.
            if (start == -1 || end == -1 || start >= end) {
                return ""; // Restituisce una stringa vuota se non trova il tag
            }
            return input.substring(start, end); // Restituisce il contenuto del tag
        } catch (Exception e) {
            return ""; // In caso di errore, restituisce una stringa vuota
        }
    }

    /**
     * Inserts quantity copies of stack in two phases and returns how many could not be placed. It
     * first adds copies of up to 64 items while m_36062_ reports a slot, then tops up matching
     * stacks already in the inventory. The caller's stack is only copied, never changed.
     */
    public static int addItemToInventory(Inventory pInventory, ItemStack stack,int quantity){
        int quantitaRimasta = quantity;

        // For quantity 150 with every insert fully accepted, the loop adds 64, 64 and then 22,
        // leaving 0.
        while (pInventory.m_36062_() != -1 && quantitaRimasta > 0) {
            // Copia l'ItemStack con la nuova quantità
            ItemStack stackNuovo = stack.m_41777_();
            // The per-copy amount is capped at 64 regardless of the item's own stack limit.
            stackNuovo.m_41764_(quantitaRimasta >= 64 ? 64 : quantitaRimasta);

            int quantitaDaInserire = stackNuovo.m_41613_();

            // Aggiungi al primo slot libero
            pInventory.m_36054_(stackNuovo);

            // Riduci la quantità rimasta
            quantitaRimasta -= quantitaDaInserire - stackNuovo.m_41613_();
            // If the copy's count did not drop, nothing was taken, and looping again would repeat
            // the same attempt forever.
            if (stackNuovo.m_41613_() == quantitaDaInserire) {
                break;
            }
        }

        // Se rimangono item, prova a unirli in slot esistenti
        for (int slot = 0; slot < pInventory.m_6643_() && quantitaRimasta > 0; ++slot) {
            // The second phase only fills slots whose stack matches according to m_150942_. Each
            // slot is raised at most to its m_41741_ capacity, and the loop stops once nothing
            // remains.
            ItemStack stackSlot = pInventory.m_8020_(slot);
            if (ItemStack.m_150942_(stackSlot, stack)) { // Controlla se gli item sono uguali
                // Example: a matching slot at 60 of 64 with 10 left accepts 4, leaving 6 for later
                // slots.
                int quantitaChePuoMettere = stackSlot.m_41741_() - stackSlot.m_41613_();
                if (quantitaChePuoMettere > quantitaRimasta) {
                    quantitaChePuoMettere = quantitaRimasta;
                }
                stackSlot.m_41764_(stackSlot.m_41613_() + quantitaChePuoMettere);
                quantitaRimasta -= quantitaChePuoMettere;
            }
        }

        // Restituisce la quantità di item che non è stata riuscita a inserire
        return quantitaRimasta;
    }

    /**
     * Spawns the stack as an item entity only when level.f_46443_ is false and the stack is not
     * empty. Otherwise it does nothing.
     */
    public static void dropItem(Level level, Vec3 pos,ItemStack stack){
        if (!level.f_46443_ && !stack.m_41619_()) {
            // Adds 0.5 to each axis, so a block corner such as (10, 64, -3) becomes (10.5, 64.5,
            // -2.5).
            ItemEntity itemEntity = new ItemEntity(level, pos.f_82479_ + 0.5, pos.f_82480_ + 0.5, pos.f_82481_ + 0.5, stack);
            level.m_7967_(itemEntity); // Aggiunge l'entità al mondo
        }
    }

    /**
     * Component-wise sum, returned as a new BlockPos. Neither argument is changed.
     */
    public static BlockPos SommaBlockPos(BlockPos blockPos, BlockPos offsetBloccoSecondario){
        int x = blockPos.m_123341_()+offsetBloccoSecondario.m_123341_();
        int y = blockPos.m_123342_()+offsetBloccoSecondario.m_123342_();
        int z = blockPos.m_123343_()+offsetBloccoSecondario.m_123343_();
        return new BlockPos(x,y,z);
    }

    /**
     * Takes the square root of m_123331_ for the pair and rounds it to the nearest int.
     */
    public static int getEuclideaBlockDistance(BlockPos pos1,BlockPos pos2){
        return (int) Math.round(Math.sqrt(pos1.m_123331_(pos2)));
    }
    /**
     * Sum of absolute axis differences: (0,0,0) to (1,-2,3) gives 1+2+3=6.
     */
    public static int getManhattanBlockDistance(BlockPos pos1,BlockPos pos2){
        return Math.abs(pos1.m_123341_()-pos2.m_123341_())+Math.abs(pos1.m_123342_()-pos2.m_123342_())+Math.abs(pos1.m_123343_()-pos2.m_123343_());
    }

    /**
     * Turning the effect on writes an "Enchantments" list holding one entry (id
     * "minecraft:glowing", lvl 1), which replaces any list already under that key.
     */
    public static void glowingItemStack(ItemStack item,boolean effectOn){
        if(effectOn){
            CompoundTag tag = item.m_41784_(); // Crea un NBT tag se non esiste
            ListTag encs = new ListTag();
            CompoundTag enc = new CompoundTag();
            enc.m_128359_("id", "minecraft:glowing");
            enc.m_128405_("lvl", 1); // Livello 1
            encs.add(enc);
            tag.m_128365_("Enchantments", encs);
        }else{
            CompoundTag tag = item.m_41784_();
            tag.m_128473_("Enchantments");
        }

    }

    /**
     * Stores the three coordinates as an int array under nome + "_Vec3i". A null vector or null
     * tag writes nothing.
     */
    public static void saveVec3iToNBTIntArray(String nome, Vec3i vec, CompoundTag nbt){
        if(vec != null && nbt != null) {
            nbt.m_128385_(nome+"_Vec3i",new int[]{vec.m_123341_(),vec.m_123342_(),vec.m_123343_()});
        }
    }
    /**
     * Reads back what saveVec3iToNBTIntArray wrote under the same nome. It returns null when the
     * tag is null or the key is absent.
     */
    public static Vec3i getVec3iByNBTIntArray(String nome, CompoundTag nbt){
        if(nbt != null && nbt.m_128441_(nome+"_Vec3i")) {
            int[] v = nbt.m_128465_(nome+"_Vec3i");
            return new Vec3i(v[0],v[1],v[2]);
        }
        return null;
    }

    /**
     * Picks the axis with the strictly largest absolute difference and uses its sign to choose the
     * face. Ties, including x equal to z with y smaller, fall to the z branch: dx=3, dy=0, dz=3
     * gives SOUTH, and a zero difference gives NORTH.
     */
    public static Direction getDirectionBetween(Vec3 vec1, Vec3 vec2) {
        // Calcola la differenza tra i vettori
        double dx = vec2.f_82479_ - vec1.f_82479_;
        double dy = vec2.f_82480_ - vec1.f_82480_;
        double dz = vec2.f_82481_ - vec1.f_82481_;

        // Controlla quale componente ha il valore assoluto più grande
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > Math.abs(dz)) {
            return (dx > 0) ? Direction.EAST : Direction.WEST;
        } else if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > Math.abs(dz)) {
            return (dy > 0) ? Direction.UP : Direction.DOWN;
        } else {
            return (dz > 0) ? Direction.SOUTH : Direction.NORTH;
        }
    }

    /**
     * Produces the "x=..,y=..,z=.." form that getVec3iFromString parses back.
     */
    public static String getVec3iString(Vec3i v){
        return "x="+v.m_123341_()+",y="+v.m_123342_()+",z="+v.m_123343_();
    }
    public static String getVec3String(Vec3 v){
        return "x="+v.m_7096_()+",y="+v.m_7098_()+",z="+v.m_7094_();
    }
    /**
     * An empty string yields the class's shared constant instead of throwing. Other input must
     * contain three comma-separated integers after stripping, or parsing throws.
     */
    public static Vec3i getVec3iFromString(String v){
        if(v.isEmpty()){
            return Vec3i.f_123288_;
        }
        // Removes every '=', 'x', 'y' and 'z', so "x=1,y=-2,z=3" becomes "1,-2,3" before the
        // split.
        v = v.replaceAll("=","").replaceAll("x","").replaceAll("y","").replaceAll("z","");
        String[] p = v.split(",");
        return new Vec3i(Integer.parseInt(p[0]), Integer.parseInt(p[1]),Integer.parseInt(p[2]));
    }
    /**
     * Same stripping and split as the Vec3i version, parsed as doubles.
     */
    public static Vec3 getVec3FromString(String v){
        if(v.isEmpty()){
            return Vec3.f_82478_;
        }
        v = v.replaceAll("=","").replaceAll("x","").replaceAll("y","").replaceAll("z","");
        String[] p = v.split(",");
        return new Vec3(Double.parseDouble(p[0]), Double.parseDouble(p[1]),Double.parseDouble(p[2]));
    }

    /**
     * Output is "<bid>registry id</bid>" followed by either the literal "null" or the <properties>
     * block from ConvertPropertiesToString.
     */
    public static String getBlockStateString(BlockState state){
        Block block = state.m_60734_();
        String id = ForgeRegistries.BLOCKS.getKey(block).toString();
        String nbtString = "null";
        // A state with no properties keeps the "null" text, not an empty properties block.
        if(state.m_61147_().size() > 0){
            nbtString = ConvertPropertiesToString(state);
        }
        return "<bid>"+id+"</bid>"+nbtString;
    }
    /**
     * Each property becomes a <propertie> element holding its name, current value and class name
     * (with the "class " prefix removed), followed by the ";!v!;" separator that
     * getPropertiesStringToBlock splits on.
     */
    public static String ConvertPropertiesToString(BlockState state){
        String compilation = "<properties>";
        for(Property p : state.m_61147_()){
            compilation += "<propertie><name>"+p.m_61708_()+"</name><value>"+state.m_61143_(p)+"</value><classe>"+p.m_61709_().toString().replace("class ","")+"</classe></propertie>;!v!;";
        }
        compilation += "</properties>";
        return compilation;
    }

    public static Block getBlockFromString(String v){
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(v));
    }

    /**
     * Starts from blocco's m_49966_ state and applies only properties whose names appear in the
     * string. Properties absent from the text keep that starting value, and names the block lacks
     * are ignored.
     */
    public static BlockState getPropertiesStringToBlock(Block blocco, String proprieta){
        BlockState state = blocco.m_49966_();
        HashMap<String,Tuple<String,String>> data = new HashMap<>();
        proprieta = proprieta.replace("<properties>","").replace("</properties>","");
        // Splitting on the separator leaves an empty last piece after the final ";!v!;", which the
        // empty check skips. Each other piece is sliced by the offsets of its name, value and
        // class tags.
        for(String v : proprieta.split(";!v!;")){
            if(!v.equals("")){
                data.put(v.substring(v.indexOf("<name>")+6,v.indexOf("</name>")),new Tuple(v.substring(v.indexOf("<value>")+7,v.indexOf("</value>")),
                        v.substring(v.indexOf("<classe>")+8,v.indexOf("</classe>"))));
            }

        }
        // Only the stored value, the first element of the tuple, is applied. The class text is
        // read but not used here.
        for(Property p : state.m_61147_()){
            if (data.containsKey(p.m_61708_())) {
                state = setDynamicProperty(state, p, data.get(p.m_61708_()).m_14418_());
            }}
        return state;
    }
    /**
     * Lowercases the text with Locale.ROOT before handing it to the property's own parser, so
     * "TRUE" and "North" are accepted.
     */
    public static <T extends Comparable<T>> BlockState setDynamicProperty(BlockState state, Property<T> property, String value) {
        // Usa direttamente il parser della property: supporta bool, enum, int, ecc.
        Optional<T> parsed = property.m_6215_(value.toLowerCase(Locale.ROOT));
        if (parsed.isPresent()) {
            return state.m_61124_(property, parsed.get());
        }
        // On an unparsable value, logs the allowed values and returns the state unchanged rather
        // than failing.
        Mod.LOGGER.warn("[Portable blueprint] Invalid value '{}' for property '{}'. Allowed: {}",
                value, property.m_61708_(),
                property.m_6908_().stream().map(property::m_6940_).toList());
        return state;
    }

    /**
     * UP and DOWN are returned unchanged. Horizontal facings step forward through NORTH, EAST,
     * SOUTH, WEST, wrapping modulo 4: WEST with 1 rotation gives index 4%4=0, NORTH.
     */
    public static Direction rotateFacing(Direction currentFacing, int rotations) {
        if(currentFacing.equals(Direction.DOWN) || currentFacing.equals(Direction.UP)) return currentFacing;
        // Direzioni disponibili
        Direction[] directions = {
                Direction.NORTH, Direction.EAST,
                Direction.SOUTH, Direction.WEST
        };

        // Trova l'indice della direzione corrente
        int currentIndex = 0;
        // Every horizontal Direction is in the array, so the default index 0 is only kept for
        // NORTH itself.
        for (int i = 0; i < directions.length; i++) {
            if (directions[i] == currentFacing) {
                currentIndex = i;
                break;
            }
        }

        // Calcola il nuovo indice
        int newIndex = (currentIndex + rotations) % directions.length;

        // Restituisce la nuova direzione
        return directions[newIndex];
    }


    /**
     * Component-wise version of the scalar lerp, with no clamping of t.
     */
    public static Vec3 lerp(Vec3 start, Vec3 end, double t) {
        double x = start.f_82479_ + (end.f_82479_ - start.f_82479_) * t;
        double y = start.f_82480_ + (end.f_82480_ - start.f_82480_) * t;
        double z = start.f_82481_ + (end.f_82481_ - start.f_82481_) * t;
        return new Vec3(x, y, z);
    }



    /**
     * Unlike the rest of the class this is an instance method, so calling it needs an Operazioni
     * object.
     */
    public Item getItemFromId(String id) {
        // Crea una ResourceLocation dall'ID stringa
        ResourceLocation itemId = new ResourceLocation(id);

        // Ottieni l'item dal registro usando la ResourceLocation
        Item item = ForgeRegistries.ITEMS.getValue(itemId);

        return item;
    }

    /**
     * Blocking network read of a remote avatar image for the UUID. Any exception, including
     * network failure, is printed and turns into null.
     */
    public static BufferedImage getPlayerFace(UUID uuid) {
        try {
            // URL per ottenere l'immagine del volto del giocatore
            String url = "https://minotar.net/helm/" + uuid + "/8";
            try (InputStream inputStream = new URL(url).openStream()) {
                return ImageIO.read(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Queries the session server with the dashless UUID and 500 ms connect and read timeouts, then
     * reads "name" from the JSON body. It blocks the calling thread.
     */
    public static String getPlayerNameFromUUID(UUID uuid) {
        try {
            URL url = new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid.toString().replaceAll("-", ""));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(500);
            con.setReadTimeout(500);

            int status = con.getResponseCode();
            // Failure values differ by cause: a non-200 status gives null, while any exception,
            // including a body without "name", gives "" from the catch below.
            if (status != 200) return null; // non esiste o errore API

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) content.append(line);
            in.close();

            JsonObject obj = JsonParser.parseString(content.toString()).getAsJsonObject();
            return obj.get("name").getAsString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Cuts the input into consecutive pieces of chunkSize characters, with a shorter last piece:
     * "abcdefg" with 3 gives "abc", "def", "g". Empty input gives an empty list.
     */
    public static List<String> splitStringByLength(String input, int chunkSize) {
        List<String> result = new ArrayList<>();
        int length = input.length();
        for (int i = 0; i < length; i += chunkSize) {
            result.add(input.substring(i, Math.min(length, i + chunkSize)));
        }
        return result;
    }

    /**
     * Returns "??:??" when the client has no level loaded. Otherwise it maps the day tick to a
     * 12-hour clock, shifted so tick 0 is 6 AM.
     */
    public static String getWorldTimeString() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return "??:??";
        }

        // 0 = 6:00 in Minecraft
        long time = mc.f_91073_.m_46468_() % 24000; // ciclo da 0 a 23999
        // Minecraft day: 0 -> 6am, 6000 -> 12pm
        int hours = (int) ((time / 1000 + 6) % 24); // shift di 6 ore
        // Example: tick 18500 gives hours (18+6)%24=0 and minutes 500*60/1000=30. Hour 0 is shown
        // as 12, so the result is "12:30 AM". Tick 6000 gives "12:00 PM".
        int minutes = (int) ((time % 1000) * 60 / 1000); // minuti in base ai tick frazionari

        String ampm = hours >= 12 ? "PM" : "AM";
        int displayHour = hours % 12;
        if (displayHour == 0) displayHour = 12;

        return String.format("%02d:%02d %s", displayHour, minutes, ampm);
    }

    /**
     * Shared by every getNameViaSessionServer call. Its 5-second connect timeout is separate from
     * the per-request timeout.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();
    /**
     * UUID to name, filled by getNameViaSessionServer and never evicted. It can hold "" for UUIDs
     * whose lookup failed.
     */
    private static final Map<UUID,String> CacheUUIDNAME = new HashMap<>();
    /**
     * The uuid text must be a valid UUID, or UUID.fromString throws before any lookup. The order
     * is the loaded world, then the cache, then an HTTP request, and the result is cached
     * afterwards.
     */
    public static String getNameViaSessionServer(String uuid){
        String v = getPlayerName(UUID.fromString(uuid));
        if(!v.isEmpty()){
            return v;
        }
        // A cached entry is returned as is, even "", so a failed name is not requested again in
        // this session.
        if(CacheUUIDNAME.containsKey(UUID.fromString(uuid))){
            return CacheUUIDNAME.get(UUID.fromString(uuid));
        }
        try {
            // UUID senza trattini
            String clean = stripDashes(uuid);
            String url = "https://sessionserver.mojang.com/session/minecraft/profile/" + clean;

            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .timeout(Duration.ofSeconds(5))
                    .GET()
                    .header("Accept", "application/json")
                    .build();

            HttpResponse<String> resp = CLIENT.send(req, HttpResponse.BodyHandlers.ofString());

            if (resp.statusCode() == 200) {
                JsonObject obj = JsonParser.parseString(resp.body()).getAsJsonObject();
                // Trova "name"
                v = obj.has("name") ? obj.get("name").getAsString() : "";
            } else {
                // 204 and 404 mean no such profile. Any other status throws into the catch, which
                // prints the error and leaves v as the "" from getPlayerName.
                if (resp.statusCode() != 204 && resp.statusCode() != 404) {
                    // Rate limit o altro errore
                    throw new RuntimeException("Sessionserver error: " + resp.statusCode());
                }
                v = ""; // non trovato
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caches whatever v ended as, including "" after an error or rate limit.
        if(!CacheUUIDNAME.containsKey(UUID.fromString(uuid))) {
            CacheUUIDNAME.put(UUID.fromString(uuid), v);
        }
        return v;
    }

    private static String stripDashes(String uuid) {
        return uuid.replace("-", "");
    }

    /**
     * Looks the UUID up among players in the client's loaded level, then compares it with the
     * local player. It returns "" when there is no level, no UUID or no match.
     */
    public static String getPlayerName(UUID uuid) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || uuid == null) {
            return "";
        }
        // Prova a trovare il giocatore nel mondo
        AbstractClientPlayer player = (AbstractClientPlayer) mc.f_91073_.m_46003_(uuid);
        if (player != null) {
            return player.m_36316_().getName();
        }

        // Se non è nel mondo, controlla se è il giocatore locale
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) {
            // Covers a local player that the world lookup above did not return.
            return mc.f_91074_.m_36316_().getName();
        }

        return "";
    }
}
