package com.melroren.airklass.ui.player.cast

/**
 * What the player screen asks of its player fragment.
 */
interface VideoPlayerUIDelegate {
    /** Stops the running video and keeps its position. */
    fun onBufferEnd()

    /** Ends playback for good when the screen is left. */
    fun onExit()

    /** True when the player takes a new video request itself, e.g. while casting. */
    fun consumeNewIntent(): Boolean
}
