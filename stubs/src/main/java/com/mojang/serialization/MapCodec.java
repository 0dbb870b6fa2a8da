// Stand-in for DataFixerUpper's MapCodec: one named field of a record, which takes its default when it is missing,
// where it has one.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
	private final Codec<A> codec;
	private final String name;
	private final A defaultValue;

	MapCodec(Codec<A> codec, String name, A defaultValue) {
		this.codec = codec;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}

	public void encode(A value, JsonObject map) {
		map.add(this.name, this.codec.encode(value));
	}

	public A decode(JsonObject map) {
		JsonElement json = map.get(this.name);
		if (json == null && this.defaultValue == null) {
			throw new IllegalStateException("No key " + this.name);
		}
		return json == null ? this.defaultValue : this.codec.decode(json);
	}
}
