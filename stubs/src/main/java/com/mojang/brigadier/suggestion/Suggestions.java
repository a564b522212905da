// Stand-in for the host (brigadier): not the real Suggestions, only what the mod uses (see README).
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The suggested completions. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    public List<String> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }
}
