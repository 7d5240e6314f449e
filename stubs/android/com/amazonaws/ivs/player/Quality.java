/*
 * Stand-in for the IVS player's Quality (com.amazonaws:ivs-player; native core, see Player.java).
 */
package com.amazonaws.ivs.player;

public final class Quality {
    private final String name;

    Quality(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
