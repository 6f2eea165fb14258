// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects what parsing finds, then builds the context. */
public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, int start) {
        this.source = source;
        this.range = StringRange.at(start);
    }

    public S getSource() {
        return source;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    public StringRange getRange() {
        return range;
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange nodeRange) {
        nodes.add(new ParsedCommandNode<>(node, nodeRange));
        range = StringRange.between(Math.min(range.getStart(), nodeRange.getStart()), Math.max(range.getEnd(), nodeRange.getEnd()));
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, range.getStart());
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        copy.range = range;
        return copy;
    }

    /**
     * The built context keeps only source, input, arguments and command, while brigadier's context
     * also carries the parsed nodes, range and root node.
     */
    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command);
    }
}
