/*
 * Loads a bitmap from a content URI and rotates it upright using the image's EXIF orientation tag.
 * loadOrientedBitmap decodes the pixels through a file descriptor, then rotateBitmap opens the
 * same URI a second time to read the EXIF data. Each method returns null when reading fails with
 * an IOException.
 */
package com.velrelin.carlobusiness.views.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class ImageOrientationUtils {
	public static Bitmap loadOrientedBitmap(Context context, Uri selectedImage) {
		Bitmap bitmap = null;
		try {
			ParcelFileDescriptor parcelFileDescriptor =
					context.getContentResolver().openFileDescriptor(selectedImage, "r");
			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			// PUT THIS AFTER decodeFileDescriptor
			bitmap = rotateBitmap(context, selectedImage, bitmap);
			parcelFileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	public static Bitmap rotateBitmap(Context context, Uri selectedImage, Bitmap source) {
		ExifInterface exifInterface = null;
		try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
			exifInterface = new ExifInterface(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// A missing tag counts as ORIENTATION_NORMAL, which maps to 0 degrees.
		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int degrees = orientationToDegrees(orientation);

		Matrix matrix = new Matrix();
		if (orientation != 0.f) {
			matrix.preRotate(degrees);
		}
		// With 0 degrees the matrix stays identity and this returns an unrotated copy; the true
		// flag filters the pixels when rotating.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	// Maps the EXIF orientation value to a rotation in degrees
	private static int orientationToDegrees(int orientation) {
		// EXIF value 6 gives 90 degrees, 3 gives 180 and 8 gives 270; every other value, including
		// the mirrored ones, gives 0.
		if (orientation == 6) {
			return 90;
		} else if (orientation == 3) {
			return 180;
		} else if (orientation == 8) {
			return 270;
		}
		return 0;
	}
}
