// Stand-in for Brigadier's CommandDispatcher, a small working replacement: it keeps the registered
// literal trees, parses a line word by word against them (a literal, then its argument), runs the
// command reached, and asks the argument's suggestion provider for completions. A line that does not
// fit the tree gives an IllegalArgumentException.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            node = next(node == null ? roots : node.getArguments(), word, arguments);
            if (node == null) throw new IllegalArgumentException("Unknown or incorrect command at '" + word + "'");
        }
        if (node == null || node.getCommand() == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last word of the input, from the argument that stands there. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        Map<String, Object> arguments = new HashMap<>();
        List<? extends ArgumentBuilder<S, ?>> children = roots;
        for (String word : input.substring(0, start).trim().split(" +")) {
            if (word.isEmpty()) break;
            ArgumentBuilder<S, ?> node = next(children, word, arguments);
            if (node == null) return builder.buildFuture();
            children = node.getArguments();
        }
        for (ArgumentBuilder<S, ?> child : children) {
            // Literals are matched case-sensitively here; Brigadier compares them lowercased.
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(builder.getRemaining()))
                builder.suggest(literal.getLiteral());
            else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                @SuppressWarnings("unchecked")
                SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.getSuggestionsProvider();
                // Returns this provider's result alone and drops the literals already suggested;
                // Brigadier merges the suggestions of all children.
                return provider.getSuggestions(new CommandContext<>(source, arguments), builder);
            }
        }
        return builder.buildFuture();
    }

    private ArgumentBuilder<S, ?> next(List<? extends ArgumentBuilder<S, ?>> children, String word, Map<String, Object> arguments) {
        for (ArgumentBuilder<S, ?> child : children) {
            // An argument child is taken as soon as it is reached, even when a later literal
            // matches the word; Brigadier prefers a matching literal.
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) return child;
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return child;
            }
        }
        return null;
    }
}
