package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's synced entity values, with the set of values changed since the last sync. */
public class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> values;
    private final Set<EntityDataAccessor<?>> dirty = new HashSet<>();

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) {
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, Class<T> type) {
        // One counter for all classes, ignoring owner; Minecraft numbers ids per class, after its
        // superclass's.
        return new EntityDataAccessor<>(nextId++, type);
    }

    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined entity data " + key.id());
        return key.type().cast(values.get(key));
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        get(key);
        // Calls no entity hook, unlike Minecraft's onSyncedDataUpdated.
        if (!Objects.equals(values.put(key, value), value)) dirty.add(key);
    }

    /** Copies the values changed since the last call into {@code target}, as the server's update packet does. */
    public void sendDirtyTo(SynchedEntityData target) {
        for (EntityDataAccessor<?> key : dirty) target.values.put(key, values.get(key));
        dirty.clear();
    }

    public static class Builder {
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Duplicate entity data " + key.id());
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
