/*
 * Stand-in for the IVS player's PlayerException (com.amazonaws:ivs-player; native core, see
 * Player.java).
 */
package com.amazonaws.ivs.player;

public class PlayerException extends RuntimeException {
    private final String errorMessage;

    PlayerException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
