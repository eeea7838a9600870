// Stand-in for Mojang's DataFixerUpper Codec: encodes a value to plain text and decodes it back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(String::valueOf, text -> {
        if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException("Not a boolean: " + text);
        return Boolean.valueOf(text);
    });
    Codec<Integer> INT = of(String::valueOf, Integer::valueOf);

    String encode(A value);

    // Throws IllegalArgumentException when the text does not decode.
    A decode(String text);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    private static <A> Codec<A> of(Function<A, String> encoder, Function<String, A> decoder) {
        return new Codec<>() {
            public String encode(A value) {
                return encoder.apply(value);
            }

            public A decode(String text) {
                return decoder.apply(text);
            }
        };
    }
}
