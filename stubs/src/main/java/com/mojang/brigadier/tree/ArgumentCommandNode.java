// Stand-in for the host (brigadier): not the real ArgumentCommandNode, only what the mod uses (see README).
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> suggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> suggestions) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
    }

    public ArgumentType<T> getType() { return type; }
    public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }

    @Override public String getName() { return name; }

    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        // Returns the parsed value for the dispatcher to store by name, where brigadier's node
        // puts it into the context builder itself.
        return type.parse(reader);
    }
}
