package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

/** Stand-in for Minecraft's basic codecs. */
public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Byte> BYTE = new StreamCodec<>() {
        @Override
        public Byte decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readByte();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Byte value) {
            buffer.writeByte(value);
        }
    };

    private ByteBufCodecs() {}
}
