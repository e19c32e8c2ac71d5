// Stand-in for EasyImage (pl.aprilapps.easyphotopicker) DefaultCallback: the result of EasyImage.handleActivityResult.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback {

    public abstract void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

    public void onImagePickerError(Throwable error, MediaSource source) {
    }

    public void onCanceled(MediaSource source) {
    }
}
