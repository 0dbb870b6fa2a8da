// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec for a record, built from its fields and its constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
		this.field = field;
		this.getter = getter;
	}

	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private void encode(O value, JsonObject map) {
		this.field.encode(this.getter.apply(value), map);
	}

	@SuppressWarnings("unchecked")
	public static final class Instance<O> {
		/**
		 * Only groups of 3, 10 and 14 fields exist in this stub; DataFixerUpper's Instance has a
		 * group overload for each count from 1 to 16.
		 */
		public <T1, T2, T3> Group<O, Function3<T1, T2, T3, O>> group(
			RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3
		) {
			return new Group<>(List.of(f1, f2, f3), function -> a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
		}

		public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Group<O, Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O>> group(
			RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4,
			RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8,
			RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10
		) {
			return new Group<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10), function -> a -> function.apply(
				(T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9]));
		}

		public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> Group<O, Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, O>> group(
			RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4,
			RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8,
			RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11, RecordCodecBuilder<O, T12> f12,
			RecordCodecBuilder<O, T13> f13, RecordCodecBuilder<O, T14> f14
		) {
			return new Group<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14), function -> a -> function.apply(
				(T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9],
				(T11) a[10], (T12) a[11], (T13) a[12], (T14) a[13]));
		}
	}

	// The fields of a record, and how its constructor takes their decoded values
	public record Group<O, F>(List<RecordCodecBuilder<O, ?>> fields, Function<F, Function<Object[], O>> constructor) {
		public Codec<O> apply(Instance<O> instance, F function) {
			Function<Object[], O> create = this.constructor.apply(function);
			// Fields decode in group order into the array that the constructor unpacks; a missing
			// field with no default throws IllegalStateException here, where DataFixerUpper yields
			// an error DataResult.
			return Codec.of(json -> create.apply(this.fields.stream().map(field -> field.field.decode(json.getAsJsonObject())).toArray()), value -> {
				JsonObject map = new JsonObject();
				this.fields.forEach(field -> field.encode(value, map));
				return map;
			});
		}
	}

	public interface Function3<T1, T2, T3, R> {
		R apply(T1 t1, T2 t2, T3 t3);
	}

	public interface Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10);
	}

	public interface Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13, T14 t14);
	}
}
