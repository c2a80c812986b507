package com.belretra.jdbc;

/**
 * Marks a cell value that stands for itself: its value depends on the object, not on a separate
 * value field (a texture is its own value, its key the texture id).
 */
public interface IDependentValue {
}
