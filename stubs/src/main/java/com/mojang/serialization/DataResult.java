// Plain stand-in of the game's DataResult for running the mod here.
package com.mojang.serialization;

import java.util.Optional;

/**
 * In this stub error is a String that is null on success; the game's DataResult.error() gives an
 * Optional.
 */
public record DataResult<R>(Optional<R> result, String error) {
    public static <R> DataResult<R> success(R value) { return new DataResult<>(Optional.of(value), null); }
    public static <R> DataResult<R> error(String message) { return new DataResult<>(Optional.empty(), message); }
}
