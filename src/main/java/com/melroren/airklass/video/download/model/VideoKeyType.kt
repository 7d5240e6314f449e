/*
 * Selects whether a video lookup uses its id or hash.
 */
package com.melroren.airklass.video.download.model;

enum class VideoKeyType { ID, HASH }
