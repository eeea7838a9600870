// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder: a codec of a record with four fields,
// written one "name=value" line each.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private String encode(O value) {
        return field.encode(getter.apply(value));
    }

    public static class Instance<O> {
        /**
         * Only four fields can be grouped here; DataFixerUpper's group takes one to sixteen.
         */
        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                           RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new P4<>(t1, t2, t3, t4);
        }
    }

    public record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                        RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
        public Codec<O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> constructor) {
            return new Codec<>() {
                public String encode(O value) {
                    return t1.encode(value) + t2.encode(value) + t3.encode(value) + t4.encode(value);
                }

                public O decode(String text) {
                    Map<String, String> fields = new HashMap<>();
                    // Reads name=value text, where DataFixerUpper decodes through a DynamicOps; a
                    // repeated name keeps its last value and unknown names are ignored.
                    for (String line : text.split("\n")) {
                        if (line.isBlank()) continue;
                        int equals = line.indexOf('=');
                        if (equals < 0) throw new IllegalArgumentException("Not a field: " + line);
                        fields.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                    }
                    return constructor.apply(t1.field.decode(fields), t2.field.decode(fields),
                            t3.field.decode(fields), t4.field.decode(fields));
                }
            };
        }
    }

    @FunctionalInterface
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }
}
