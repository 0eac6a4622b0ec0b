/*
 * Plays one internet radio stream in a foreground Android service with an ExoMedia audio player,
 * and steers playback through broadcast intents. onCreate reads the stream URL from resources,
 * starts a once-per-second position reporter, requests audio focus and registers the inner
 * receiver, while onStartCommand posts the foreground notification. A channel-selected intent
 * checks the URL through HttpSecure, whose OK result calls playStream. onPrepared then starts
 * playback and a watchdog that rebuilds the player after 20 stalled checks. The player, stream
 * URL, receiver and watchdog handler are static, so they are shared by every instance, and
 * onDestroy releases focus, player, receiver and handler callbacks.
 */
package com.dorvaro.players.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.mirevio.HttpSecure;
import com.dorvaro.players.R;
import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.ListenActivity;
import com.dorvaro.players.activities.prinodex.promo.ApplicationBase;
import com.dorvaro.players.activities.prinodex.promo.SkyAdPromo;
import com.dorvaro.players.utils.Helper;
import com.dorvaro.players.utils.ToastMessenger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BroadcastService extends Service implements OnPreparedListener, OnErrorListener {
    /**
     * Serves both as the notification channel id and as the prefix of every event action below, so
     * changing it changes every action the receiver listens for.
     */
    public static final String STATION_ID="jamaica.mello_fm_88_1";
    public static final String EVENT_STOP_RADIO =STATION_ID+".broadcastservice.EVENT_STOP_RADIO";
    public static final String EVENT_PAUSE_RADIO =STATION_ID+".broadcastservice.EVENT_PAUSE_RADIO";
    public static final String EVENT_CHANNEL_SELECTED =STATION_ID+".broadcastservice.EVENT_CHANNEL_CHANGE_OR_SELECTED";
    public static final String EVENT_READY_TO_PLAY =STATION_ID+".broadcastservice.EVENT_CHANNEL_READ_TO_PLAY";
    public static final String EVENT_BUFFERING_WAIT =STATION_ID+".broadcastservice.EVENT_BUFFERING_WAIT";
    public static final String EVENT_CONTINUE_PLAY =STATION_ID+".broadcastservice.EVENT_CONTINUE_PLAY";
    public static final String EVENT_QUIT_RADIO = STATION_ID+".broadcastservice.EVENT_QUIT_RADIO";
    /**
     * Set on a pause, by the pause action or focus loss, so the watchdog does not count that pause
     * as a dropped stream. Cleared by each playStream call and on focus gain.
     */
    boolean audioShiftedFocus=false;
    /**
     * Set to true by the one-argument playStream and to false by reconnects and continue play;
     * onError shows its failure toast only while it is false.
     */
    boolean MODE_SHOW_COMMERCIAL=false;




    /**
     * Static, so entries from every onCreate in the process pile up; each creation adds one entry.
     */
    static ArrayList<String> logger=new ArrayList<>();


    Intent errorIntent;
    HttpSecure httpResponder;
    Context ctx;
    /**
     * Null until the first playStream and again after fin; each playStream replaces it with a new
     * player.
     */
    public static EMAudioPlayer broadcastPlayer;
    /**
     * Starts as the resource URL from onCreate and is replaced by the URL that HttpSecure returns
     * on HTTP_OK; reconnects and continue play both read it.
     */
    static String universalStream;
    /**
     * Replaced on each onCreate; fin unregisters whichever receiver it holds at that time.
     */
    static RadioBroadCastReceiver receiver;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat manager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    AudioManager am;
    AudioFocusRequest audioFocusRequest;

    private WeakReference<Context> contextWeakReference;
    ToastMessenger toastMessenger;
    /**
     * Set after onPrepared and on continue play; cleared on a player error and in onDestroy.
     */
    static boolean inSession=false;
    /**
     * Holds the watchdog loop; static, so a new runBroadcastCheck can remove the previous loop
     * before it starts its own.
     */
    static Handler connectiveHandler;
    Handler durationHandler;

    public BroadcastService(){}
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported because onBind throws, so clients start the service and talk to
        // it only through broadcasts.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26+ the channel must exist before a notification is posted on it; its id is
        // STATION_ID, the same id the builder uses below.
        createNotificationStation();
        Intent notificationIntent = new Intent(this, LauncherActivity.class);
         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE);

         NotificationCompat.Builder builder = new NotificationCompat.Builder(this, STATION_ID)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("RadioApp")
                        .setContentIntent(pendingIntent);
                builder.setSmallIcon(R.drawable.broadcast_tower);

                Notification notification = builder.build();

                // Promotes the service with notification id 2 and the media playback type; this
                // runs on every start command, and each run posts the same notification again.
                ServiceCompat.startForeground(this, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        FirebaseAppLogger.uploadLogInfo("BroadcastService","Started.");


        // The system may recreate the service after killing it and call this method again with a
        // null intent; the intent is not read here.
        return START_STICKY;
    }

    private void createNotificationStation(){
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(STATION_ID, "Foreground Service Station", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager =  getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.add("1");
        // ctx must be set before the receiver is registered below, because registration and
        // unregistration both go through it.
        ctx =this;

        contextWeakReference =new WeakReference<Context>(ApplicationBase.getMultiDexApplication());
        toastMessenger=new ToastMessenger(getApplicationContext());

        // This resource URL is what the first channel-selected event sends to HttpSecure.
        universalStream=ctx.getResources().getString(R.string.radio_stream);

        // Bound to the main looper, so the position broadcasts run on the main thread.
        durationHandler=new Handler(getMainLooper());

        // Runs every 1000 ms on the main looper until the service is destroyed. It reports the
        // position only while playing and reschedules itself either way.
        durationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(broadcastPlayer!=null&& broadcastPlayer.isPlaying()){
                    int duration=broadcastPlayer.getCurrentPosition();
                    // The same converted position is sent under two separate actions with the same
                    // DURATION extra, so listeners of either action get the same value.
                    sendBroadcast(new Intent("jamaica.mello_fm_88_1.EVENT_UPDATE_DURATION").putExtra("DURATION", Helper.convertDurationMillis(duration)));
                    sendBroadcast(new Intent("androidx.multidex.EVENT_UPDATE_MAIN_DURATION").putExtra("DURATION",Helper.convertDurationMillis(duration)));

                }
                durationHandler.postDelayed(this,1000);
            }
        },1000);



                // Focus is requested once for each service creation, not for each playStream.
                setupAudioFocusListener();



        // Assigned to the static field before registerReceiver, which registers that field.
        receiver=new RadioBroadCastReceiver();
        receiver.registerReceiver();




    }
    /**
     * Maps focus changes to broadcasts or volume changes. A gain sends EVENT_CONTINUE_PLAY, which
     * the receiver turns into a fresh playStream, so a gain that follows ducking also restarts the
     * stream. A loss sends EVENT_PAUSE_RADIO. Ducking lowers the volume to 0.2, and only a later
     * gain sets it back to 1.
     */
    private void setupAudioFocusListener(){
        am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // resume playback
                        // No stream may have been built yet.
                        if(broadcastPlayer!=null) broadcastPlayer.setVolume(1f,1f);
                        sendBroadcast(new Intent(EVENT_CONTINUE_PLAY));


                        setAudioShiftedFocus(false);
                        Log.d("AudioManager.GAIN","Passed.");


                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Lost focus for good or for a short time: playback pauses, and play
                        // starts the service again, which asks for focus anew
                        sendBroadcast(new Intent(BroadcastService.EVENT_PAUSE_RADIO));
                        setAudioShiftedFocus(true);

                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Lost focus for a short time, but it's ok to keep playing
                        // at an attenuated level
                        if(broadcastPlayer!=null) broadcastPlayer.setVolume(0.2f,0.2f);
                        Log.d("AudioManager.CanDuck","Passed.");


                        break;
                }

            }
        };

// Request audio focus for playback
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // On API 26+ the request object is kept in a field because fin has to pass the same
            // object to abandonAudioFocusRequest.
            AudioFocusRequest.Builder build=new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
            build.setOnAudioFocusChangeListener(audioFocusListener);
            audioFocusRequest=build.build();
            am.requestAudioFocus(audioFocusRequest);
        }else {

            // Before API 26 the request is tied to the listener, which fin passes to
            // abandonAudioFocus.
            am.requestAudioFocus(audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }




    }
    @Override
    public void onDestroy() {
        // Clears the session flag first, then releases resources in fin, then removes the
        // foreground notification.
        flagRadioNotInSession();
        fin();
        stopForeground(true);
        stopSelf();
        super.onDestroy();

    }
    /**
     * Each step is null-checked because the service can be destroyed before any stream was played.
     */
    private void fin(){

        if(am!=null){
            am.abandonAudioFocus(audioFocusListener);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                am.abandonAudioFocusRequest(audioFocusRequest);

            }
        }
        if(broadcastPlayer!=null) {
            // Stop, then reset, then release; the released player is dropped, so nothing uses it
            // again.
            broadcastPlayer.stopPlayback();
            broadcastPlayer.reset();
            broadcastPlayer.release();
            broadcastPlayer = null;
        }
        // The registration flag keeps unregisterReceiver from being called on a receiver that is
        // not registered, which would throw IllegalArgumentException.
        if(receiver!=null&&receiver.isAlreadyRegistered()) receiver.unRegister();
        // Both loops reschedule themselves after every run, so removing their callbacks here is
        // the only thing that stops them.
        if(connectiveHandler!=null) connectiveHandler.removeCallbacksAndMessages(null);
        if(durationHandler!=null) durationHandler.removeCallbacksAndMessages(null);

    }

    //Play stream NO_TOAST
    private void playStream(String url){
        // Clearing the flag lets the watchdog count stalls of the new player again.
        setAudioShiftedFocus(false);
        MODE_SHOW_COMMERCIAL=true;
        // The old player is released whether it plays or not. Every call builds a new player.
        if (broadcastPlayer!=null){

            broadcastPlayer.release();

        }
        broadcastPlayer =new EMAudioPlayer(BroadcastService.this);
        broadcastPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // prepareAsync returns at once, and the listeners set here later call onPrepared or
        // onError on this service.
        broadcastPlayer.setDataSource(BroadcastService.this, Uri.parse(url));
        broadcastPlayer.setOnErrorListener(BroadcastService.this);
        broadcastPlayer.setOnPreparedListener(BroadcastService.this);
        broadcastPlayer.prepareAsync();

    }

    /**
     * Same steps as the one-argument form, but the caller chooses the mode; the watchdog and
     * continue play pass false, so their failures show the toast.
     */
    private void playStream(String url,boolean showCommercial){
        MODE_SHOW_COMMERCIAL=showCommercial;
        setAudioShiftedFocus(false);
        if (broadcastPlayer!=null){

            
            broadcastPlayer.release();

        }
        broadcastPlayer =new EMAudioPlayer(BroadcastService.this);
        broadcastPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        broadcastPlayer.setDataSource(BroadcastService.this, Uri.parse(url));
        broadcastPlayer.setOnErrorListener(BroadcastService.this);
        broadcastPlayer.setOnPreparedListener(BroadcastService.this);
        broadcastPlayer.prepareAsync();

    }
    @Override
    public boolean onError() {
        // The error broadcast is sent first, and the session is cleared, whether or not a toast
        // follows.
        ctx.sendBroadcast(new Intent("jamaica.mello_fm_88_1.EVENT_ERROR").putExtra("BROADCAST_CONTEXT","STREAM_SERVICE"));
        flagRadioNotInSession();
        if(broadcastPlayer!=null&&!broadcastPlayer.isPlaying()&&!MODE_SHOW_COMMERCIAL) {
            toastMessenger.setMessage("The broadcast has\nfailed to connect.");
            toastMessenger.post();
        }
        return true;
    }

    @Override
    public void onPrepared() {
        // Sends the close event before playback starts; the steps after it toast, mark the session
        // and start the watchdog.
        ctx.sendBroadcast(new Intent("jamaica.mello_fm_88_1.EVENT_CLOSE").putExtra("BROADCAST_CONTEXT","STREAM_SERVICE"));
        broadcastPlayer.start();
        FirebaseAppLogger.uploadLogInfo("BroadcastPlayer","Started.");
        toastMessenger.setMessage("Broadcast started.");
        toastMessenger.post();
        flagRadioInSession();
        // This also runs after watchdog reconnects. Until the new player is prepared, the old loop
        // keeps checking with its count at 0, so a preparation that stalls for 20 more checks
        // triggers another reconnect.
        runBroadcastCheck();

        // With no looper argument, this handler uses the looper of the thread that calls
        // onPrepared.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // After 3000 ms the full ad is shown only if the listen activity still exists and
               // has window focus; otherwise nothing happens.
               AppCompatActivity activity=ListenActivity.getActivityWeakReference().get();
               if(activity!=null&&activity.hasWindowFocus()) {

                    ApplicationBase.setFrontActivity(activity);
                    SkyAdPromo.startFullAdDisplay();

                }
            }
        },3000);


    }
    //Checks every second (after an initial delay) whether the broadcast is still playing and reconnects after 20 failed checks.
    private void runBroadcastCheck(){
         // First check runs 26 s after preparation, then once per second. The counter is not reset
         // while playing. For example, 20 stalled checks in a row trigger a reconnect at 26 + 19 =
         // 45 s.
         // A watchdog of an earlier preparation is dropped, so only one runs.
         if(connectiveHandler!=null) connectiveHandler.removeCallbacksAndMessages(null);
         connectiveHandler=new Handler(Looper.getMainLooper());

        connectiveHandler.postDelayed(new Runnable() {
            // The count lives inside this Runnable, so each watchdog keeps its own count; it is
            // reset only after a counted reconnect.
            int count=0;
            @Override
            public void run() {
                try{
                    // A check counts as a stall only when the player is not playing and the pause
                    // flag is clear.
                    if(!broadcastPlayer.isPlaying()&&!isAudioShiftedFocus()) {
                        count++;

                        if (count>=20){
                            toastMessenger.setMessage("Reconnecting...");
                            toastMessenger.post();
                            playStream(universalStream, false);
                            count=0;
                            FirebaseAppLogger.uploadLogInfo("BroadcastService","Reconnecting.");



                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();

                    toastMessenger.setMessage("Reconnecting...");
                    toastMessenger.post();
                    playStream(universalStream, false);

                    FirebaseAppLogger.uploadLogInfo("BroadcastService","Reconnecting.");
                }


                // Rescheduled after both branches, so the loop stops only when the handler's
                // callbacks are removed.
                connectiveHandler.postDelayed(this,1000);

            }
        },26000);
    }

    /**
     * Checks the stream through HttpSecure before playing. HTTP_OK plays the returned URL, HTTP_BAD
     * broadcasts an error, and any other code does nothing.
     */
    private void startSecuredStreaming(String stream){

        // A new HttpSecure is built on each call; the field keeps only the latest one.
        httpResponder=new HttpSecure(BroadcastService.this);

        httpResponder.setListener(new HttpSecure.Listener() {
            @Override
            public void onResult(int code, String stream) {
                switch (code){
                    case HttpSecure.HTTP_OK:
                        // Playback of the returned URL starts before universalStream is updated;
                        // since preparation is asynchronous, later reconnects and channel
                        // selections use the new value.
                        playStream(stream);
                        universalStream=stream;
                        FirebaseAppLogger.uploadLogInfo("BroadcastService","HTTP_OK");

                        break;

                    case HttpSecure.HTTP_BAD:
                        ctx.sendBroadcast(new Intent("jamaica.mello_fm_88_1.EVENT_ERROR").putExtra("BROADCAST_CONTEXT","STREAM_SERVICE"));
                        FirebaseAppLogger.uploadLogInfo("BroadcastService","HTTP_BAD");

                        break;
                }

            }

            @Override
            public void noInternet() {

                // No connection gets its own action, apart from the general error action used for
                // HTTP_BAD.
                errorIntent=new Intent("jamaica.mello_fm_88_1.EVENT_ERROR_INTERNET");
                errorIntent.putExtra("BROADCAST_CONTEXT","STREAM_SERVICE");
                sendBroadcast(errorIntent);
                FirebaseAppLogger.uploadLogInfo("BroadcastService","INTERNET_OFFLINE");

            }
        });
        httpResponder.checkUrl(stream);
    }

    /**
     * Used both as the PendingIntent request code and as the notification id in
     * enableForegroundInterface.
     */
    private int BROADCAST_SERVICE_CODE=679;


    private void enableForegroundInterface(){
        createNotificationChannel();

        Intent notificationIntent=new Intent(this, LauncherActivity.class);
        PendingIntent pendingIntent=PendingIntent.getActivity(this,BROADCAST_SERVICE_CODE,notificationIntent,PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder=new NotificationCompat.Builder(this,"BROADCAST-PLAYER")
                .setContentTitle(ApplicationBase.getMultiDexApplication().getString(R.string.app_name))
                .setContentText("Menu Screen")
                .setTicker("Turning on Stream...")
                .setOngoing(true)
                .setSmallIcon(R.drawable.broadcast_tower)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOnlyAlertOnce(true);

        Notification notification=notificationBuilder.build();



        // Uses the platform startForeground without a service type, unlike the ServiceCompat call
        // in onStartCommand.
        startForeground(BROADCAST_SERVICE_CODE,notification);

    }
    private void createNotificationChannel(){
        // The manager is built from the application context, not from the service.
        manager=NotificationManagerCompat.from(ApplicationBase.getMultiDexApplication().getApplicationContext());

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel=new NotificationChannel("miscellaneous",getPackageName(), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);

        }

    }
    /**
     * An inner, non-static class, so it can reach the service's fields and its playStream method
     * directly.
     */
    public class RadioBroadCastReceiver extends BroadcastReceiver{

        /**
         * Lets fin unregister only a receiver that is currently registered.
         */
        boolean isRegistered=false;

        public void registerReceiver(){
            IntentFilter filter=new IntentFilter();

            filter.addAction(EVENT_BUFFERING_WAIT);
            filter.addAction(EVENT_CHANNEL_SELECTED);
            filter.addAction(EVENT_READY_TO_PLAY);
            filter.addAction(EVENT_CONTINUE_PLAY);
            filter.addAction(EVENT_STOP_RADIO);
            filter.addAction(EVENT_PAUSE_RADIO);
            filter.addAction(EVENT_QUIT_RADIO);




            // Registers the static receiver field rather than this; when called from onCreate both
            // are the same object, because the field is assigned first. RECEIVER_NOT_EXPORTED
            // limits delivery to broadcasts from this app.
            ContextCompat.registerReceiver(ctx,receiver,filter,ContextCompat.RECEIVER_NOT_EXPORTED);
            isRegistered=true;

        }
        public void unRegister(){
            ctx.unregisterReceiver(this);
            isRegistered=false;

        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Buffering, ready, stop and quit are accepted by the filter but do nothing here.
            if(EVENT_CHANNEL_SELECTED.equals(intent.getAction())){
                FirebaseAppLogger.uploadLogInfo("BroadcastService","Channel Selected");
                // The stream is not played directly; HttpSecure's result decides whether
                // playStream runs.
                startSecuredStreaming(universalStream);

            }else if(EVENT_BUFFERING_WAIT.equals(intent.getAction())) {

            }else if (EVENT_READY_TO_PLAY.equals(intent.getAction())){

            }else if(EVENT_PAUSE_RADIO.equals(intent.getAction())){
                // A pause takes effect only while playing; resuming goes through
                // EVENT_CONTINUE_PLAY, which builds a new player.
                if(broadcastPlayer!=null&&broadcastPlayer.isPlaying()){
                    broadcastPlayer.stopPlayback();
                    // A pause is not a stall: the watchdog leaves it alone until play resumes.
                    setAudioShiftedFocus(true);
                    toastMessenger.setMessage("Broadcast paused.");
                    toastMessenger.post();
                    FirebaseAppLogger.uploadLogInfo("BroadcastPlayer","Paused");
                }
            }else if(EVENT_STOP_RADIO.equals(intent.getAction())){

            }else if(EVENT_QUIT_RADIO.equals(intent.getAction())){

            }else if(EVENT_CONTINUE_PLAY.equals(intent.getAction())){
                // Builds a new player with the failure toast enabled, and marks the session before
                // preparation has finished.
                playStream(universalStream,false);
                flagRadioInSession();
                FirebaseAppLogger.uploadLogInfo("BroadcastService","Continue Play");
                Log.d("EVENT_CONTINUE_PLAY","X=3");

            }


        }
        public boolean isAlreadyRegistered(){
            return isRegistered;
        }
    }
    public static void flagRadioInSession(){
        inSession=true;
    }
    public static void flagRadioNotInSession(){
        inSession=false;
    }
    public boolean isAudioShiftedFocus() {
        return audioShiftedFocus;
    }

    public void setAudioShiftedFocus(boolean audioShiftedFocus) {
        this.audioShiftedFocus = audioShiftedFocus;
    }
}
