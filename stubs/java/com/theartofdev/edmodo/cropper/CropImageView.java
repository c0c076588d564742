/* Stand-in for Android-Image-Cropper's CropImageView: only the Guidelines choice the app passes to the crop screen. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
