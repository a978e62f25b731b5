/*
 * One-method callback that hands its implementer a local path string.
 */
package com.welrafen.me;

public interface ResultCallback2 {
    public void onResult(String localPath);
}
