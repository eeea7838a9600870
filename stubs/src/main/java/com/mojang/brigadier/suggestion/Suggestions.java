// Stand-in for Mojang's Brigadier Suggestions: the completions offered for a word.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
