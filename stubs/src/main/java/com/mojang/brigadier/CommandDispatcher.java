// Stand-in for the host (brigadier): not the real CommandDispatcher, only what the mod uses (see README).
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * The command tree. execute() walks it word by word (space separated): literals first, then
 * arguments (each parses its own text), keeping only nodes the source may use; the command of the
 * node where the input ends runs.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        Command<S> command = parse(root, reader, source, args);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, input, args));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            int start = reader.getCursor();
            Map<String, Object> before = new LinkedHashMap<>(args);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace");
                if (child instanceof ArgumentCommandNode) args.put(child.getName(), value);
                Command<S> command;
                if (!reader.canRead()) {
                    command = child.getCommand();
                } else {
                    reader.skip();
                    command = reader.canRead() ? parse(child, reader, source, args) : child.getCommand();
                }
                if (command != null) return command;
            } catch (CommandSyntaxException e) {
                // try the next child
            }
            reader.setCursor(start);
            args.clear();
            args.putAll(before);
        }
        return null;
    }
}
