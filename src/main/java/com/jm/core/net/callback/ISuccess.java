/*
 * Receives the response text, or the saved file path when downloading.
 */
package com.jm.core.net.callback;

public interface ISuccess {

    void onSuccess(String response);
}
