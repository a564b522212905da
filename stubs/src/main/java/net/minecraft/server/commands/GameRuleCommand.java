// Stand-in for the host (Minecraft/Forge): not the real GameRuleCommand, only the game's /gamerule (see README).
package net.minecraft.server.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

/** /gamerule (op level 2): "/gamerule rule" answers the rule's value in the source's level, "/gamerule rule value" sets it. */
public class GameRuleCommand {
    /** One literal per rule registered by now (the server builds its commands when it starts). */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2));
        GameRules defaults = new GameRules();
        for (GameRules.Key<?> key : GameRules.keys()) {
            String name = key.m_46328_();
            ArgumentType<?> type = defaults.byName(name) instanceof GameRules.BooleanValue ? BoolArgumentType.bool() : IntegerArgumentType.integer();
            gamerule.then(Commands.m_82127_(name)
                    .executes(ctx -> reply(ctx.getSource(), name, "is currently set to"))
                    .then(Commands.m_82129_("value", type).executes(ctx -> {
                        ctx.getSource().m_81372_().m_46469_().byName(name).m_7377_(String.valueOf(ctx.getArgument("value", Object.class)));
                        return reply(ctx.getSource(), name, "is now set to");
                    })));
        }
        dispatcher.register(gamerule);
    }

    private static int reply(CommandSourceStack source, String name, String verb) {
        String value = source.m_81372_().m_46469_().byName(name).m_5831_();
        source.m_288197_(() -> Component.m_237113_("Gamerule " + name + " " + verb + ": " + value), true);
        return Command.SINGLE_SUCCESS;
    }
}
