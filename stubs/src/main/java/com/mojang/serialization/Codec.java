// Plain stand-in of the game's Codec for running the mod here: values go through JSON.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;

public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    JsonElement encodeJson(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try { return decodeJson(ops.toJson(input)); }
        catch (RuntimeException e) { return DataResult.error(String.valueOf(e.getMessage())); }
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try { return DataResult.success(ops.fromJson(encodeJson(value))); }
        catch (RuntimeException e) { return DataResult.error(String.valueOf(e.getMessage())); }
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<B> decodeJson(JsonElement json) {
                DataResult<A> r = self.decodeJson(json);
                // A failed decode here keeps no partial value, unlike the game's DataResult, which
                // can carry one through a mapping.
                return r.result().isPresent() ? DataResult.success(to.apply(r.result().get())) : DataResult.error(r.error());
            }
            public JsonElement encodeJson(B value) { return self.encodeJson(from.apply(value)); }
        };
    }
}
