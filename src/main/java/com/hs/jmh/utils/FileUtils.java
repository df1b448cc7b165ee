package com.hs.jmh.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Picks files with the system picker and copies the picked content into local files.
 */
public class FileUtils {

    public static void goFileSelectALL(Activity activity, int requestCode) {
        goFileSelect(activity, "*/*", requestCode);
    }

    public static void goFileSelectIMG(Activity activity, int requestCode) {
        goFileSelect(activity, "image/*", requestCode);
    }

    private static void goFileSelect(Activity activity, String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With several picks the Uris arrive in ClipData, which ResultToPath reads before
        // getData().
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Size text such as "512B", "12.3KB", "4.0MB".
     */
    public static String getFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int i = 0;
        // The loop stops at GB, so larger sizes are still shown in GB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Bytes print as a whole number. Other units get one decimal in US format: 3000 gives
        // 2.9KB and 12048 gives 11.8KB.
        return i == 0 ? size + "B" : String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    /**
     * Copies every picked Uri (getData() or ClipData) under its display name into a new folder of
     * the cache dir of its own, so picks of one name never overwrite each other. Never null; Uris
     * that cannot be read are left out.
     */
    public static List<File> ResultToPath(Context context, Intent data) {
        List<File> files = new ArrayList<>();
        if (data == null) {
            return files;
        }
        List<Uri> uris = new ArrayList<>();
        // When ClipData is present, getData() is not read.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            File file = uriToFile(context, uri, new File(context.getCacheDir(), UUID.randomUUID().toString()));
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Copies the Uri's bytes into dir, named by the Uri's display name; null when it fails.
     */
    public static File uriToFile(Context context, Uri uri, File dir) {
        // This is the fallback name when the query fails or gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result of mkdirs is not checked. If dir is missing, opening the output throws and
        // null is returned.
        dir.mkdirs();
        // getName() drops any directory part of the display name. A null name becomes the text
        // "null".
        File file = new File(dir, new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
