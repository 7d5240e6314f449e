/*
 * Stand-in for the IVS player's Cue (com.amazonaws:ivs-player; native core, see Player.java).
 */
package com.amazonaws.ivs.player;

public abstract class Cue {
    public final long startTime;
    public final long endTime;

    public Cue(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
