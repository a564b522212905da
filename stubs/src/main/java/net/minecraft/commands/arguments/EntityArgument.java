// Stand-in for the host (Minecraft/Forge): not the real EntityArgument, only what the mod uses (see README).
package net.minecraft.commands.arguments;

import java.util.Collection;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** A player argument: a name or a selector (@s, @p, @a). */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(true); }
    /** players */
    public static EntityArgument m_91470_() { return new EntityArgument(false); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> list = context.getArgument(name, EntitySelector.class).m_121166_(context.getSource());
        if (list.isEmpty()) throw new CommandSyntaxException("No player was found");
        return list;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Reads one plain word; Minecraft parses full selectors, bracketed options included.
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Expected a player");
        // Only @a is refused; Minecraft also refuses @e and any selector that can match several
        // players or match non-players.
        if (single && text.equals("@a")) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return new EntitySelector(text, single);
    }
}
