// Stand-in for brigadier (not served by Maven Central): parses a command line against the
// registered literal / argument trees and runs the matching node's command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs a command line (without the leading slash). */
    public int execute(String input) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>();
        return find(roots, reader, context, true).run(context);
    }

    private Command<S> find(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, CommandContext<S> context,
                            boolean root) throws CommandSyntaxException {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> node : nodes) {
            reader.setCursor(start);
            if (!node.parse(reader, context)) continue;
            if (!reader.canRead()) {
                if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
                return node.getCommand();
            }
            if (reader.peek() != ' ') continue;
            reader.skip();
            // The first node that parses is committed to: if its children fail, find throws
            // instead of trying later siblings, while brigadier tries every matching branch and
            // keeps the best parse.
            return find(node.getChildren(), reader, context, false);
        }
        reader.setCursor(start);
        throw new CommandSyntaxException(root ? "Unknown command: " + reader.getRemaining()
                : "Incorrect argument for command at position " + start);
    }
}
