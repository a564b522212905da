// Stand-in for the host (Minecraft/Forge): not the real EntitySelector, only what the mod uses (see README).
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player name or @s (the source), @p (the source, else the first player), @a (all players),
 * resolved through the server's player list.
 */
public class EntitySelector {
    private final String text;
    private final boolean single;

    public EntitySelector(String text, boolean single) {
        this.text = text;
        this.single = single;
    }

    public String getText() { return text; }

    /** findPlayers */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        switch (text) {
            case "@s":
                if (source.m_230896_() != null) out.add(source.m_230896_());
                break;
            case "@p":
                if (source.m_230896_() != null) out.add(source.m_230896_());
                else if (!all.isEmpty()) out.add(all.get(0));
                break;
            case "@a":
                out.addAll(all);
                break;
            default:
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                if (p != null) out.add(p);
        }
        if (single && out.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return out;
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> list = m_121166_(source);
        if (list.isEmpty()) throw new CommandSyntaxException("No player was found");
        return list.get(0);
    }
}
