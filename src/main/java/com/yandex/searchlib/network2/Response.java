package com.yandex.searchlib.network2;

/**
 * A parsed server answer. Each request type defines its own.
 */
public interface Response {
}
