/*
 * Lists four filter kinds, with NONE meaning no filter.
 */
package app.garrivan.editor;

public enum FilterType {
    NONE, BRIGHTNESS, CONTRAST, HUE
}
