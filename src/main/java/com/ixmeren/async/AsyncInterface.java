/*
 * Callbacks for a task with UI setup, background work and result steps.
 */
package com.ixmeren.async;

public interface AsyncInterface {
    void doInBackground();
    void onPreExecute();
    void postResult();
}
