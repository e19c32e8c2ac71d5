// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): opens Android's own picker/camera intents and returns
// the chosen media as files in the app cache (cacheDir/EasyImage).
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyImage {

    private static final int REQ_CHOOSER = 34961;
    private static final int REQ_CAMERA_IMAGE = 34962;
    private static final int REQ_CAMERA_VIDEO = 34963;

    private final boolean copyImagesToPublicGalleryFolder;
    private final String folderName;
    private final boolean allowMultiple;
    /** Where the camera was asked to write (a public gallery entry), or null. */
    private Uri cameraUri;

    private EasyImage(Builder builder) {
        copyImagesToPublicGalleryFolder = builder.copyImagesToPublicGalleryFolder;
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
    }

    /** Gallery/documents picker, with the camera offered beside it. */
    public void openChooser(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[]{cameraIntent(activity, MediaStore.ACTION_IMAGE_CAPTURE, false)});
        activity.startActivityForResult(chooser, REQ_CHOOSER);
    }

    public void openCameraForImage(Activity activity) {
        activity.startActivityForResult(cameraIntent(activity, MediaStore.ACTION_IMAGE_CAPTURE, false), REQ_CAMERA_IMAGE);
    }

    public void openCameraForVideo(Activity activity) {
        activity.startActivityForResult(cameraIntent(activity, MediaStore.ACTION_VIDEO_CAPTURE, true), REQ_CAMERA_VIDEO);
    }

    private Intent cameraIntent(Context context, String action, boolean video) {
        Intent intent = new Intent(action);
        // Without setCopyImagesToPublicGalleryFolder the camera gets no EXTRA_OUTPUT, so by
        // Android's capture contract it hands back only a small thumbnail in the result extras;
        // the library instead has the camera write a full-size file of its own.
        cameraUri = copyImagesToPublicGalleryFolder ? newGalleryEntry(context, video) : null;
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private Uri newGalleryEntry(Context context, boolean video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ei_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String base = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, base + "/" + folderName);
        }
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(table, values);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                     DefaultCallback callbacks) {
        if (requestCode != REQ_CHOOSER && requestCode != REQ_CAMERA_IMAGE && requestCode != REQ_CAMERA_VIDEO) return;
        ContentResolver resolver = activity.getContentResolver();
        Uri output = cameraUri;
        cameraUri = null;

        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        MediaSource source;
        if (requestCode == REQ_CAMERA_VIDEO) source = MediaSource.CAMERA_VIDEO;
        else if (requestCode == REQ_CHOOSER && !uris.isEmpty() && !uris.contains(output)) source = MediaSource.GALLERY;
        else source = MediaSource.CAMERA_IMAGE;

        if (resultCode != Activity.RESULT_OK) {
            if (output != null) resolver.delete(output, null, null);
            callbacks.onCanceled(source);
            return;
        }
        try {
            if (source == MediaSource.GALLERY) {
                if (output != null) resolver.delete(output, null, null);
            } else if (uris.isEmpty() && output != null) {
                uris.add(output);
            }
            File dir = new File(activity.getCacheDir(), "EasyImage");
            dir.mkdirs();
            List<MediaFile> files = new ArrayList<>();
            for (Uri uri : uris) {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
                if (extension == null) extension = source == MediaSource.CAMERA_VIDEO ? "mp4" : "jpg";
                File file = new File(dir, "ei_" + System.currentTimeMillis() + "_" + files.size() + "." + extension);
                try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    if (in == null) throw new IOException("Cannot read " + uri);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                }
                files.add(new MediaFile(file));
            }
            // A camera given no output place returns only a thumbnail bitmap.
            Bitmap thumbnail = files.isEmpty() && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
            if (thumbnail != null) {
                File file = new File(dir, "ei_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                files.add(new MediaFile(file));
            }
            if (files.isEmpty()) throw new IOException("No media was returned");
            callbacks.onMediaFilesPicked(files.toArray(new MediaFile[0]), source);
        } catch (Throwable error) {
            callbacks.onImagePickerError(error, source);
        }
    }

    public static class Builder {
        private boolean copyImagesToPublicGalleryFolder;
        private String folderName = "EasyImage";
        private boolean allowMultiple;

        public Builder(Context context) {
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            copyImagesToPublicGalleryFolder = copy;
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
