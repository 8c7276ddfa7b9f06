/*
 * The callback for a tap, given the item's adapter position.
 */
package com.mivorio.dev721458.app791048;

/**
 * Told of a tap on an item at the given adapter position.
 */
public interface ItemClickListener
{
    void onItemClick(int position);
}
