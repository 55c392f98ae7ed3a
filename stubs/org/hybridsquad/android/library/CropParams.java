// Stand-in for the PhotoCropper library org.hybridsquad.android.library (not served): where the
// photo is taken to and cropped in (uri, by default the fixed file crop_cache_file.jpg in external
// storage, so every new CropParams names the same file) and the size of the cropped picture.
package org.hybridsquad.android.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {

	public Uri uri;
	public int outputX;
	public int outputY;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
		outputX = 200;
		outputY = 200;
	}
}
