// Stand-in for EasyImage (pl.aprilapps.easyphotopicker) MediaSource: where the picked media came from.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY, CAMERA_IMAGE, CAMERA_VIDEO
}
