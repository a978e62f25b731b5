/*
 * Callbacks for selecting or deleting a list item by id and position.
 */
package com.welrafen.group;

public interface ItemActionListener {

    void onItemSelected(String itemId, int itemPosition);

    void onItemDeleted(String itemId, int itemPosition);
}
