// Stand-in for DataFixerUpper's Codec: encodes a value to a JSON tree and decodes it back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public interface Codec<A> {
	Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);
	Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
	Codec<Long> LONG = of(JsonElement::getAsLong, JsonPrimitive::new);

	JsonElement encode(A value);

	/**
	 * Decoding returns the value or throws; DataFixerUpper's Codec works through DynamicOps and
	 * reports failure as an error DataResult.
	 */
	A decode(JsonElement json);

	static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
		return new Codec<>() {
			@Override
			public JsonElement encode(A value) {
				return encoder.apply(value);
			}

			@Override
			public A decode(JsonElement json) {
				return decoder.apply(json);
			}
		};
	}

	// Keys are written as the strings their codec makes
	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
		return of(json -> json.getAsJsonObject().entrySet().stream().collect(Collectors.toMap(
			entry -> keyCodec.decode(new JsonPrimitive(entry.getKey())),
			entry -> valueCodec.decode(entry.getValue())
		)), map -> {
			JsonObject object = new JsonObject();
			map.forEach((key, value) -> object.add(keyCodec.encode(key).getAsString(), valueCodec.encode(value)));
			return object;
		});
	}

	default Codec<List<A>> listOf() {
		return of(json -> json.getAsJsonArray().asList().stream().map(this::decode).toList(), list -> {
			JsonArray array = new JsonArray();
			list.forEach(value -> array.add(encode(value)));
			return array;
		});
	}

	default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		return of(json -> to.apply(decode(json)), value -> encode(from.apply(value)));
	}

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(this, name, null);
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return new MapCodec<>(this, name, defaultValue);
	}
}
