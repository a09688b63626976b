// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    /**
     * Minecraft's fromCodec and fromCodecWithRegistries write an NBT tag, not JSON text, and the
     * registries variant gives the codec registry access, which this one never does.
     */
    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return json(codec);
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return json(codec);
    }

    // Writes the codec's JSON as a length-prefixed UTF-8 string.
    private static <B extends ByteBuf, T> StreamCodec<B, T> json(Codec<T> codec) {
        return new StreamCodec<>() {
            @Override
            public T decode(B buffer) {
                CharSequence json = buffer.readCharSequence(buffer.readInt(), StandardCharsets.UTF_8);
                return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json.toString())).getOrThrow();
            }

            @Override
            public void encode(B buffer, T value) {
                byte[] json = codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow().toString().getBytes(StandardCharsets.UTF_8);
                buffer.writeInt(json.length).writeBytes(json);
            }
        };
    }
}
