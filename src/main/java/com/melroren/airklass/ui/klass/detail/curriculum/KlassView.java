package com.melroren.airklass.ui.klass.detail.curriculum;

/**
 * The curriculum host contract (ui.klass.curriculum.KlassView) under the name the player screen
 * implements.
 */
public interface KlassView extends com.melroren.airklass.ui.klass.curriculum.KlassView {
}
