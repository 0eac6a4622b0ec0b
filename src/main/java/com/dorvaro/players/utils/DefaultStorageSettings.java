/*
 * Keeps the user's storage choice, phone or SD card, in the private "DEFAULT_STORAGE" preferences
 * under "STORAGE_TYPE". From that choice it derives the records folder: the chosen root plus the
 * record_folder string resource. The constructor and setStorageType both run
 * configureStorageDirectory, so getAppDirectory reflects the stored choice right after either one.
 * getSecondaryStorage and getPrimaryStorage scan the roots StorageUtil lists and pick the first
 * one the storage library classifies as SD card, or as external or unknown.
 */
package com.dorvaro.players.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.anggrayudi.storage.file.StorageType;
import com.dorvaro.players.R;

import draderel.storageutil.library.StorageUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DefaultStorageSettings {

    public static final int STORAGE_PHONE = 0;
    public static final int STORAGE_SDCARD = 1;

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    String recordFolderName;

    /**
     * Recomputed on every configureStorageDirectory call, and set even when creating the folder
     * fails.
     */
    File appDirectory;

    public DefaultStorageSettings(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("DEFAULT_STORAGE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        recordFolderName = context.getResources().getString(R.string.record_folder);

        configureStorageDirectory();
    }

    private void configureStorageDirectory() {
        // Phone storage means the shared public Music directory, giving .../Music/<record_folder>.
        // STORAGE_PHONE is also the default while nothing has been stored yet.
        if (sharedPreferences.getInt("STORAGE_TYPE", STORAGE_PHONE) == STORAGE_PHONE) {
            appDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + recordFolderName);
        } else if (sharedPreferences.getInt("STORAGE_TYPE", STORAGE_PHONE) == STORAGE_SDCARD) {
            // getSecondaryStorage returns null when no root is classified as SD_CARD, as when the
            // card was removed; records then go to the phone's folder.
            File secondaryStorage = getSecondaryStorage();
            appDirectory = new File((secondaryStorage != null ? secondaryStorage : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)).getAbsolutePath() + File.separator + recordFolderName);
        }
        // Only STORAGE_PHONE and STORAGE_SDCARD assign appDirectory. Any other stored value keeps
        // the previous one.
        if (!appDirectory.exists()) {
            try {
                // forceMkdir also creates missing parents. A failure is only logged, so callers
                // can get a directory that does not exist.
                FileUtils.forceMkdir(appDirectory);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("FOLDER_FORCE#:", e.getMessage());
            }
        }
    }

    /**
     * The value is stored without being checked against the two constants, and the directory is
     * recomputed at once.
     */
    public void setStorageType(int type) {
        editor.putInt("STORAGE_TYPE", type);
        editor.apply();
        editor.commit();

        configureStorageDirectory();

    }

    /**
     * Roots that the library cannot wrap as a DocumentFile are skipped. The first SD_CARD root
     * wins, and null means none was found.
     */
    public File getSecondaryStorage() {
        File secondarySD = null;

            String[] storageDirectories = StorageUtil.getStorageDirectories(context);

            for (String storageDirectory : storageDirectories) {
                DocumentFile documentFile = DocumentFileCompat.fromFile(context, new File(storageDirectory));
                if (documentFile != null) {
                    StorageType stype = DocumentFileUtils.getStorageType(documentFile, context);
                    if (stype == StorageType.SD_CARD) {
                        Log.d(">>STORAGE_SDCARD:", storageDirectory);
                        secondarySD = new File(storageDirectory);
                        break;
                    }
                }
            }

        return secondarySD;
    }

    /**
     * Returns the first root classified as EXTERNAL or UNKNOWN, whichever comes first in
     * StorageUtil's order, or null when there is none.
     */
    public File getPrimaryStorage() {
        File primarySD = null;

        String[] storageDirectories = StorageUtil.getStorageDirectories(context);
        for (String storageDirectory : storageDirectories) {
            DocumentFile documentFile = DocumentFileCompat.fromFile(context, new File(storageDirectory));
                    if (documentFile != null) {
                        StorageType stype = DocumentFileUtils.getStorageType(documentFile, context);
                        if (stype == StorageType.EXTERNAL) {
                            Log.d(">>STORAGE_INTERNAL:", storageDirectory);
                            primarySD = new File(storageDirectory);
                            break;
                        }else if (stype == StorageType.UNKNOWN){
                            Log.d(">>STORAGE_INTERNAL:", storageDirectory);
                            primarySD = new File(storageDirectory);
                            break;
                        }
                    }
                }

                return primarySD;

    }

    public int getStorageType() {
        return sharedPreferences.getInt("STORAGE_TYPE", STORAGE_PHONE);
    }

    public File getAppDirectory() {
        return appDirectory;
    }

    /**
     * Asks the storage library for SD card ids directly, apart from the root scan in
     * getSecondaryStorage.
     */
    public boolean isSdcardAvailable() {
        return DocumentFileCompat.getSdCardIds(context).size() > 0;
    }
}
