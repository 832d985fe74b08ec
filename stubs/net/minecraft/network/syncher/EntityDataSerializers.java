package net.minecraft.network.syncher;

/** Stand-in for Minecraft's synced value types; values are copied in process, so a type is its class. */
public final class EntityDataSerializers {
    public static final Class<Byte> BYTE = Byte.class;

    private EntityDataSerializers() {}
}
