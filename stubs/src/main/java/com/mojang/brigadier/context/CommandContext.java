// Stand-in for the host (brigadier): not the real CommandContext, only what the mod uses (see README).
package com.mojang.brigadier.context;

import java.util.Map;

/** The source running a command and its parsed arguments. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object v = arguments.get(name);
        if (clazz.isInstance(v)) return clazz.cast(v);
        if (clazz == Boolean.class && v instanceof Boolean || clazz == boolean.class && v instanceof Boolean
                || clazz == int.class && v instanceof Integer) {
            @SuppressWarnings("unchecked") V r = (V) v;
            return r;
        }
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + v.getClass().getSimpleName() + ", not " + clazz);
    }
}
