// Stand-in for Brigadier's LiteralCommandNode: a command registered at the top of the tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public record LiteralCommandNode<S>(LiteralArgumentBuilder<S> builder) {
}
