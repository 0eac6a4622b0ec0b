/*
 * Lists the recordings in the app's storage folder and lets the user open subfolders, play a file
 * or delete a selection. onCreate connects a RecordStorageAdapter to the RecyclerView only when
 * read access to external storage is granted; otherwise it finishes. Taps arrive through the
 * adapter's callback. A folder tap changes the adapter's directory and the path shown in
 * statusBanner, and a file tap first checks that the file has a readable duration before
 * RecAudioPlayer is started. Select mode is state shared by the adapter, the Delete button, the
 * menu title and the banner, and toggleSelectMode keeps them in step. Back leaves select mode
 * first, then open folders, then the activity.
 */
package com.dorvaro.players.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixmeren.async.AsyncInterface;
import com.ixmeren.async.AsyncViewUpdater;
import com.teltavel.javan.wonder_anim.TimeOutExecutor;
import com.dorvaro.players.R;
import com.dorvaro.players.activities.prinodex.promo.ApplicationBase;
import com.dorvaro.players.adapters.ColorDividerItem;
import com.dorvaro.players.adapters.RecordStorageAdapter;
import com.dorvaro.players.services.BroadcastService;
import com.dorvaro.players.services.FirebaseAppLogger;
import com.dorvaro.players.utils.AlertWindow;
import com.dorvaro.players.utils.DefaultStorageSettings;
import com.dorvaro.players.utils.Helper;
import com.dorvaro.players.utils.RecRegBook;
import com.dorvaro.players.utils.StatusBarFolderAddress;
import com.dorvaro.players.utils.ToastMessenger;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

public class Mp3StoreActivity extends AppCompatActivity {
    RecordStorageAdapter recordStorageAdapter;
    RecyclerView recyclerView;
    StatusBarFolderAddress statusBarFolderAddress;
    TextView statusBanner;
    /**
     * Cleaned after each delete that had something selected.
     */
    RecRegBook regBook;
    Button deleteBtn;
    /**
     * Set in onCreateOptionsMenu. toggleSelectMode and onOptionsItemSelected dereference it, so
     * select mode can only be toggled once the menu exists.
     */
    Menu optionsMenu;
    File directory;
    ArrayList<File> rootEntries = new ArrayList<>();
    /**
     * True while a subfolder below the root is open. onBackPressed uses it to choose between going
     * up a folder and closing the activity.
     */
    private boolean insideDirectory = false;
    /**
     * Created with the no-argument constructor, so it is bound to the thread that builds the
     * activity. It runs the delayed banner reset after a selection count is shown.
     */
    Handler handler = new Handler();
    /**
     * Written in the delete task's doInBackground and read in its postResult, to tell an empty
     * selection apart from a real delete.
     */
    boolean removableFilesDetected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_records);
        setTitle(getResources().getString(R.string.app_name));
        // Without permission, isStorageAccessible raises the request dialog and the activity
        // closes at once, so none of the views below are set up.
        if (isStorageAccessible()) {
            directory = new File(new DefaultStorageSettings(this).getAppDirectory().getAbsolutePath());

            // mkdirs creates the folder and any missing parents. Its result is ignored, so a
            // folder that already exists is fine.
            directory.mkdirs();

            ApplicationBase.setFrontActivity(this);
            recyclerView = findViewById(R.id.recordedView);
            statusBanner = findViewById(R.id.statusBanner);
            setTitle(getResources().getString(R.string.app_name) + " - Artifacts");
            recordStorageAdapter = new RecordStorageAdapter(this, directory.getAbsolutePath());
            recordStorageAdapter.setOnItemSelectedClick(new RecordStorageAdapter.OnItemSelectedClick() {
                @Override
                public void onItemSelected(File entryFile) {

                    // A null entry, or an entry that is neither a folder nor a file, is ignored.
                    if (entryFile != null && entryFile.isDirectory()) {

                        recordStorageAdapter.changeDirectoryTo(entryFile);

                        statusBarFolderAddress.enter(entryFile.getName());
                        statusBanner.setText(statusBarFolderAddress.getPath());

                        // Stays true until Back walks the path back to the root.
                        insideDirectory = true;

                    } else if (entryFile != null && entryFile.isFile()) {
                        // Before a file is opened, its metadata is read in doInBackground.
                        // postResult then either shows an alert or starts the player, depending on
                        // isBadFile.
                        AsyncViewUpdater asyncViewUpdater = new AsyncViewUpdater(Mp3StoreActivity.this);
                        asyncViewUpdater.setAsyncInterface(new AsyncInterface() {
                            // One flag per tap: set by doInBackground and read by postResult of
                            // the same file.
                            boolean isBadFile = false;

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void doInBackground() {
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                try {
                                    mediaMetadataRetriever.setDataSource(Mp3StoreActivity.this, Uri.fromFile(entryFile));
                                    String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                                    // extractMetadata can return null when the file has no
                                    // duration. Long.parseLong then throws NumberFormatException,
                                    // and the catch below turns that into isBadFile.
                                    long duration = Long.parseLong(durationStr);
                                    String sizeInfo = Helper.computeByteSize(entryFile.length());

                                    // Example: a duration of 75000 ms is padded to 00:01:15 before
                                    // the size text is appended. The string is used only for the
                                    // Bad check below.
                                    String fileInfo = DurationFormatUtils.formatDuration(duration, "HH:mm:ss", true) + ", " + sizeInfo;

                                    if (fileInfo.contains("Bad")) {
                                        isBadFile = true;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isBadFile = true;
                                } finally {
                                    try {
                                        // release has its own try, so a failure while freeing the
                                        // retriever cannot escape doInBackground.
                                        mediaMetadataRetriever.release();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void postResult() {
                                if (isBadFile) {
                                    AlertWindow alertWindow = new AlertWindow();
                                    alertWindow.setMessageBoard("This file cannot be opened. Maybe the record file is corrupted.");
                                    alertWindow.show(getSupportFragmentManager(), "Alert Window");
                                } else {
                                    String filelocation = entryFile.getAbsolutePath();
                                    Intent intent = new Intent(Mp3StoreActivity.this, RecAudioPlayer.class);
                                    intent.putExtra("file_Location", filelocation);
                                    intent.putExtra("file_Name", entryFile.getName());

                                    startActivity(intent);

                                    // Opening a record shuts down the radio service. Its player is
                                    // stopped, with a toast, only if it is playing; the service
                                    // itself is stopped whenever it is running.
                                    if (Helper.isMyServiceRunning(Mp3StoreActivity.this, BroadcastService.class)) {
                                        if (BroadcastService.broadcastPlayer != null) {
                                            if (BroadcastService.broadcastPlayer.isPlaying()) {
                                                BroadcastService.broadcastPlayer.stopPlayback();
                                                ToastMessenger toastMessenger = new ToastMessenger(Mp3StoreActivity.this);
                                                toastMessenger.setMessage("Turning off Radio...");
                                                toastMessenger.post();
                                            }
                                        }
                                        stopService(new Intent(Mp3StoreActivity.this, BroadcastService.class));
                                    }
                                }
                            }
                        });

                        asyncViewUpdater.execute();
                    }
                }

                @Override
                public void onLongItemSelected(File entryFile) {
                    // A long press enters select mode. toggleSelectMode repeats the adapter call
                    // and also updates the button, banner and menu title.
                    recordStorageAdapter.setMultiSelectMode(true);
                    toggleSelectMode(true);
                }

                @Override
                public void onMultiSelection(int totalSelected) {
                    statusBanner.setText(totalSelected + " item(s) selected.");
                    // Clearing pending callbacks means only the latest selection schedules a
                    // reset. Tapping three items quickly shows 3 item(s) selected., and the banner
                    // returns to the delete-mode text 3000 ms after the third tap.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusBanner.setText(R.string.delete_mode_status);
                        }
                    }, 3000);
                }
            });

            // The ad view becomes visible only after an ad has loaded.
            final AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });

            actionBarPrep();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            ColorDividerItem colorDividerItem = new ColorDividerItem(this, R.drawable.divider);

            recyclerView.addItemDecoration(colorDividerItem);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(recordStorageAdapter);

            // Logs how many entries the adapter shows for the root folder.
            FirebaseAppLogger.uploadLogInfo("Mp3Store Amount", String.valueOf(recordStorageAdapter.getItemCount()));

            // The path starts at the storage-type root. The item callback reads this object only
            // on taps, which come after onCreate has set it.
            statusBarFolderAddress = new StatusBarFolderAddress();
            statusBarFolderAddress.setStorageType("Phone");

            statusBanner.setText(statusBarFolderAddress.getPath());
            regBook = new RecRegBook(Mp3StoreActivity.this);
        } else {
            finish();
        }
    }

    private void actionBarPrep() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.mipmap.ic_launcher_round);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_launcher_round);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * From API 23 on, read access is checked at run time. If it is missing, the system dialog is
     * requested with request code 1 and false is returned. Older versions grant the permission at
     * install, so true is returned.
     */
    public boolean isStorageAccessible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_select) {
            MenuItem menuItem = optionsMenu.findItem(R.id.action_select);
            // The menu item's title holds the select state. Any other title leaves everything
            // unchanged.
            if (menuItem.getTitle().equals("Select")) {
                toggleSelectMode(true);
                menuItem.setTitle("Cancel");
            } else if (menuItem.getTitle().equals("Cancel")) {
                toggleSelectMode(false);
                menuItem.setTitle("Select");
                // Redraws the rows after select mode is turned off.
                recordStorageAdapter.notifyDataSetChanged();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the Delete button, banner, adapter mode and menu title into one state. It looks up the
     * button and replaces its click listener on every call, so only the newest listener is active.
     * optionsMenu must already be set.
     */
    private void toggleSelectMode(boolean isMultiSelectMode) {
        deleteBtn = findViewById(R.id.deleteBtn);

        if (isMultiSelectMode) {
            deleteBtn.setVisibility(View.VISIBLE);
            statusBanner.setText(R.string.delete_mode_status);
        } else {
            deleteBtn.setVisibility(View.GONE);
            statusBanner.setText(statusBarFolderAddress.getPath());
        }
        recordStorageAdapter.setMultiSelectMode(isMultiSelectMode);

        MenuItem selectMenuItem = optionsMenu.findItem(R.id.action_select);

        if (isMultiSelectMode) {
            selectMenuItem.setTitle("Cancel");
        } else {
            selectMenuItem.setTitle("Select");
        }

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            // Shared by all clicks on this listener. It is reset in onPreExecute so a past failure
            // does not carry into the next delete.
            boolean errorFound = false;

            @Override
            public void onClick(View v) {
                AsyncViewUpdater asyncViewUpdater = new AsyncViewUpdater(Mp3StoreActivity.this);
                asyncViewUpdater.setAsyncInterface(new AsyncInterface() {
                    @Override
                    public void onPreExecute() {
                        statusBanner.setText("Deleting...");
                        errorFound = false;
                    }

                    @Override
                    public void doInBackground() {
                        try {
                            // forceDelete removes folders together with their contents and throws
                            // on failure. The first failing entry therefore ends the loop, leaves
                            // the remaining entries in place and sets errorFound.
                            if (recordStorageAdapter.getSelectedEntryPaths().size() > 0) {
                                removableFilesDetected = true;

                                for (String entryPath : recordStorageAdapter.getSelectedEntryPaths()) {
                                    File entryFile = new File(entryPath);
                                    FileUtils.forceDelete(entryFile);
                                }
                            } else {
                                removableFilesDetected = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorFound = true;
                            Log.d("MP3Store#:", e.getMessage());
                        }
                    }

                    @Override
                    public void postResult() {

                        if (removableFilesDetected) {
                            if (errorFound) {
                                Toast.makeText(Mp3StoreActivity.this, "Error happened.", Toast.LENGTH_LONG).show();
                                statusBanner.setText("An error occurred.");
                                FirebaseAppLogger.uploadLogInfo("Mp3StoreActivity", "An Error Occurred.");
                            } else {
                                Toast.makeText(Mp3StoreActivity.this, "Deleted.", Toast.LENGTH_LONG).show();
                                statusBanner.setText("Deleted.");
                                FirebaseAppLogger.uploadLogInfo("Mp3StoreActivity", "Deleted.");
                            }

                            // After a delete with a selection, select mode ends, the record book
                            // is cleaned and the current folder is reloaded, whether or not an
                            // error occurred.
                            toggleSelectMode(false);

                            regBook.clean();

                            recordStorageAdapter.refreshDirectory();

                        } else {
                            Toast.makeText(Mp3StoreActivity.this, "Please Select a file or folder.", Toast.LENGTH_LONG).show();
                            statusBanner.setText("Please select a file or folder.");
                        }

                        // The message stays for three seconds. Then the banner goes back to the
                        // delete-mode text when nothing was selected, because select mode is still
                        // on, or to the folder path after a delete.
                        if (recordStorageAdapter.isMultiSelectMode()) {
                            String statusBarStr = getResources().getString(R.string.delete_mode_status);
                            new StatusBarResetObject().execute(statusBarStr);
                        } else {
                            new StatusBarResetObject().execute(statusBarFolderAddress.getPath());
                        }
                    }
                });

                asyncViewUpdater.execute();
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.records_manage_menu, menu);
        // Kept so toggleSelectMode and onOptionsItemSelected can look up the Select item.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, then steps out of the opened folders one at a time, and
        // only then closes the activity.
        if (recordStorageAdapter.isMultiSelectMode()) {
            toggleSelectMode(false);
            // Redraws the rows once select mode is off.
            recordStorageAdapter.refreshViewElements();
        } else if (insideDirectory) {
            recordStorageAdapter.goToParentDirectory();
            statusBarFolderAddress.out();
            statusBanner.setText(statusBarFolderAddress.getPath());
            // A ">" is left in the path while an outer folder is still open.
            insideDirectory = statusBarFolderAddress.getPath().contains(">");
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Shows a banner text after a three-second wait: doInBackground only sleeps, and postResult
     * sets the text.
     */
    class StatusBarResetObject {
        public void execute(final String statusBarStr) {
            AsyncViewUpdater asyncViewUpdater = new AsyncViewUpdater(Mp3StoreActivity.this);
            asyncViewUpdater.setAsyncInterface(new AsyncInterface() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void doInBackground() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void postResult() {
                    statusBanner.setText(statusBarStr);
                }
            });
            asyncViewUpdater.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new executor is built on every resume, given a timeout of 23000 and handed this
        // activity.
        TimeOutExecutor timeOutExecutor = new TimeOutExecutor();
        timeOutExecutor.setTimeOut(23000);
        timeOutExecutor.execute(this);
    }
}
