/*
 * Records a live audio stream to a file in a date-named folder of the app directory. onCreate
 * shows free space, holds a screen-dim wake lock for up to ten minutes, and shows either the
 * recording screen or a storage-permission screen. Pressing record opens MessageActivity, and a
 * second later verifyConnection checks the stream URL; only an OK result broadcasts a close event
 * and runs StoreToMp3Task. The task copies stream bytes to the file until the stream ends, a step
 * fails or cancel sets status to 1, and it registers the path in RecRegBook after the first write.
 * Dismissing the task's dialog finishes the activity.
 */
package com.dorvaro.players.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mirevio.HttpSecure;
import com.dorvaro.players.R;
import com.dorvaro.players.activities.prinodex.promo.ApplicationBase;
import com.dorvaro.players.services.FirebaseAppLogger;
import com.dorvaro.players.utils.DateSupervisor;
import com.dorvaro.players.utils.DefaultStorageSettings;
import com.dorvaro.players.utils.Helper;
import com.dorvaro.players.utils.RecRegBook;
import com.whiteelephant.gifplayer.GifView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class RecordActivity extends AppCompatActivity implements View.OnClickListener{

    TextView namefield,storageSizeField;
    RadioButton phoneRadioBtn,sdcardRadioBtn;
    AppCompatButton recordBtn,exitBtn,closeBtn;
    Button permitBtn;
    ViewFlipper screenFlipper;

    String filename,mTime,mDate;
    /**
     * Starts as the record_stream resource and is replaced by the URL that the connection check
     * reports back.
     */
    String liveStreamURL;
    AlertDialog dialog;
    /**
     * Set to 1 by the dialog's cancel button; the background copy loop reads it after each write
     * and stops.
     */
    int status=0;
    /**
     * Created once in onCreate; an AsyncTask can execute only once, so a second execute on the
     * same instance throws IllegalStateException.
     */
    StoreToMp3Task storeToMp3Task;
    DefaultStorageSettings storagePreferences;
    File recordDirectory;

    /**
     * Acquired with a timeout in onCreate and released in onKeyDown for the home key and in
     * onDestroy.
     */
    protected PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ApplicationBase.setFrontActivity(this);

        storagePreferences = new DefaultStorageSettings(this);
        liveStreamURL = this.getResources().getString(R.string.record_stream);

        screenFlipper = findViewById(R.id.screenFlipper);
        closeBtn = findViewById(R.id.dismissButton);
        exitBtn = findViewById(R.id.exitBtn);



        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The 600000 ms timeout is ten minutes, after which the lock is released on its own even
        // if the recording continues.
        mWakeLock=pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "RecordActivity");
        mWakeLock.acquire(600000);

        namefield = findViewById(R.id.name);
        storageSizeField = findViewById(R.id.megafield);
        // The date and time are captured once per activity; the date names the recording folder
        // and the time gives the default file name.
        mDate = new DateSupervisor().getAppropriateDateFormat();
        mTime = new DateSupervisor().getAppropriateTimeFormat();
        namefield.setText(mTime + ".rec.mp3");


        StatFs stat = new StatFs(storagePreferences.getAppDirectory().getAbsolutePath());
        // Free bytes are block size times available blocks, e.g. 4096-byte blocks × 25000 blocks =
        // 102400000 bytes.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        storageSizeField.setText(Helper.computeByteSize(bytesAvailable));
        if(isOnLowStorage(bytesAvailable)){
            Toast.makeText(this,"LOW ON STORAGE SPACE!",Toast.LENGTH_LONG).show();
            storageSizeField.setTextColor(Color.parseColor("#EB1010"));
        }

        recordBtn = findViewById(R.id.recordbtn);
        recordBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
            // A name needs at least two characters; a single character counts as empty.
            if(namefield.getText().toString().length()>1) {
                Intent intent = new Intent(RecordActivity.this,MessageActivity.class);
                intent.putExtra("CONTEXT","RECORD_ACTIVITY");
                startActivity(intent);
                // verifyConnection runs one second after MessageActivity is started, and each
                // broadcast it sends carries the context RECORD_ACTIVITY.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyConnection();
                    }
                },1000);
            }else{
                Toast.makeText(RecordActivity.this,"Please type file name!",Toast.LENGTH_LONG).show();
            }
                // The warning repeats on every press, whether or not recording starts, using the
                // byte count measured in onCreate.
                if(isOnLowStorage(bytesAvailable)){Toast.makeText(RecordActivity.this,"LOW ON STORAGE SPACE!",Toast.LENGTH_LONG).show();}
            }
        });

        /* OnClickListener For ExitBtn */
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationBase.setFrontActivity(RecordActivity.this);
                // Cancelling with true may interrupt doInBackground; a cancelled AsyncTask calls
                // onCancelled instead of onPostExecute.
                storeToMp3Task.cancel(true);
                finish();
            }
        });

        // Shows flipper child 0 for recording when permission is already held, otherwise child 1
        // with the permit and close buttons.
        verifyStorageAccess();

        storeToMp3Task = new StoreToMp3Task();
        actionBarPrep();

        phoneRadioBtn = findViewById(R.id.phoneRadioBtn);
        sdcardRadioBtn = findViewById(R.id.sdcardRadioBtn);

        if(!storagePreferences.isSdcardAvailable()){
            sdcardRadioBtn.setVisibility(View.GONE);
            phoneRadioBtn.setChecked(true);
        }
        // Phone storage checks the phone option and SD card storage the SD card option. Other
        // values leave the radio buttons as they are.
        if(storagePreferences.getStorageType()==DefaultStorageSettings.STORAGE_PHONE){
            phoneRadioBtn.setChecked(true);sdcardRadioBtn.setChecked(false);
        }else if(storagePreferences.getStorageType()==DefaultStorageSettings.STORAGE_SDCARD){
            phoneRadioBtn.setChecked(false);sdcardRadioBtn.setChecked(true);
        }
        recordDirectory = storagePreferences.getAppDirectory();
        phoneRadioBtn.setOnClickListener(this);
        // The SD card button is hidden after its checked state is set, and only the phone button
        // gets this activity as click listener.
        sdcardRadioBtn.setVisibility(View.GONE);
    }

    /* Checks If Device Is Online */
    private void verifyConnection() {
        // HttpSecure reports through its Listener: onResult with a response code and the checked
        // URL, or noInternet, which sends its own error broadcast.
        HttpSecure httpSecure = new HttpSecure(this);
        httpSecure.setListener(new HttpSecure.Listener() {
            @Override
            public void onResult(int responseCode, String url) {
            // HTTP_BAD sends the error broadcast. Only HTTP_OK starts recording, and any other code
            // sends nothing.
            if(responseCode!=HttpSecure.HTTP_BAD){
                if (responseCode == HttpSecure.HTTP_OK) {
                    Intent intent = new Intent("jamaica.mello_fm_88_1.EVENT_CLOSE").putExtra("BROADCAST_CONTEXT","RECORD_ACTIVITY");
                    sendBroadcast(intent);
                    if (isStorageAccessible(false)) {
                        // The URL from the result is handed to the task and then kept in
                        // liveStreamURL.
                        storeToMp3Task.execute(url);
                        liveStreamURL = url;
                    } else {
                        // Without permission the flipper switches to the permission screen and
                        // nothing is recorded.
                        verifyStorageAccess();
                    }
                }
            }else{
                Intent intent = new Intent("jamaica.mello_fm_88_1.EVENT_ERROR").putExtra("BROADCAST_CONTEXT","RECORD_ACTIVITY");
                sendBroadcast(intent);
            }
            }

            @Override
            public void noInternet() {
                Intent intent = new Intent("jamaica.mello_fm_88_1.EVENT_ERROR_INTERNET").putExtra("BROADCAST_CONTEXT","RECORD_ACTIVITY");
                sendBroadcast(intent);
            }
        });
        httpSecure.checkUrl(liveStreamURL);
    }


    /**
     * Besides switching screens, this wires the permit button, which asks for permission again,
     * and the close button, which finishes.
     */
    private void verifyStorageAccess(){
        if(isStorageAccessible(false)){
            screenFlipper.setDisplayedChild(0);
        }else{
            screenFlipper.setDisplayedChild(1);
            permitBtn = findViewById(R.id.permitBtn);
            closeBtn = findViewById(R.id.dismissButton);
            permitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isStorageAccessible(true)){
                        screenFlipper.setDisplayedChild(0);
                    }
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    private void actionBarPrep(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setIcon(R.mipmap.ic_launcher_round);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_launcher_round);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


    private boolean isStorageAccessible(boolean display){
        // A one-element array lets the anonymous listener write the result.
        final boolean[] isGranted = {false};
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                isGranted[0] =true;
                screenFlipper.setDisplayedChild(0);
                Toast.makeText(RecordActivity.this,"Thank You.", Toast.LENGTH_LONG).show();
                FirebaseAppLogger.uploadLogInfo("RecordActivity", "Storage Access Granted");
            }
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                isGranted[0] =false;
                Toast.makeText(RecordActivity.this, "Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                FirebaseAppLogger.uploadLogInfo("RecordActivity", "Storage Denied");
            }
        };

        // When both storage permissions are held, this returns true at once. Otherwise, with
        // display true, the TedPermission request starts, but its answer comes later through the
        // listener, so this call still returns false and onPermissionGranted itself switches to
        // the recording screen.
        if(!TedPermission.isGranted(RecordActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if(display) {
                TedPermission.with(this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
        }else{ isGranted[0] =true; }
        return isGranted[0];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_HOME cancels the task and releases the lock; returning false leaves every
        // key to default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            storeToMp3Task.cancel(true);
            Toast.makeText(RecordActivity.this, "Record Cancelled!", Toast.LENGTH_LONG).show();
            mWakeLock.release();
        }
       return false;
      }

    @Override
    protected void onDestroy(){
        // Releases the lock acquired in onCreate before the activity goes away.
        mWakeLock.release();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
     * errorExist and errorMessages carry a failure from the copy to onPostExecute, and command
     * turns to "Written" after the first chunk so registration happens once.
     */
    class StoreToMp3Task extends AsyncTask<String,String,String> {
        File directory;
        String recordFileAbsolutePath;
        boolean errorExist =false;
        String errorMessages;
        String command="Not Written";
        RecRegBook recRegBook;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recRegBook = new RecRegBook(RecordActivity.this);
            // The folder is named after mDate from onCreate, so recordings made on the same date
            // share it; forceMkdir creates missing parents and throws if it cannot, which here
            // only shows a toast.
            directory = new File(storagePreferences.getAppDirectory() + File.separator+ mDate);
            try {
                FileUtils.forceMkdir(directory);
            }catch (Exception e){e.printStackTrace();Toast.makeText(RecordActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();Log.d("Exception#9",e.getMessage());}
            // The typed name is used as it stands, and FileOutputStream overwrites any existing
            // file of that name.
            filename = namefield.getText().toString();
            recordFileAbsolutePath = directory.getAbsolutePath() + File.separator + filename;
            Log.d("RECORD_FILE",recordFileAbsolutePath);

            AlertDialog.Builder b = new AlertDialog.Builder(RecordActivity.this);
            b.setTitle("Action");
            LayoutInflater inflater = (LayoutInflater)RecordActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.record_dialog,null,false);
            b.setView(view);
            dialog = b.create();
            dialog.show();

            GifView gif = view.findViewById(R.id.gif);
            gif.start();
            // With back and outside touches disabled, the dialog closes only through the cancel
            // button or onPostExecute.
            dialog.setCancelable(false);
            // Any dismissal closes the activity, including the dismiss in onPostExecute when
            // recording ends, except after a failure, whose message then stays on this screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            AppCompatButton cancelbtn = view.findViewById(R.id.cancelbtn);
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // status=1 stops the copy loop after its next write, while the activity
                   // finishes at once.
                   status=1;dialog.dismiss();
                    finish();
                }
            });
            FirebaseAppLogger.uploadLogInfo("RecordActivity", "Record Started.");
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                URL streamUrl = new URL(urls[0]);
                URLConnection conn = streamUrl.openConnection();conn.connect();
                conn.getContentLength();
                // The bytes come from openStream, separate from the connection opened above, read
                // in chunks of up to 1024 bytes through an 8192-byte buffer.
                InputStream in = new BufferedInputStream(streamUrl.openStream(), 8192);
                OutputStream recfile = new FileOutputStream(recordFileAbsolutePath);
                byte data[] = new byte[1024];int count;
               try {
               while ((count = in.read(data)) != -1) {
                   recfile.write(data, 0, count);
                   // Registration waits for the first written chunk, so a recording that fails
                   // before any bytes arrive is not listed, and contains keeps the path from being
                   // added twice.
                   if(command.equals("Not Written")) {
                       if(!recRegBook.contains(recordFileAbsolutePath)){recRegBook.register(recordFileAbsolutePath);recRegBook.update();}
                       command="Written";
                   }
                   // Cancel is checked only after a chunk is written, so stopping waits for the
                   // next read to return.
                   if(status == 1){break; }
                }
                // flushing output
                recfile.flush();
               } finally {
                // closing streams, also when a read or write fails
                recfile.close();
                in.close();
               }
            }catch(Exception e){
             Log.e("Error: ", String.valueOf(e.getMessage()));
             errorMessages=e.getMessage();
             errorExist = true;
            }
            recRegBook.close();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            recRegBook.close();
            if(errorExist) dialog.setOnDismissListener(null);
            dialog.dismiss();
            // The message dialog has no buttons, so it stays up until the user dismisses it.
            if(errorExist){
                try {
                    AlertDialog.Builder b = new AlertDialog.Builder(RecordActivity.this);
                    b.setMessage(errorMessages);
                    AlertDialog errorDialog = b.create();
                    errorDialog.show();
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The choice is saved in storagePreferences before the free-space field is recomputed for
        // whatever getAppDirectory now returns.
        if(view.getId()==R.id.phoneRadioBtn){
            storagePreferences.setStorageType(DefaultStorageSettings.STORAGE_PHONE);
            phoneRadioBtn.setChecked(true);sdcardRadioBtn.setChecked(false);

        }else if(view.getId()==R.id.sdcardRadioBtn){
            storagePreferences.setStorageType(DefaultStorageSettings.STORAGE_SDCARD);
            phoneRadioBtn.setChecked(false);sdcardRadioBtn.setChecked(true);
        }
        storageSizeField.setText(getFreeStorageByteCount());
    }

    /**
     * The same free-bytes product as in onCreate, formatted by Helper.computeByteSize.
     */
    private String getFreeStorageByteCount(){
        StatFs stat = new StatFs(storagePreferences.getAppDirectory().getAbsolutePath());
        return Helper.computeByteSize(stat.getBlockSizeLong() * stat.getAvailableBlocksLong());
    }


    /**
     * Shows the record_toast layout as a short custom toast.
     */
    private void toastMe(){
        Toast toast = new Toast(this);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.record_toast,null,false);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Low storage means a size string in MB with a value of at most 50: if computeByteSize gives
     * "48.5 MB", then "48.5" is parsed and 48.5 <= 50 returns true, while a string ending in any
     * other unit returns false.
     */
    private boolean isOnLowStorage(long bytesAvailable){
        String storageSize = Helper.computeByteSize(bytesAvailable);
        // Only the numeric part before the "MB" unit is parsed
        if(storageSize.endsWith("MB")&&Double.parseDouble(storageSize.substring(0, storageSize.length() - 2).trim())<=50){ return true; }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
