package com.belrenex.xcjly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: version, title, the video folder and its files.
 */
public class CommonUtils {
    /**
     * The folder the videos are recorded into, one sub-folder a month. It ends with "/", since
     * callers append names to it.
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/feifei_xcjly/";

    private static final String FILE_PROVIDER = "com.belrenex.xcjly.fileprovider";

    /**
     * The manifest's versionName, or "" if the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shows title as the screen's title. Every screen passes 0 as the last argument, which is not
     * read.
     */
    public static void initTitleBar(Activity activity, String title, int flag) {
        activity.setTitle(title);
    }

    /**
     * Hands a file, or each file under a folder, to the media scanner.
     */
    public static void scanMediaRecursively(File file, Context context) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scanMediaRecursively(child, context);
            }
        } else if (file.isFile()) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    /**
     * Offers the image to the apps that can send it, through the app's FileProvider.
     */
    public static void shareFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, FILE_PROVIDER, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Opens the video with the phone's player, through the app's FileProvider.
     */
    public static void openVideo(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, FILE_PROVIDER, new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * 1023 gives "1023B", 1536 "1.50KB", 10485760 "10.00MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * The length of the file in bytes, 0 when there is none.
     */
    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    /**
     * The names in a folder, sorted; empty when the folder doesn't exist.
     */
    public static List<String> listFileNames(File dir, Context context) {
        List<String> names = new ArrayList<String>();
        String[] list = dir.list();
        if (list != null) {
            Arrays.sort(list);
            names.addAll(Arrays.asList(list));
        }
        return names;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * Milliseconds as mm:ss, or H:mm:ss from one hour: 65000 gives "01:05".
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
