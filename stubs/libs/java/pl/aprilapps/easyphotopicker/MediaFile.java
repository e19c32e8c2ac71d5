// Stand-in for EasyImage (pl.aprilapps.easyphotopicker) MediaFile: a picked photo or video, copied to a local file.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {

    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
