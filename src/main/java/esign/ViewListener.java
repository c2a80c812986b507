/*
 * Marker interface extending Node2 and declaring nothing of its own.
 */
package esign;

public interface ViewListener extends Node2 {
}
