/*
 * Plain data holder for a description, its images and the index of the selected image, which
 * starts at 0.
 */
package com.sollanex.tkb.utils;

import java.util.List;

public class ImageBatch {
	public String description;
	public List<ImageItem> images;
	public int selectedIndex = 0;
}
