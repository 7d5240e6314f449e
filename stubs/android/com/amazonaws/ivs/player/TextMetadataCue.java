/*
 * Stand-in for the IVS player's TextMetadataCue (com.amazonaws:ivs-player; native core, see
 * Player.java).
 */
package com.amazonaws.ivs.player;

public class TextMetadataCue extends Cue {
    public final String description;
    public final String text;
    public final String owner;

    public TextMetadataCue(long startTime, long endTime, String description, String text, String owner) {
        super(startTime, endTime);
        this.description = description;
        this.text = text;
        this.owner = owner;
    }
}
