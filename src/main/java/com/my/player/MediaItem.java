/*
 * Empty abstract base type for media items, declaring no members.
 */
package com.my.player;

public abstract class MediaItem {
}
