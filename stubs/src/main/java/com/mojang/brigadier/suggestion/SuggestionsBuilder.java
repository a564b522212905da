// Stand-in for the host (brigadier): not the real SuggestionsBuilder, only what the mod uses (see README).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() { return input; }
    public int getStart() { return start; }
    public String getRemaining() { return input.substring(start); }

    public SuggestionsBuilder suggest(String text) {
        // Adds every text, even one equal to getRemaining(), which brigadier leaves out.
        result.add(text);
        return this;
    }

    public SuggestionsBuilder suggest(int value) {
        return suggest(String.valueOf(value));
    }

    public Suggestions build() { return new Suggestions(new ArrayList<>(result)); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
