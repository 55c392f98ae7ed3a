// Stand-in for the PhotoCropper library org.hybridsquad.android.library (not served): what a
// screen that takes and crops a photo gives CropHelper and hears back from it.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	Activity getContext();
}
