/*
 * Browses a folder tree under a root directory, listing subfolders and registered .mp3 files, with
 * tap, long-press and multi-select handling. Mp3Filter keeps directories and the .mp3 files whose
 * absolute path RecRegBook contains. changeDirectoryTo, goToParentDirectory and refreshDirectory
 * refill entryFiles through that filter and notify the view. Folder rows and file rows bind
 * through separate view types, and each file's duration and size are read in the background.
 * selectedEntryFiles holds the absolute paths toggled by row checkboxes, and OnItemSelectedClick
 * reports taps, long-presses and the selection count.
 */
package com.dorvaro.players.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeren.async.AsyncInterface;
import com.ixmeren.async.AsyncViewUpdater;
import com.dorvaro.players.R;
import com.dorvaro.players.utils.Helper;
import com.dorvaro.players.utils.RecRegBook;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class RecordStorageAdapter extends RecyclerView.Adapter<RecordStorageAdapter.ViewHolder> {

   /**
    * View types returned by getItemViewType and matched in onCreateViewHolder.
    */
   private  final static int ENTRY_DIRECTORY = 0;
   private  final static int ENTRY_FILE = 1;

    ArrayList<File> entryFiles = new ArrayList<File>();
    /**
     * Absolute paths of checked entries; setMultiSelectMode(false) clears it.
     */
    ArrayList<String> selectedEntryFiles = new ArrayList<>();
    boolean multiSelectMode = false;

    OnItemSelectedClick onItemSelectedClick;

    Context context;
    File currentDirectory;
    String rootDir;

    public RecordStorageAdapter(Context context, String rootDirectory){

        this.context = context;
        rootDir = rootDirectory;

        currentDirectory = new File(rootDirectory);
        // At the root, goToParentDirectory reloads the root itself, so the first listing shows the
        // root's own contents.
        goToParentDirectory();
    }

    public void setMultiSelectMode(boolean multiSelect){

        multiSelectMode = multiSelect;

        // Leaving multi-select drops every selection, while entering it keeps whatever is already
        // there.
        if (!multiSelect) selectedEntryFiles.clear();

        notifyDataSetChanged();
    }


    public void changeDirectoryTo(File directory){
        // Null and non-directory arguments are ignored, which leaves the list and the current
        // folder unchanged.
        if (directory != null && directory.isDirectory()){
            currentDirectory = directory;

            entryFiles.clear();
            // listFiles returns null for an unreadable directory or on an I/O error, and that
            // gives an empty list.
            File[] files = directory.listFiles(new Mp3Filter());

            if (files != null && files.length >= 1) {
                entryFiles.addAll(Arrays.asList(files));
            }

            notifyDataSetChanged();
        }
    }

    public void goToParentDirectory(){

        // One level up from an opened folder; at the root, the root itself is loaded again.
        File parentDirectory = currentDirectory.equals(new File(rootDir)) ? currentDirectory : currentDirectory.getParentFile();

        // The list is cleared even when the check below fails, which leaves an empty list while
        // currentDirectory stays the same.
        entryFiles.clear();

        // Only an existing directory becomes currentDirectory.
        if (parentDirectory.exists() && parentDirectory.isDirectory()) {
            File[] files = parentDirectory.listFiles(getMp3Filter());
            if (files != null) entryFiles.addAll(Arrays.asList(files));

            notifyDataSetChanged();
            currentDirectory = parentDirectory;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = null;

        switch (viewType){
            case ENTRY_DIRECTORY:
                view = layoutInflater.inflate(R.layout.entry_dir_layout, null, false);
                break;
            case ENTRY_FILE:
                view = layoutInflater.inflate(R.layout.entry_layout, null, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (entryFiles.get(position).isDirectory()) {
            // A folder row shows its name and the count of entries the filter accepts. For
            // example, three registered .mp3 files plus one subfolder give "Sessions [4]".
            // requireNonNull throws if the folder cannot be listed.
            holder.entryName.setText(entryFiles.get(position).getName()+" ["+Objects.requireNonNull(entryFiles.get(position).listFiles(getMp3Filter())).length+"]");
        }
        else if (entryFiles.get(position).isFile()) {
            holder.entryName.setText(entryFiles.get(position).getName());
            stampAudioMeta(holder.entryMeta, position);
        }

        if (multiSelectMode){
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // setChecked runs onCheckedChanged when the state changes, so binding can add or remove
        // this row's path.
        holder.checkBox.setChecked(selectedEntryFiles.contains(entryFiles.get(position).getAbsolutePath()));
    }

    /**
     * Fills the meta line with duration and size, read in the background through AsyncViewUpdater.
     * context must be an Activity because of the cast.
     */
    private void stampAudioMeta(TextView textView, int pos){

        Activity activity = (Activity) context;
        // One-element arrays let doInBackground store results that postResult reads, since
        // captured locals must be effectively final.
        String[] strData =  {"..."};
        boolean[] isBadFile = {false};
        // The file is taken at bind time, and the row remembers it: a holder reused for another
        // file before the load ends keeps that file's text.
        File entryFile = entryFiles.get(pos);
        textView.setTag(entryFile);

        AsyncViewUpdater ui = new AsyncViewUpdater(activity);
        ui.setAsyncInterface(new AsyncInterface() {
            @Override
            public void onPreExecute() {
                textView.setText("...");
            }

            @Override
            public void doInBackground() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, Uri.fromFile(entryFile));

                    // extractMetadata can return null, and parseLong then throws, which marks the
                    // file bad; the duration is in milliseconds.
                    long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                    String fileSize = Helper.computeByteSize(entryFile.length());

                    // For example, 185000 ms becomes "00:03:05", and with the size added the text
                    // reads "00:03:05, " followed by the size.
                    String format = DurationFormatUtils.formatDuration(duration, "HH:mm:ss", true);

                    strData[0] = format + ", " + fileSize;

                }
                catch (Exception e){
                    e.printStackTrace();
                    isBadFile[0] = true;
                }
                finally {
                    try {
                        // Released in finally, so the retriever is freed whether the read
                        // succeeded or failed.
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void postResult() {
                if (textView.getTag() != entryFile) return;

                if (isBadFile[0]){
                    textView.setTextColor(Color.RED);
                    textView.setText("Bad File.");
                    return;
                }

                textView.setText(strData[0]);
                // The colour is set on both paths because holders are reused, so a row that showed
                // "Bad File." in red goes back to white.
                textView.setTextColor(Color.WHITE);
            }
        });

        ui.execute();
    }

    /**
     * Lists the current folder again, for example after files were deleted or registered.
     */
    public void refreshDirectory(){

        if (currentDirectory != null && currentDirectory.isDirectory()) changeDirectoryTo(currentDirectory);
    }

    public void refreshViewElements(){
        try{
            // Rebinds every row without listing the folder again, which re-applies checkbox
            // visibility and restarts the meta loads.
            notifyItemRangeChanged(0, entryFiles.size());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return entryFiles.size();
    }

    @Override
    public int getItemViewType(int position) {

        // super returns 0, which equals ENTRY_DIRECTORY, so an entry that is neither a directory
        // nor a file uses the folder layout.
        int type = super.getItemViewType(position);

        if (entryFiles.get(position).isDirectory()) return ENTRY_DIRECTORY;
        if (entryFiles.get(position).isFile()) return ENTRY_FILE;

        return type;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener{

        ImageView entryIcon;
        TextView entryName, entryMeta;
        CheckBox checkBox;
        boolean isChecked = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            entryIcon = itemView.findViewById(R.id.entryIcon);
            entryName = itemView.findViewById(R.id.entryName);
            entryMeta = itemView.findViewById(R.id.entryMeta);
            checkBox = itemView.findViewById(R.id.checkBox);

            // The listener is set once per holder; binding a reused holder to another row triggers
            // it through setChecked.
            checkBox.setOnCheckedChangeListener(this);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (multiSelectMode){
                // Toggling fires onCheckedChanged, which updates selectedEntryFiles before the
                // count below is read.
                if (checkBox.isChecked()) checkBox.setChecked(false);
                else if (!checkBox.isChecked()) checkBox.setChecked(true);

                if (onItemSelectedClick != null) onItemSelectedClick.onMultiSelection(getSelectedEntryPaths().size());
                return;
            }

            if (onItemSelectedClick != null) onItemSelectedClick.onItemSelected(entryFiles.get(getAbsoluteAdapterPosition()));
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemSelectedClick != null) onItemSelectedClick.onLongItemSelected(entryFiles.get(getAbsoluteAdapterPosition()));
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            isChecked = checked;

            // The catch absorbs the error from get when the holder has no adapter position (-1).
            try {
                if (checked){
                    selectedEntryFiles.add(entryFiles.get(getAbsoluteAdapterPosition()).getAbsolutePath());
                }
                else {
                    selectedEntryFiles.remove(entryFiles.get(getAbsoluteAdapterPosition()).getAbsolutePath());
                }

                // The count is reported only in multi-select mode, so checkbox changes made
                // outside it stay silent.
                if (multiSelectMode && onItemSelectedClick != null) onItemSelectedClick.onMultiSelection(selectedEntryFiles.size());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts directories and names ending in ".mp3" (a case-sensitive test, so ".MP3" fails)
     * whose absolute path RecRegBook contains.
     */
    public class Mp3Filter implements FileFilter{
        RecRegBook recRegBook;
        @Override
        public boolean accept(File file) {

            // RecRegBook opens on the first accept and is reused for the rest of that listing;
            // getMp3Filter hands out a new filter, so each listing opens its own.
            if (recRegBook == null) {
                recRegBook = new RecRegBook(context);
            }

            // The name test runs first, so registry lookups happen only for .mp3 names.
            return (file.getName().endsWith(".mp3") && recRegBook.contains(file.getAbsolutePath())) || file.isDirectory();
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // The registry is closed only here, when the garbage collector finalizes the filter.
            if (recRegBook != null) recRegBook.close();
        }
    }

    public Mp3Filter getMp3Filter(){
        return new Mp3Filter();
    }

    public ArrayList<File> getEntryFiles() {
        // Returns the adapter's own list rather than a copy, so changes made through it alter what
        // is shown.
        return entryFiles;
    }

    public ArrayList<String> getSelectedEntryPaths() {
        return selectedEntryFiles;
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public interface OnItemSelectedClick{
        void onItemSelected(File file);
        void onLongItemSelected(File file);
        void onMultiSelection(int totalSelected);
    }

    public void setOnItemSelectedClick(OnItemSelectedClick onItemSelectedClick) {
        this.onItemSelectedClick = onItemSelectedClick;
    }
}
