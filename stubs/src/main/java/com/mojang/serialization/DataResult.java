// Stand-in for DataFixerUpper, not available here: only what this mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.*;

public final class DataResult<R> {
	private final R value; private final Supplier<String> error;
	private DataResult(R value, Supplier<String> error) { this.value = value; this.error = error; }
	public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
	public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
	public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
	public R getOrThrow() { if (error != null) throw new IllegalStateException(error.get()); return value; }
	/**
	 * Errors hold no partial value here, so this gives empty where DataFixerUpper may return a
	 * partial result.
	 */
	public Optional<R> resultOrPartial(Consumer<String> onError) { if (error != null) onError.accept(error.get()); return result(); }
	public <U> DataResult<U> map(Function<R, U> function) { return error == null ? success(function.apply(value)) : error(error); }
	public <U> DataResult<U> flatMap(Function<R, DataResult<U>> function) { return error == null ? function.apply(value) : error(error); }
}
