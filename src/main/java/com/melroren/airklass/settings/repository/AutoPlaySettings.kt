/*
 * Declares reading and writing of the auto-play on/off flag.
 */
package com.melroren.airklass.settings.repository;

interface AutoPlaySettings {
    fun setAutoPlayMode(status: Boolean)
    fun isAutoPlayMode(): Boolean
}
