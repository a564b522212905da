// Stand-in for the host (brigadier): not the real IntegerArgumentType, only what the mod uses (see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer() { return new IntegerArgumentType(Integer.MIN_VALUE, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int v = reader.readInt();
        // Unlike brigadier, the cursor is not moved back to the number's start before throwing on
        // a value out of range.
        if (v < min || v > max) throw new CommandSyntaxException("Integer must be between " + min + " and " + max + ", found " + v);
        return v;
    }
}
