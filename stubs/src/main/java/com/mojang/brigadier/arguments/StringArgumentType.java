// Stand-in for the host (brigadier): not the real StringArgumentType, only what the mod uses (see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    /** one word (no spaces) */
    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }
    /** a word or a "quoted phrase" */
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    /** the rest of the input */
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public StringType getType() { return type; }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE: {
                String s = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return s;
            }
            case QUOTABLE_PHRASE: return reader.readString();
            default: return reader.readUnquotedString();
        }
    }
}
