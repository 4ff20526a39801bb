// Stand-in for the system media store ("media" authority) under Robolectric: lists video files found on storage.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Answers only the external video URI with the video files found under external storage, giving
 * each an id from its position in path order; any other URI gives an empty cursor, sortOrder is
 * ignored, and writes change nothing, unlike the system media store.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] ALL = {"_id", "_data", "title", "_display_name", "mime_type", "_size",
            "date_modified", "duration"};

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] cols = projection != null ? projection : ALL;
        MatrixCursor cursor = new MatrixCursor(cols);
        if (!"/external/video/media".equals(uri.getPath())) return cursor;
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files);  // by path: position + 1 is the id
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            String path = f.getAbsolutePath();
            if (!matches(path, selection, selectionArgs)) continue;
            rows.add(new Object[]{(long) (i + 1), f});
        }
        Collections.sort(rows, (a, b) -> {
            File fa = (File) a[1], fb = (File) b[1];
            int c = Long.compare(fb.lastModified(), fa.lastModified());
            return c != 0 ? c : fa.getAbsolutePath().compareTo(fb.getAbsolutePath());
        });
        for (Object[] r : rows) {
            File f = (File) r[1];
            Object[] row = new Object[cols.length];
            for (int c = 0; c < cols.length; c++) row[c] = value(cols[c], (Long) r[0], f);
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * The selection text is not evaluated: only the first argument counts, as a path prefix when
     * it ends in %, else as an exact path, unlike the system store's SQL filtering.
     */
    private static boolean matches(String path, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        String arg = args != null && args.length > 0 && args[0] != null ? args[0] : "";
        return arg.endsWith("%") ? path.startsWith(arg.substring(0, arg.length() - 1)) : path.equals(arg);
    }

    private static Object value(String col, long id, File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        switch (col) {
            case "_id": return id;
            case "_data": return f.getAbsolutePath();
            case "title": return dot > 0 ? name.substring(0, dot) : name;
            case "_display_name": return name;
            case "mime_type": return mimeType(name);
            case "_size": return f.length();
            case "date_modified": return f.lastModified() / 1000;
            case "duration": return 0L;
            default: return null;
        }
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        if (n.endsWith(".mkv")) return "video/x-matroska";
        if (n.endsWith(".webm")) return "video/webm";
        return null;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else if (f.isFile() && mimeType(f.getName()) != null) out.add(f);
        }
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
