/*
 * Describes an icon font: its path, plus icon lookups by key or attribute index.
 */
package com.lorvomex.segmented.font;

public interface IconSet {
    public CharSequence fontPath();
    public CharSequence unicodeForKey(CharSequence str);
    public CharSequence iconCodeForAttrIndex(int index);
}
