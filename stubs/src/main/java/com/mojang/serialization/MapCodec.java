// Stand-in for Mojang's DataFixerUpper MapCodec: one named field of a record.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public String encode(A value) {
        return name + "=" + codec.encode(value) + "\n";
    }

    public A decode(Map<String, String> fields) {
        String text = fields.get(name);
        // A missing required field throws here, where DataFixerUpper returns an error DataResult.
        if (text == null && !optional) throw new IllegalArgumentException("No key " + name);
        return text == null ? defaultValue : codec.decode(text);
    }
}
