// Stand-in for the PhotoCropper library org.hybridsquad.android.library (not served).
// buildCaptureIntent gives the camera intent that writes the photo to the given Uri (the caller
// starts it with request code 128). handleResult takes the camera's (128) or a crop screen's (127)
// result: the picture at the handler's CropParams.uri is cut to a centred piece of the
// outputX:outputY shape, scaled to outputX x outputY and written back there as JPEG, then
// onPhotoCropped(uri) is called; a result other than RESULT_OK calls onCropCancel(), a picture
// that cannot be read or written calls onCropFailed(message).
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHelper {

	private static final int REQUEST_CROP = 127;
	private static final int REQUEST_CAMERA = 128;

	public static Intent buildCaptureIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onCropCancel();
			return;
		}
		// The piece is cut here in code at once, whereas the library crops through the system crop
		// screen (com.android.camera.action.CROP).
		CropParams params = handler.getCropParams();
		ContentResolver resolver = handler.getContext().getContentResolver();
		try {
			Bitmap source;
			InputStream in = resolver.openInputStream(params.uri);
			try {
				source = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (source == null) {
				handler.onCropFailed("Cannot decode the picture at " + params.uri);
				return;
			}
			int width = source.getWidth();
			int height = source.getHeight();
			// The largest centred piece with the output's shape.
			int cropWidth = width;
			int cropHeight = (int) ((long) width * params.outputY / params.outputX);
			if (cropHeight > height) {
				cropHeight = height;
				cropWidth = (int) ((long) height * params.outputX / params.outputY);
			}
			Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2,
					(height - cropHeight) / 2, Math.max(1, cropWidth), Math.max(1, cropHeight));
			Bitmap output = Bitmap.createScaledBitmap(cropped, params.outputX, params.outputY, true);
			OutputStream out = resolver.openOutputStream(params.uri);
			try {
				output.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			handler.onCropFailed(e.getMessage());
			return;
		}
		handler.onPhotoCropped(params.uri);
	}
}
