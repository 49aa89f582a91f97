// Stand-in for Brigadier's SuggestionsBuilder: the word being completed and the texts offered.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.remaining = input.substring(start); }

    public String getRemaining() { return remaining; }

    /** As Brigadier does, a text equal to what is already typed is not offered. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) result.add(text);
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(result)); }
}
