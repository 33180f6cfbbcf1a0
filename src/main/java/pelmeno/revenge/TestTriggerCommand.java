/*
 * Builds the Brigadier tree for a test raid trigger command and supplies its tab completion. The
 * tree is a literal, then a mob string, a wave count from 1 to 10, a mob count from 1 to 64 and an
 * optional greedy modifier list. The run command executes with or without the modifier, while the
 * optional standard command fires when only the mob is given. Modifier suggestions are checked by
 * building a TestTrigger from the already parsed counts, so only lists it accepts are offered.
 */
package pelmeno.revenge;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class TestTriggerCommand {
    private TestTriggerCommand() {}

    /**
     * Matches case-insensitively, with double quotes stripped from both the typed text and each
     * choice, so a prefix typed with or without an opening quote finds the same entries; the
     * choice is suggested unchanged.
     */
    public static CompletableFuture<Suggestions> suggest(Collection<String> choices, SuggestionsBuilder builder) {
        String prefix = builder.getRemainingLowerCase().replace("\"", "");
        for (String choice : choices) if (choice.replace("\"", "").toLowerCase(Locale.ROOT).startsWith(prefix)) builder.suggest(choice);
        return builder.buildFuture();
    }

    /**
     * Shorthand for the "trigger" literal with no standard command, so a bare mob argument has no
     * executor.
     */
    public static <S> LiteralArgumentBuilder<S> build(Command<S> run, SuggestionProvider<S> mobs) {
        return build("trigger", run, null, mobs);
    }

    public static <S> LiteralArgumentBuilder<S> build(String literal, Command<S> run, Command<S> standard, SuggestionProvider<S> mobs) {
        var mob = RequiredArgumentBuilder.<S, String>argument("mob", StringArgumentType.string()).suggests(mobs);
        // Without a standard command, the waves and mob count must follow the mob before anything
        // runs.
        if (standard != null) mob.executes(standard);
        return LiteralArgumentBuilder.<S>literal(literal)
            .then(mob.then(RequiredArgumentBuilder.<S, Integer>argument("waves", IntegerArgumentType.integer(1, 10))
                .then(RequiredArgumentBuilder.<S, Integer>argument("mob_count", IntegerArgumentType.integer(1, 64))
                    .executes(run)
                    .then(RequiredArgumentBuilder.<S, String>argument("modifier", StringArgumentType.greedyString())
                        .suggests((ctx, builder) -> {
                            // Modifiers are joined by commas or plus signs; only the segment after
                            // the last separator is completed, and everything up to and including
                            // that separator is kept as typed. For "none,ra" the separator is at
                            // index 4, before is "none," and partial is "ra", so the candidate
                            // "random" gives "none,random"; with no separator, lastIndexOf returns
                            // -1 and before is empty.
                            String typed = builder.getRemainingLowerCase();
                            int separator = Math.max(typed.lastIndexOf(','), typed.lastIndexOf('+'));
                            String before = typed.substring(0, separator + 1);
                            String partial = typed.substring(separator + 1).trim().replace("\"", "");
                            List<String> names = new ArrayList<>();
                            List<String> candidates = new ArrayList<>(List.of("none", "random"));
                            for (WaveModifiers.Kind kind : WaveModifiers.Kind.values()) candidates.add(kind.name().toLowerCase(Locale.ROOT));
                            for (String name : candidates) {
                                if (!name.startsWith(partial)) continue;
                                String choice = before + name;
                                // A typed opening quote gets a matching closing quote, so the
                                // suggestion is a complete quoted string.
                                if (choice.startsWith("\"")) choice = choice + "\"";
                                try {
                                    // Constructing a TestTrigger validates the whole modifier list
                                    // against the chosen counts; an IllegalArgumentException drops
                                    // that candidate.
                                    new TestTrigger(null, IntegerArgumentType.getInteger(ctx, "waves"), IntegerArgumentType.getInteger(ctx, "mob_count"), choice);
                                    names.add(choice);
                                } catch (IllegalArgumentException ignored) {}
                            }
                            for (String name : names) builder.suggest(name);
                            return builder.buildFuture();
                        })
                        .executes(run)))));
    }
}
