package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's server-side player. */
public class ServerPlayer extends Player {
    /** The client's copy of this player, which the server updates after each tick. */
    public Player clientCopy;

    public ServerPlayer(Level level) {
        super(level);
    }

    /** The player-input packet: the client's movement keys and facing. */
    public void handleInput(float xxa, float zza, boolean jumping, boolean shiftKeyDown, float yRot) {
        this.xxa = xxa;
        this.zza = zza;
        this.jumping = jumping;
        setShiftKeyDown(shiftKeyDown);
        setYRot(yRot);
        setYHeadRot(yRot);
    }
}
