/*
 * Registers an operator command tree, "blueprintserver", that publishes a player's blueprint file
 * into a shared server folder, deletes it again, and edits per-player access, keeping a JSON
 * permission file in step with that folder. "set" reads the "owner" and "nome" tags of the held
 * item, copies the owner's matching ".bp" file into the server folder, then records it as free or
 * permission-only. "remove" deletes the server copy and then its permission entry, and
 * "permission" changes one player's flag for one blueprint. Every permission change uses the same
 * read, modify, overwrite cycle on that file, and outcomes reach the caller only as translated
 * chat messages.
 */
package nimble.portable_blueprints.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.init.ModItems;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlueprintServerCommand {

    /**
     * Pretty printing keeps the rewritten permission file readable by hand; a Gson instance holds
     * no per-call state, so this single static one serves every command.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Forge calls this for each RegisterCommandsEvent on the FORGE bus; the class-level subscriber
     * annotation wires it up, so no manual registration is needed.
     */
    @SubscribeEvent
    public static void onCommandRegister(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires predicate sits on the root node, so it gates all three branches at once.
        // Every executes lambda returns 1 whatever the outcome; failures are reported only through
        // chat messages.
        dispatcher.register(
                Commands.m_82127_("blueprintserver")
                        // Aggiungi il controllo dei permessi
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82127_("free")
                                        .executes(ctx -> {
                                            // "set free" and "set permission" differ only in the
                                            // boolean passed on to addBlueprintPermission as
                                            // isFree.
                                            setServerBlueprint(ctx.getSource().m_81372_(), true, ctx.getSource().m_230896_());
                                            return 1;
                                        })
                                ).then(Commands.m_82127_("permission")
                                        .executes(ctx -> {
                                            setServerBlueprint(ctx.getSource().m_81372_(), false, ctx.getSource().m_230896_());
                                            return 1;
                                        })
                                )
                        ).then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("param", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // Suggestions are read from the server folder on each
                                            // request, so blueprints published after registration
                                            // are offered too.
                                            List<String> params = blueprintEsistenti(context.getSource().m_81372_());
                                            for (String permission : params) {
                                                builder.suggest(permission);
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            // StringArgumentType.word() reads a single unquoted
                                            // word, so a blueprint name containing spaces cannot
                                            // be typed here.
                                            String blueprint = StringArgumentType.getString(ctx, "param");
                                            removeServerBlueprint(ctx.getSource().m_81372_(), ctx.getSource().m_230896_(), blueprint);
                                            return 1;
                                        })
                                )
                        ).then(Commands.m_82127_("permission")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("blueprint", StringArgumentType.word())
                                                .suggests((context, builder) -> {
                                                    // These are the same suggestions as for "remove";
                                                    // the target player's current permissions are not
                                                    // consulted.
                                                    List<String> params = blueprintEsistenti(context.getSource().m_81372_());
                                                    for (String permission : params) {
                                                        builder.suggest(permission);
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .then(Commands.m_82129_("allowed", BoolArgumentType.bool())
                                                        .executes(ctx -> {
                                                            // Arguments are fetched by the node names declared
                                                            // above; renaming a node without updating these
                                                            // strings makes the lookup fail when the command
                                                            // runs.
                                                            ServerPlayer playerToChange = EntityArgument.m_91474_(ctx, "player");
                                                            String permission = StringArgumentType.getString(ctx, "blueprint");
                                                            boolean has = BoolArgumentType.getBool(ctx, "allowed");
                                                            setPlayerPermissionForServerBlueprint(ctx.getSource().m_81372_(), ctx.getSource().m_230896_(), playerToChange, permission, has);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                        )

        );
    }


    /**
     * The held item must be the mod's BLUEPRINT and carry both "owner" and "nome" tags. The copy
     * must succeed before the permission entry is written, so a failed copy leaves the permission
     * file untouched.
     */
    private static void setServerBlueprint(ServerLevel level, boolean isFree, ServerPlayer player) {
        // A source that is not a player yields null here, and the command then does nothing and
        // sends no message.
        if (player == null) return;
        if (player.m_21205_().m_41720_().equals(ModItems.BLUEPRINT.get())) {
            CompoundTag nbt = player.m_21205_().m_41784_();
            if (nbt.m_128441_("owner") && nbt.m_128441_("nome")) {
                // Names containing "[Global]" are refused before any file is touched, with their
                // own error message.
                if (nbt.m_128461_("nome").contains("[Global]")) {
                    if (player != null)
                        player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.set_global_error").m_130940_(ChatFormatting.RED), false);
                    return;
                }
                // The "owner" tag must hold a UUID string, since addServerBlueprint passes it to
                // UUID.fromString, which throws IllegalArgumentException on anything else.
                boolean successo = addServerBlueprint(level, nbt.m_128461_("nome"), nbt.m_128461_("owner"));
                if (!successo) {
                    if (player != null)
                        player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.not_found").m_130940_(ChatFormatting.RED), false);
                } else {
                    addBlueprintPermission(level, nbt.m_128461_("nome"), isFree);
                    if (player != null)
                        player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.set_success").m_130940_(ChatFormatting.GREEN), false);
                }
            } else {
                if (player != null)
                    player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.not_valid_item").m_130940_(ChatFormatting.RED), false);
            }
        } else {
            if (player != null)
                player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.no_item").m_130940_(ChatFormatting.RED), false);
        }
    }


    /**
     * Searches the owner's blueprint folder for a file named exactly nome + ".bp" and copies it
     * into the server folder under the same name; for nome "castle" it looks for "castle.bp" and
     * writes "castle.bp" in the server folder. Returns false when no file matches or the copy
     * throws.
     */
    private static boolean addServerBlueprint(ServerLevel level, String nome, String owner) {
        File folderServerBlueprints = new File(Blueprint.getServerBlueprintFile(level), nome + ".bp");

        File original = null;
        for (File file : Blueprint.getFileForBlueprints(level, UUID.fromString(owner)).listFiles()) {
            if (file.getName().equals(nome + ".bp")) {
                original = file;
                break;
            }
        }

        if (original != null) {
            try {
                // REPLACE_EXISTING makes republishing a name overwrite the earlier server copy
                // instead of throwing FileAlreadyExistsException.
                Files.copy(original.toPath(), folderServerBlueprints.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else return false;
    }

    /**
     * Loads the whole permission object, adds the entry through BlueprintPermission, and writes
     * the object back over the file. If reading or parsing throws, it returns before opening the
     * writer, so the existing file is left as it was; an error while writing is only logged.
     */
    private static void addBlueprintPermission(ServerLevel level, String nome, boolean isfree) {
        try {
            File permissionFile = Blueprint.getServerPremissionFile(level);
            Blueprint.BlueprintPermission bp = null;
            try (Reader reader = new FileReader(permissionFile)) {
                bp = GSON.fromJson(reader, Blueprint.BlueprintPermission.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            bp.addServerBlueprintPermission(nome, isfree);

            // Opening the FileWriter replaces the file's previous content, so the file then holds
            // only the updated object.
            try (FileWriter writer = new FileWriter(permissionFile)) {
                GSON.toJson(bp, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The server file is deleted first, and the permission entry is removed only after that delete
     * succeeds. The success message follows a successful delete even when the permission update
     * afterwards throws, because those errors are caught and only logged.
     */
    private static void removeServerBlueprint(ServerLevel level, ServerPlayer player, String nome) {
        File blueprintFile = null;
        // Matching is on the exact file name nome + ".bp", so the name must be given as listed by
        // the suggestions.
        for (File file : Blueprint.getServerBlueprintFile(level).listFiles()) {
            if (file.getName().equals(nome + ".bp")) {
                blueprintFile = file;
                break;
            }
        }

        if (blueprintFile != null) {
            if (blueprintFile.delete()) {
                try {
                    File permissionFile = Blueprint.getServerPremissionFile(level);
                    Blueprint.BlueprintPermission bp = null;
                    try (Reader reader = new FileReader(permissionFile)) {
                        bp = GSON.fromJson(reader, Blueprint.BlueprintPermission.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    bp.removeServerBlueprintPermission(nome);

                    try (FileWriter writer = new FileWriter(permissionFile)) {
                        GSON.toJson(bp, writer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (player != null)
                    player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.delete_success").m_130940_(ChatFormatting.GREEN), false);
            } else {
                if (player != null)
                    player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.delete_error").m_130940_(ChatFormatting.RED), false);
            }
        } else {
            if (player != null)
                player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.not_found").m_130940_(ChatFormatting.RED), false);
        }
    }

    /**
     * Collects every entry of the server folder with ".bp" stripped. String.replace removes each
     * occurrence, not just the suffix, so "a.bp.bp" becomes "a", and files without ".bp" are
     * listed unchanged.
     */
    private static List<String> blueprintEsistenti(ServerLevel level) {
        List<String> nomi = new ArrayList<>();
        for (File file : Blueprint.getServerBlueprintFile(level).listFiles()) {
            nomi.add(file.getName().replace(".bp", ""));
        }
        return nomi;
    }

    /**
     * Uses the same read, modify, overwrite cycle as addBlueprintPermission. The name is not
     * checked against the server folder here, so BlueprintPermission.setPermissionForPlayer alone
     * decides what happens with a name that has no file.
     */
    private static void setPlayerPermissionForServerBlueprint(ServerLevel level, ServerPlayer player, ServerPlayer target, String nome, boolean hasPermission) {
        try {
            File permissionFile = Blueprint.getServerPremissionFile(level);
            Blueprint.BlueprintPermission bp = null;

            try (Reader reader = new FileReader(permissionFile)) {
                bp = GSON.fromJson(reader, Blueprint.BlueprintPermission.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            bp.setPermissionForPlayer(target, nome, hasPermission);

            try (FileWriter writer = new FileWriter(permissionFile)) {
                GSON.toJson(bp, writer);
                // Success is reported only after toJson has returned inside the writer block.
                if (player != null)
                    player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.set_player_permission_success").m_130940_(ChatFormatting.GREEN), false);
            } catch (IOException e) {
                e.printStackTrace();
                if (player != null)
                    player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.set_player_permission_error").m_130940_(ChatFormatting.RED), false);
            }
        } catch (Exception e) {
            // This outer catch covers exceptions from getServerPremissionFile and
            // setPermissionForPlayer, and reports them with the same error message as a failed
            // write.
            e.printStackTrace();
            if (player != null)
                player.m_240418_(Component.m_237115_("command.portable_blueprints.serverblueprint.set_player_permission_error").m_130940_(ChatFormatting.RED), false);
        }
    }
}
