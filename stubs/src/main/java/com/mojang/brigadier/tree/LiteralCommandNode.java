// Stand-in for the host (brigadier): not the real LiteralCommandNode, only what the mod uses (see README).
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }

    @Override public String getName() { return literal; }

    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Brigadier matches the literal's characters exactly; this stub compares the word
        // readUnquotedString returns.
        String word = reader.readUnquotedString();
        if (!word.equals(literal)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected literal " + literal);
        }
        return null;
    }
}
