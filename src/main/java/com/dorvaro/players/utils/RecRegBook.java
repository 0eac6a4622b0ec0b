/*
 * Keeps a list of record strings without duplicates, loaded from recBook.reg in the record_folder
 * folder of the app's internal files directory. register, unRegister and clean change only the
 * in-memory list; update writes it to the file and reloads it. close drops the list and the
 * holder.
 */
package com.dorvaro.players.utils;

import android.content.Context;
import android.util.Log;

import com.dorvaro.players.R;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class RecRegBook {
    Context context;
    public static final String TAG = "RecRegBook#:";

    TextListObject mTextList;
    TextHolder mHolder;

    StringBuilder registerBuilder = new StringBuilder();


    public RecRegBook(Context context) {
        this.context = context;
        loadFromDisk();

    }

    public void loadFromDisk() {
        mHolder = new TextHolder();
        registerBuilder.setLength(0);

        File folderDir = new File(context.getFilesDir() + File.separator + context.getString(R.string.record_folder));
        File fileDir = new File(folderDir.getAbsolutePath() + File.separator + "recBook.reg");

        try {
            if (!folderDir.exists()) {
                FileUtils.forceMkdir(folderDir);
            }

            // A missing file starts an empty list instead of failing, so on a first run nothing is
            // registered.
            if (fileDir.exists()) {
                mHolder.takeFromFile(fileDir);
            } else {
                mHolder.takeFromVariable("");
            }

            mTextList = new TextListObject(mHolder);
            mTextList.build();

        } catch (Exception e) {
            e.printStackTrace();
            // Log tags come out as "RecRegBook#:1" for load failures and "RecRegBook#:2" for write
            // failures.
            Log.d(TAG+1, String.valueOf(e.getMessage()));
        }
    }

    public void register(String record) {
        // Adding a record that is already there does nothing, so the list keeps one entry per
        // string.
        if (!mTextList.contains(record)) {
            mTextList.addToThis(record);
        }
    }

    public void update() {
        File folderDir = new File(context.getFilesDir() + File.separator + context.getString(R.string.record_folder));
        File fileDir = new File(folderDir.getAbsolutePath() + File.separator + "recBook.reg");

        try {
            if (!folderDir.exists()) {
                FileUtils.forceMkdir(folderDir);
            }
            mTextList.toTextHolder().writeToFile(fileDir);
            // Reloading makes memory match what was just written. After a failed write the
            // changes stay in memory for the next update.
            loadFromDisk();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG+2, String.valueOf(e.getMessage()));
        }


    }

    public boolean contains(String record) {
        return mTextList.contains(record);
    }

    public void unRegister(String record) {
        if (mTextList.contains(record))
            mTextList.deleteFromThis(record);
    }

    public void clean() {
        // Each record is treated as a file path. Entries whose file no longer exists are dropped,
        // and then the list is written back.
        for (String record : mTextList.getStringLinesArray()) {
            if (!new File(record).exists()) {
                unRegister(record);
            }
        }
        update();
    }

    public void close() {
        mTextList = null;
        if (mHolder != null) {
            mHolder.eraseAll();
            mHolder = null;
        }
    }
}
