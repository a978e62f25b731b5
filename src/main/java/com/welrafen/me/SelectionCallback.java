/*
 * One-method callback that hands its implementer a url string via onSelect.
 */
package com.welrafen.me;

public interface SelectionCallback {
    public void onSelect(String url);
}
