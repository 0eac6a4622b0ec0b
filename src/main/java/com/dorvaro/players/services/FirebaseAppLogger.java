/*
 * Writes app events to a Firebase Realtime Database tree under the node given to init. Each event
 * is nested by date, device maker and model, email or "No Email", caller, and event name with the
 * time, and is stored as the value "Passed.". init must run first; before that, uploadLogInfo
 * fails inside its try block and the event is dropped. The email set through setEmail is static
 * and applies to every later upload.
 */
package com.dorvaro.players.services;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FirebaseAppLogger {
    static DatabaseReference mRootReference;
    static WeakReference<Context> weakReference;
    static String emailText;


    /**
     * The database instance is obtained when the class is loaded.
     */
    static FirebaseDatabase database=FirebaseDatabase.getInstance();

    public static void init(String node,Context context){
        mRootReference=database.getReference(node);
        // uploadLogInfo casts this context to Activity, so a context that is not an Activity makes
        // every upload fail inside the try block and be dropped.
        weakReference=new WeakReference<>(context);
    }
    public static void uploadLogInfo(String caller,String event){
         // Realtime Database keys may not contain '.', '#', '$', '[' or ']', so dots in the event
         // become '>'; for example, "Started." becomes "Started>".
         event= event.replaceAll("\\.",">");
        try {

            Activity activity=(Activity)weakReference.get();
            String deviceModel=android.os.Build.MANUFACTURER
                    + " >> " + android.os.Build.MODEL;

            Log.d("Model_Device:",deviceModel+" "+getDate());
            // Removes the key-forbidden characters from the device string.
            deviceModel=deviceModel.replaceAll("[.#$\\[\\]]","");
            // Keys carry the time only to the second, so the same event from the same caller twice
            // in one second writes to the same node.
            if(emailText!=null)
                mRootReference.child(getDate()).child(deviceModel).child(emailText.replaceAll("\\.","_")).child(caller).child(event+"@"+getTime()).setValue("Passed.");
            else
                mRootReference.child(getDate()).child(deviceModel).child("No Email").child(caller).child(event+"@"+getTime()).setValue("Passed.");



        }catch (Exception e){e.printStackTrace();

        }
    }
    private static String getDate(){
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and is
        // never shared here.
        SimpleDateFormat dateFormat=new SimpleDateFormat("MMMM dd yyyy", Locale.ENGLISH);
        return dateFormat.format(new Date());
    }
    private static String getTime(){
        SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return dateFormat.format(new Date());
    }
    public static void setEmail(String emailText) {
        FirebaseAppLogger.emailText = emailText;
    }
}
