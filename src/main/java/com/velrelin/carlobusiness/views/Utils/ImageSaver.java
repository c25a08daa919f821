/*
 * Saves bitmaps as JPEG files in the app's external pictures directory, and creates image entries
 * in the shared media store. saveBitmap compresses the whole image in memory first and then writes
 * it to a file named after the current time. createMediaStoreUri only inserts a row with a display
 * name and returns its URI.
 */
package com.velrelin.carlobusiness.views.Utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {
    public File saveBitmap(Context context, Bitmap bitmap) {
        final File customDirectory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator);
        if (!customDirectory.exists()) {
            customDirectory.mkdirs();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 60 of 100; the full compressed image sits in memory before any file is created.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);

        // The name is the current time in milliseconds plus ".jpg", so two saves in the same
        // millisecond get the same path.
        final String photoPath = customDirectory + "/"+ System.currentTimeMillis() + ".jpg";

        final File file = new File(photoPath);

        try {
            // Returns null on any write error; the file may then be left partly written, and the
            // stream is closed either way.
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes.toByteArray());
                fos.flush();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public Uri createMediaStoreUri(Context context, String fileName) {
        ContentResolver resolver = context.getContentResolver();
        Uri collection;
        // Android 9 (P) and lower use the external volume; newer versions name the primary volume
        // directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            collection = MediaStore.Images.Media.getContentUri("external");
        } else {
            collection = MediaStore.Images.Media.getContentUri("external_primary");
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // The new row carries only the display name.
        return resolver.insert(collection, contentValues);
    }
}
