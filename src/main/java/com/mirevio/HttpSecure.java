/*
 * Checks in the background whether a URL answers HTTP 200 over https or plain http, and reports
 * the result to a Listener on the main thread. checkUrl starts an AsyncTask worker that first
 * calls isOnline. isOnline needs a connected Wi-Fi or mobile network and a 200 response from a
 * fixed probe address. The worker then sends HEAD requests, and onPostExecute calls noInternet, or
 * onResult with HTTP_OK and the answering URL, or with HTTP_BAD and null.
 */
package com.mirevio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSecure {
    /**
     * These are signal codes for onResult, not HTTP status values; HTTP_OK here is 5.
     */
    public static final int HTTP_OK = 5;
    public static final int HTTP_BAD = -1;

    Context context;
    Listener listener;
    HttpSecureWorker secureWorker;

    public HttpSecure(Context context){
        this.context = context;
    }

    public void checkUrl(String url){
        // Each call creates a new worker, and the listener is read only when that worker finishes.
        secureWorker = new HttpSecureWorker();
        secureWorker.execute(url);
    }

    public interface Listener{
        void onResult(int signal, String loadUrl);
        void noInternet();
    }

    /**
     * Performs network I/O, so it must run on the worker thread, as doInBackground does.
     */
    private boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info[] = connMgr.getAllNetworkInfo();

        boolean hasWifi = false;

        boolean hasData = false;
        boolean isOnlinePinger = false;
        for (NetworkInfo anInfo : info) {
            if (anInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (anInfo.isConnected()) {
                    hasWifi = true;
                }
            if (anInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (anInfo.isConnected()) {
                    hasData = true;
                }
        }

        try {
            URL url = new URL("https://www.google.com/");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            // Only the connect timeout is set to 5000 ms; any exception leaves isOnlinePinger
            // false.
            isOnlinePinger = (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
            connection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Example: Wi-Fi connected but the probe fails, so this returns false and the worker
        // reports noInternet.
        return (hasWifi || hasData) && isOnlinePinger;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class HttpSecureWorker extends AsyncTask<String, Void, Void>{
        int signal;
        String result;
        boolean offline = false;
        @Override
        protected Void doInBackground(String... strings) {
            String https = strings[0].replaceAll("http:","https:");
            String http = https.replaceAll("https:","http:");
            String[] link = {https, http};
            if(isOnline()) {
                for (String s : link) {
                    try {
                        URL url = new URL(s);
                        // Static setting for every HttpURLConnection in the process, so a redirect
                        // status counts as failure here.
                        HttpURLConnection.setFollowRedirects(false);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("HEAD");
                        // The first URL to return 200 wins, and https is tried first.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            signal = HTTP_OK;
                            result = s;
                            return null;
                        }
                    } catch (Exception e) {
                        Log.d("HttpSecure", String.valueOf(e.getMessage()));
                    }
                }
                // Both attempts failed or returned something other than 200.
                signal = HTTP_BAD;
                result = null;
            }else {
                // signal and result stay unset, and onPostExecute ignores them in this case.
                offline = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(offline){
                if(listener != null) {
                    listener.noInternet();
                    Log.d("HttpSecure:", "No Internet, sir");
                }
            }else {
                if (listener != null) {
                    listener.onResult(signal, result);
                }
            }
        }
    }
}
