package com.yandex.suggest.image.ssdk.resource;

/**
 * The colour an icon is tinted with; 0x80000000 leaves the icon as drawn.
 */
public interface TintProvider {
    int getTintColor();
}
