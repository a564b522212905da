/*
 * Builds a structure from a blueprint item sent by the client. The item's tag holds the file name,
 * origin, mirror and rotation settings and flags, and the matching .bp JSON file is loaded from
 * the server, worn or owner blueprint folder. After block, cooldown and file checks on the server
 * thread, a worker thread transforms the data, checks each block for obstructions and charges for
 * it from inventory counts or ProjectE EMC. On success, the worn-blueprint uses, the blacklist
 * removals and the cooldown are applied on the server and the structure is queued. On obstruction,
 * the player is told and sent each obstructing position, and a BusinessVillagerEntity may be
 * spawned.
 */
package nimble.portable_blueprints.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.BlockBlueprintUsage;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.altro.BlueprintUsageCooldown;
import nimble.portable_blueprints.altro.ExternalBlueprintContainerMetodi;
import nimble.portable_blueprints.altro.PlacingBlockManager;
import nimble.portable_blueprints.entity.custom.BusinessVillagerEntity;
import nimble.portable_blueprints.init.ModEntities;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;
import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEMetodi;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;
import nimble.portable_blueprints.robautile.Operazioni;

public class CtoS_CreateStructureByBlueprint {
	/**
	 * This shared instance is used only to parse blueprint files into Blueprint.BlueprintDatas.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private final boolean isServerBlueprint;
	private final boolean isWornBlueprint;
	private final ItemStack blueprint_item;

	/**
	 * The no-argument form carries the f_41583_ stack, which handle ignores.
	 */
	public CtoS_CreateStructureByBlueprint() {
		this.blueprint_item = ItemStack.f_41583_;
		this.isServerBlueprint = false;
		this.isWornBlueprint = false;
	}
	public CtoS_CreateStructureByBlueprint(ItemStack blueprint_item, boolean isServerBlueprint, boolean isWornBlueprint) {
		this.blueprint_item = blueprint_item;
		this.isServerBlueprint = isServerBlueprint;
		this.isWornBlueprint = isWornBlueprint;
	}
	/**
	 * Fields are read in encode's order: the two booleans, then the item stack.
	 */
	public CtoS_CreateStructureByBlueprint(FriendlyByteBuf buffer) {
		this.isServerBlueprint = buffer.readBoolean();
		this.isWornBlueprint = buffer.readBoolean();
		this.blueprint_item = buffer.m_130267_();
	}
	public void encode(FriendlyByteBuf buffer) {
		buffer.writeBoolean(isServerBlueprint);
		buffer.writeBoolean(isWornBlueprint);
		buffer.m_130055_(blueprint_item);
	}
	public boolean handle(Supplier<NetworkEvent.Context> supplier) {
		NetworkEvent.Context context = supplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			ServerLevel level = player.m_284548_();
			// A request carrying the placeholder stack is dropped without any message.
			if (blueprint_item.equals(ItemStack.f_41583_))
				return;
			// Players whose m_7755_ string appears in BlockBlueprintUsage.PlayersBlock are
			// refused.
			if (BlockBlueprintUsage.PlayersBlock.contains(player.m_7755_().getString())) {
				player.m_5661_(Component.m_237115_("chat_message.portable_blueprints.block").m_130940_(ChatFormatting.RED), false);
				return;
			}	
			// A non-zero hasCooldown result means the player must wait, and that value fills %v%
			// in the message.
			if (BlueprintUsageCooldown.hasCooldown(player.m_20148_()) != 0) {
				player.m_5661_(Component.m_237113_(
					Component.m_237115_("chat_message.portable_blueprints.blueprint_cooldown").getString().replace("%v%", String.valueOf(BlueprintUsageCooldown.hasCooldown(player.m_20148_())))
				).m_130940_(ChatFormatting.RED), false);
				return;
			}
			// All build settings come from the tag of the stack that the client sent.
			CompoundTag nbt = blueprint_item.m_41784_();
			BlockPos origin_pos = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("originPos")));
			boolean mirrowX = nbt.m_128471_("mirrorX");
			boolean mirrowY = nbt.m_128471_("mirrorY");
			boolean mirrowZ = nbt.m_128471_("mirrorZ");
			boolean skipObstructionBlock = nbt.m_128471_("skipObstructionBlock");
			double rotation = nbt.m_128459_("rotateValue");
			short autofillmode = nbt.m_128448_("autofillmode");
			String nome = nbt.m_128461_("nome");
			List<BlockPos> posInventari = ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(blueprint_item);
			UUID owner_blueprint;
			try {
				// The owner is used only for a player blueprint. Server and worn blueprints, an
				// empty owner string, or a string that UUID.fromString rejects all give null.
				owner_blueprint = !nbt.m_128461_("owner").equals("") && (!isServerBlueprint && !isWornBlueprint) ? UUID.fromString(nbt.m_128461_("owner")) : null;
			} catch (Exception ex) {
				owner_blueprint = null;
			}
			// buildAnyway applies only if the tag sets it and flagInInventario also finds a
			// matching inventory stack with that flag. free_build is gated the same way through
			// freeBuildPosseduto.
			boolean buildAniway = nbt.m_128471_("buildAnyway") && flagInInventario(player, blueprint_item, "buildAnyway");
			boolean freeBuildPosseduto = flagInInventario(player, blueprint_item, "free_build");

			// visualizeBuild is turned off on a held blueprint before the build starts.
			if (player.m_21205_() != null)
				if (player.m_21205_().m_41720_().equals(ModItems.BLUEPRINT.get()))
					player.m_21205_().m_41784_().m_128379_("visualizeBuild", false);
			// The folder is chosen as the server folder first, then the worn folder, then the
			// owner's. The first file named nome plus .bp is used, and if none matches the request
			// ends without a message.
			File blueprintFile = Arrays.stream((isServerBlueprint ? Blueprint.getServerBlueprintFile(level) : isWornBlueprint ? Blueprint.getWornBlueprintFile(level) : Blueprint.getFileForBlueprints(level, owner_blueprint)).listFiles()).filter(f -> f.getName().equals(nome + ".bp")).findFirst().orElse(null);
			// Blacklisted positions are stored as alt<daRimuovere>pos strings during the scan.
			// They are removed from the data only after the scan passes, on the server thread.
			List<String> BlocksDataToRemove = new ArrayList<>();
			List<String> NotSolidBlocksDataToRemove = new ArrayList<>();
			if (blueprintFile != null) {
				// Available item counts are gathered on the server thread before the worker
				// starts. The worker only decrements entries in this map.
				Map<Item, Integer> ItemDisponibili = Blueprint.getAllItemQuantityFromInventory(player, level, posInventari);
				// The per-block checks run on this separate thread instead of the server thread.
				new Thread(() -> {
					try {
						Blueprint.BlueprintDatas bd = null;
						try (Reader reader = new FileReader(blueprintFile)) {
							bd = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Rotation is applied first, then mirroring, and only after both is the
						// origin added to offset, with a null offset counting as
						// BlockPos.f_121853_. A world position is therefore offset plus the
						// relative position.
						if (rotation != 0d)
							bd = bd.rotate360(rotation, autofillmode, level);
						if (mirrowX || mirrowY || mirrowZ)
							bd = bd.Mirror(mirrowX, mirrowY, mirrowZ);
                        bd.offset = Operazioni.SommaBlockPos(bd.offset == null ? BlockPos.f_121853_ : bd.offset, origin_pos);
						// free_build needs both the tag flag and a matching inventory stack that
						// has free_build set. emc_active needs only the tag flag.
						boolean free_build = nbt.m_128441_("free_build") ? nbt.m_128471_("free_build") && freeBuildPosseduto : false;
						boolean emc_active = (nbt.m_128441_("projecte_active_emc") ?
							nbt.m_128471_("projecte_active_emc") : false);

						Map<Item, Integer> QuantitaItemRichiesti = new HashMap<>();
						// PlayerEMC is a local running balance used only to test affordability
						// during the scan.
						long PlayerEMC = ProjectEMetodi.getEMCPlayer(player.m_20148_());
						boolean AreaLibera = true;
						boolean erroreBloccoOstruzione = false;
						List<BlockPos> posBlocchiCheOstruiscono = new ArrayList<>();
						// Layers run from 0 to altezza inclusive. Once an obstruction is found the
						// scan continues to gather every obstruction, but a missing item with no
						// obstruction ends it.
						for (int alt = 0; alt <= bd.altezza && (AreaLibera || erroreBloccoOstruzione); alt++) {
							// Pass 0 walks BlocksData and pass 1 walks NotSolidBlocksData for the
							// same layer.
							for (int x = 0; x < 2; x++) {
								boolean isSolidBlocks = (x == 0);
								if (isSolidBlocks ? bd.BlocksData.containsKey(alt) : bd.NotSolidBlocksData.containsKey(alt)) {
									int counting = 0;
									for (String pos : isSolidBlocks ? bd.BlocksData.get(alt).keySet() : bd.NotSolidBlocksData.get(alt).keySet()) {
										if (AreaLibera || erroreBloccoOstruzione) {
											BlockPos blockPos = new BlockPos(Operazioni.getVec3iFromString(pos));
											String datiBlocco = isSolidBlocks ? bd.BlocksData.get(alt).get(Operazioni.getVec3iString(new Vec3i(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_()))) : bd.NotSolidBlocksData.get(alt).get(Operazioni.getVec3iString(new Vec3i(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_())));
											// Each entry is <bid>id</bid> followed by property
											// text, or the literal null for the default state. For
											// example, <bid>x:y</bid>null gives id x:y and the
											// state m_49966_.
											String bloccoId = datiBlocco.substring(datiBlocco.indexOf("<bid>") + 5, datiBlocco.indexOf("</bid>"));
											datiBlocco = datiBlocco.replaceFirst("<bid>" + bloccoId + "</bid>", "");

											// Blacklisted ids are never counted, charged or
											// checked for obstruction. They are only queued for
											// removal.
											if (ModServerConfig.blacklistBlock.contains(bloccoId)) {
												if (isSolidBlocks)
													BlocksDataToRemove.add(alt + "<daRimuovere>" + pos);
												else
													NotSolidBlocksDataToRemove.add(alt + "<daRimuovere>" + pos);
												continue;
											}
											BlockState blockState = datiBlocco.equals("null") ? Operazioni.getBlockFromString(bloccoId).m_49966_() : Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), datiBlocco);

											Block blocco = Operazioni.getBlockFromString(bloccoId);
											BlockState PlacedBlockBlockState = level.m_8055_(Operazioni.SommaBlockPos(bd.offset, blockPos));
											Item bi = Operazioni.getCorrectItemStackFromId(blocco).m_41720_();
											//METODO PER CONTARE QUANTO ITEM BISOGNA CONSUMARE
											if (QuantitaItemRichiesti.containsKey(bi))
												QuantitaItemRichiesti.replace(bi, QuantitaItemRichiesti.get(bi) + 1);
											else
												QuantitaItemRichiesti.put(bi, 1);

											// A target that is not f_50016_, not already the same
											// block and not replaceable according to
											// PlacingBlockManager counts as an obstruction,
											// recorded in world coordinates.
											if (!skipObstructionBlock) {
												if (!PlacedBlockBlockState.m_60713_(Blocks.f_50016_) &&
													!PlacedBlockBlockState.m_60713_(blocco) &&
													!PlacingBlockManager.isRimpiazzabile(PlacedBlockBlockState)) {
													AreaLibera = false;
													erroreBloccoOstruzione = true;
													posBlocchiCheOstruiscono.add(Operazioni.SommaBlockPos(bd.offset, blockPos));
												}
											}
											// No charge is made for free builds, for buildAnyway,
											// or when m_7500_ or m_5833_ holds. For two-part
											// blocks only the LOWER half and the bed FOOT are
											// charged, so each such block costs one item.
											if (!free_build && !buildAniway && !player.m_7500_() && !player.m_5833_() && 
												(!blockState.m_61138_(BlockStateProperties.f_61401_) || blockState.m_61143_(BlockStateProperties.f_61401_).equals(DoubleBlockHalf.LOWER)) &&
												(!blockState.m_61138_(BlockStateProperties.f_61391_) || blockState.m_61143_(BlockStateProperties.f_61391_).equals(BedPart.FOOT))
												) {
												// Inventory counts are used first. With 2 available,
												// the first block leaves 1, the second removes the
												// key, and the third falls through to EMC or fails.
												if (ItemDisponibili.containsKey(blocco.m_5456_()))  {
													int newQuantity = ItemDisponibili.get(blocco.m_5456_()) - 1;
													if (newQuantity <= 0)
														ItemDisponibili.remove(blocco.m_5456_());
													else
														ItemDisponibili.replace(blocco.m_5456_(), newQuantity);
												} //AGGIUNTA CONTROLLANDO DAI PACCHETTI EMC
												else if (!blocco.m_5456_().equals(Items.f_41852_)) {
													// With ProjectE loaded and EMC enabled, a block with
													// zero EMC value or one the balance cannot cover
													// fails the build with a message. Otherwise a
													// missing item fails with item_missing.
													if (ModCompatibilityInit.isProjectELoaded && emc_active) {
														long vEMC = ProjectEMetodi.getEMCForItem(Operazioni.getCorrectItemStackFromId(blocco).m_41720_());
														if (vEMC == 0) //SE NON ESISTE EMC PER QUEL BLOCCO
														{
															AreaLibera = false;
															player.m_5661_(Component.m_237113_(Component.m_237115_("hotbar_message.portable_blueprints.item_missing").getString().replace("%v%", Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId)).m_41720_().toString())).m_130940_(ChatFormatting.RED), false);
														}
														else 
														{
															if (PlayerEMC >= vEMC)//SE PUO' PERMETTERSELO
																PlayerEMC -= vEMC;//RIDUCO I PACCHETTI EMC
															else //NON POSSO PIAZZARE IL BLOCCO
															{
																AreaLibera = false;
																player.m_5661_(Component.m_237113_(Component.m_237115_("gui.portable_blueprints.compatibility.projecte.emc_missing").getString().replace("%v%", Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId)).m_41720_().toString())).m_130940_(ChatFormatting.RED), false);
															}
														}
													} else {
														AreaLibera = false;
														player.m_5661_(Component.m_237113_(Component.m_237115_("hotbar_message.portable_blueprints.item_missing").getString().replace("%v%", Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId)).m_41720_().toString())).m_130940_(ChatFormatting.RED), false);

													}
												}
												// counting grows only for charged blocks, and the
												// worker sleeps 2 ms after every 50 of them within a
												// layer.
												counting++;
												if (counting % 50 == 0)
													Thread.sleep(2);
											}
										}
									}
								}
							}
							// The worker also pauses 1 ms after each layer.
							Thread.sleep(1);
						}
						// Success work goes back through m_7654_().execute because it changes
						// inventory and world state.
						if (AreaLibera) {
							final Blueprint.BlueprintDatas bdFinale = bd;
							level.m_7654_().execute(() -> {
							// Only the first stack that matches the item and blueprint_name loses
							// one remaining_uses. At 0 or below, a sound plays and m_36057_ is
							// called on that stack. A match without remaining_uses still ends the
							// search.
							if(isWornBlueprint) {
								for(int i = 0; i < player.m_150109_().m_6643_(); i++) {
									ItemStack stack = player.m_150109_().m_8020_(i);
									if(!stack.m_41619_() && ItemStack.m_41656_(stack, blueprint_item) && stack.m_41784_().m_128461_("blueprint_name").equals(blueprint_item.m_41784_().m_128461_("blueprint_name"))) {
										CompoundTag _nbt = stack.m_41784_();
										if(_nbt.m_128441_("remaining_uses")) {
											int uses = _nbt.m_128451_("remaining_uses")-1;
											_nbt.m_128405_("remaining_uses", uses);
											stack.m_41751_(_nbt);
											if(uses <= 0) {
												level.m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.AMBIENT, 1f, 2f);
												player.m_150109_().m_36057_(stack);
											}
										}
										break;
									}
								}
							}
							// The blacklisted entries are removed only here, because the scan does
							// not change the data maps.
							for (String elemento : BlocksDataToRemove) {
								String[] split = elemento.split("<daRimuovere>");
								bdFinale.BlocksData.get(Integer.parseInt(split[0])).remove(split[1]);
							}
							for (String elemento : NotSolidBlocksDataToRemove) {
								String[] split = elemento.split("<daRimuovere>");
								bdFinale.NotSolidBlocksData.get(Integer.parseInt(split[0])).remove(split[1]);
							}
							// The cooldown is set unless m_20310_(1) holds for the player.
							if (!player.m_20310_(1))
								BlueprintUsageCooldown.setInCooldown(level, player.m_20148_());
							// allow_nbt is passed as 1 or 0 when the key is present and as -1 when
							// it is missing.
							Blueprint.AggiungiStructureAllaCoda(level, bdFinale, player, posInventari, free_build, (short) (nbt.m_128441_("allow_nbt") ? (nbt.m_128471_("allow_nbt") ? 1 : 0) : -1), emc_active);
							});
						} else if (erroreBloccoOstruzione) {
							// The number of obstructing blocks fills %v% in the message.
							player.m_5661_(Component.m_237113_(Component.m_237115_("chat_message.portable_blueprints.block_obstruction").getString().replace("%v%",String.valueOf(posBlocchiCheOstruiscono.size()))).m_130940_(ChatFormatting.RED), false);
							// A villager is spawned only for more than 20 obstructions with the
							// BusinessVillagerEnabled rule on. It targets the player's m_20148_
							// value, is placed two blocks along the horizontal part of the look
							// vector, and faces the player.
							if (posBlocchiCheOstruiscono.size() > 20 && level.m_46469_().m_46207_(ModGameRules.BusinessVillagerEnabled)) 
							{
								//CREO IL BUSINESS PER PULIRE
								BusinessVillagerEntity bve = ModEntities.BUSINESS_VILLAGER.get().m_20615_(level);
								if (bve != null) {
									bve.setTargetBP(player.m_20148_());
									Vec3 look = player.m_20154_().m_82541_();
									double x = player.m_20185_() + look.f_82479_ * 2.0;
									double y = player.m_20186_();
									double z = player.m_20189_() + look.f_82481_ * 2.0;
									bve.m_7678_(x, y, z, player.m_146908_(), 10f);
									bve.m_7618_(EntityAnchorArgument.Anchor.EYES, player.m_20182_());
									// The entity is added to the level on the server thread.
									level.m_7654_().execute(() -> level.m_7967_(bve));
								}
							}
							// A packet without a position is sent first, then one packet per
							// obstructing position, with a 10 ms pause every 500 sends.
							PacketHandler.sendToPlayer(new StoC_ObstructionBlock(), player);
							int count = 0;
							for (BlockPos pos : posBlocchiCheOstruiscono) {
								try {
									count++;
									if (count % 500 == 0)
										Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								PacketHandler.sendToPlayer(new StoC_ObstructionBlock(pos), player);
							}
						}
					} catch (Exception e) {
						// Any exception in the worker is only printed, and the player is not told.
						e.printStackTrace();
					}
				}).start();
			}
		});
		return true;
	}

	/**
	 * Returns true if any non-empty slot holds a stack that m_41656_ matches with item and whose
	 * tag has flag set. The tag of item itself is not consulted.
	 */
	private static boolean flagInInventario(ServerPlayer player, ItemStack item, String flag) {
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			ItemStack stack = player.m_150109_().m_8020_(i);
			if (!stack.m_41619_() && ItemStack.m_41656_(stack, item) && stack.m_41782_() && stack.m_41783_().m_128471_(flag))
				return true;
		}
		return false;
	}
}
