/*
 * Runs a caller's three-step task off the main thread: a new thread queues onPreExecute on the
 * activity's UI thread, runs doInBackground itself, then queues postResult. setAsyncInterface must
 * be called before execute, and each execute call starts a fresh thread.
 */
package com.ixmeren.async;

import android.app.Activity;

public class AsyncViewUpdater {

    AsyncInterface asyncInterface;
    Activity context;

    class ABackgroundThread extends Thread {
        @Override
        public void run() {
            super.run();
            Activity activity = AsyncViewUpdater.this.context;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AsyncViewUpdater.this.asyncInterface.onPreExecute();
                }
            });
            // Queuing onPreExecute does not wait for it, so doInBackground may start before
            // onPreExecute has run on the UI thread.
            AsyncViewUpdater.this.asyncInterface.doInBackground();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AsyncViewUpdater.this.asyncInterface.postResult();
                }
            });
        }
    }

    public AsyncViewUpdater(Activity context){
        this.context = context;
    }

    public void execute(){
        // Without an interface nothing runs and no thread starts.
        if(asyncInterface == null)
            return;
        ABackgroundThread abt = new ABackgroundThread();
        abt.start();
    }

    public void setAsyncInterface(AsyncInterface asyncInterface) {
        this.asyncInterface = asyncInterface;
    }
}
