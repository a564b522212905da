// Stand-in for the host (brigadier): not the real RootCommandNode, only what the mod uses (see README).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, null);
    }

    @Override public String getName() { return ""; }

    @Override public Object parse(StringReader reader) { return null; }
}
