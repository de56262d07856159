package com.zalleria.library;

/**
 * Marker for the application and the screens that take part in the library's configuration; it has
 * no members.
 */
public interface ConfigCallback {
}
