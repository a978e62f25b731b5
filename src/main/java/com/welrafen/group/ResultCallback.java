/*
 * A single callback reporting whether an operation succeeded, with an error message.
 */
package com.welrafen.group;

public interface ResultCallback {

    void onResult(boolean success, String errorMessage);
}
