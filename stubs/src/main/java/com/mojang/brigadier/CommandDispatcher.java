// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree; parses input against it (only through nodes whose requirement the source
 * meets), runs the command the input ends on, and lists completions.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            String message = parse.getContext().getRange().isEmpty() ? "Unknown command" : "Incorrect argument for command";
            throw new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"), reader.getString(), reader.getCursor());
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source, 0));
    }

    /**
     * Unlike brigadier's dispatcher, this stub never follows a node's redirect or fork: parsing
     * only goes down into the children of the node that just matched.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> results = new ArrayList<>();
        int cursor = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"),
                            reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                results.add(parseNodes(child, reader, context));
            } else {
                results.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        ParseResults<S> best = null;
        for (ParseResults<S> result : results) {
            if (best == null || rank(result) < rank(best)) best = result;
        }
        if (best != null) return best;
        original.setCursor(cursor);
        return new ParseResults<>(contextSoFar, original, errors);
    }

    /** Lower is better: the whole input read first, then no errors. */
    private int rank(ParseResults<S> result) {
        return (result.getReader().canRead() ? 2 : 0) + (result.getExceptions().isEmpty() ? 0 : 1);
    }

    /** Completions for the word at the end of the parsed input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        CommandContextBuilder<S> context = parse.getContext();
        List<ParsedCommandNode<S>> nodes = context.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        for (int i = 0; i < nodes.size(); i++) {
            ParsedCommandNode<S> parsed = nodes.get(i);
            if (parsed.getRange().getEnd() < input.length()) {
                parent = parsed.getNode();
                start = parsed.getRange().getEnd() + 1;
            } else {
                start = parsed.getRange().getStart();
                break;
            }
        }
        if (start > input.length()) return Suggestions.empty();
        CommandContext<S> built = context.build(input);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                // Each provider's future is joined here, one at a time on the calling thread, so
                // the returned future is already complete; brigadier instead combines the futures
                // and completes once all of them finish.
                all.add(child.listSuggestions(built, new SuggestionsBuilder(input, start)).join());
            } catch (CommandSyntaxException ignored) {
                // A provider that fails offers nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }
}
