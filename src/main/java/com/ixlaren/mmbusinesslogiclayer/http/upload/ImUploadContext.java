package com.ixlaren.mmbusinesslogiclayer.http.upload;

import com.ixlaren.api.Initializer;
import com.ixlaren.mmbusinesslogiclayer.http.SimpleFileInfo;
import com.ixlaren.mmbusinesslogiclayer.utils.FileSupport;
import com.ixlaren.resource.model.ImUpload;
import com.ixlaren.resource.model.UlType;

/**
 * An upload of a local file to the IM file server. The file's name, extension, md5 and length
 * (a size below 0 means the file's own) are read from the path; the initializers fill the rest.
 */
public class ImUploadContext implements UploadCategory<ImUpload> {

    private final ImUpload upload;
    private UlType ulType;

    public ImUploadContext(String path, long size) {
        SimpleFileInfo info = FileSupport.parseFile(path, null);
        String name = info != null ? info.getFileName() : null;
        String ext = info != null ? info.getFileType() : null;
        long length = size >= 0 ? size : (info != null ? info.getLength() : 0);
        this.upload = new ImUpload(path, name, ext, length, FileSupport.force2getFileMd5(path));
    }

    public ImUploadContext initializeObj(Initializer<ImUpload> initializer) {
        initializer.initialize(upload);
        return this;
    }

    public ImUploadContext initializeContext(Initializer<ImUploadContext> initializer) {
        initializer.initialize(this);
        return this;
    }

    /**
     * What the upload is for.
     */
    public ImUploadContext ulType(UlType ulType) {
        this.ulType = ulType;
        return this;
    }

    public ImUpload getUpload() {
        return upload;
    }

    @Override
    public Category getCategory() {
        return Category.IM;
    }
}
