/*
 * Serializable record of one image choice: paths, id, name, a selection flag that starts false,
 * and an optional bitmap.
 */
package com.app.bailingo2o.params;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 选择图片实体
 */
public class ImageItem implements Serializable {

	public boolean isSelected = false;

	public String thumbnailPath;

	public String imagePath;

	public String Name;

	public Bitmap bitmap;

	public String imageId;
}
