package draderel.storageutil.library;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

public class StorageUtil {

    /**
     * The root paths of the mounted storage volumes, primary first. Each volume gives the app a
     * files folder at <root>/Android/data/<package>/files, so the root is what stands before
     * "/Android/".
     */
    public static String[] getStorageDirectories(Context context) {
        ArrayList<String> roots = new ArrayList<>();
        for (File filesDir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (filesDir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(filesDir))) {
                String path = filesDir.getAbsolutePath();
                int cut = path.indexOf(File.separator + "Android" + File.separator);
                roots.add(cut > 0 ? path.substring(0, cut) : path);
            }
        }
        return roots.toArray(new String[0]);
    }
}
