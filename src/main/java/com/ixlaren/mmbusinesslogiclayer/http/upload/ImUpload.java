/*
 * Describes an IM upload of a local file. AddBuilder gathers the file's name, type, length and
 * MD5, the current ticket and mac, the upload type, target, description and a map of extras, and
 * build() copies them into the object, which exposes them only through getters. The extras map is
 * keyed by string and later puts under the same key replace earlier ones. Call order on the
 * builder therefore matters: file(...) writes the "resourceType" entry, so a later
 * resourceType(...), extra(...) or extras(...) with that key wins over it.
 */
package com.ixlaren.mmbusinesslogiclayer.http.upload;

import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmbusinesslogiclayer.http.SimpleFileInfo;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.statuscache.PermanentStatus;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;
import com.ixlaren.mmbusinesslogiclayer.utils.FileSupport;
import com.ixlaren.resource.ResourceType;
import com.ixlaren.resource.model.UlType;

import java.util.HashMap;
import java.util.Map;

public class ImUpload implements UploadCategory {

	private String md5;
	private String type;
	private String targetId;
	private String description;
	private String ticket;
	private String mac;
	private String filePath;
	private String fileName;
	private String fileType;
    private long length;
    private Map<String, Object> extra;

    /**
     * Scalar fields are copied from the builder, but the extras map is shared with it rather than
     * copied.
     */
    private ImUpload(AddBuilder builder) {
    	this.md5 = builder.md5;
    	this.type = builder.type;
    	this.targetId = builder.targetId;
    	this.description = builder.description;
    	this.ticket = builder.ticket;
    	this.mac = builder.mac;
    	this.filePath = builder.filePath;
    	this.fileName = builder.fileName;
    	this.fileType = builder.fileType;
    	this.length = builder.length;
    	this.extra = builder.extra;
    }

	@Override
    public Category getCategory() {
        return Category.IM;
    }

	public String getMd5() {
		return md5;
	}

	public String getType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getDescription() {
		return description;
	}

	public String getTicket() {
		return ticket;
	}

	public String getMac() {
		return mac;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getLength() {
		return length;
	}

	public String getFileType() {
		return fileType;
	}

	public Map<String, Object> getExtra() {
		return extra;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof ImUpload))
			return false;

		ImUpload imUpload = (ImUpload) o;
		// Every field takes part: length is compared as a primitive and all the others
		// null-safely, so two instances with the same nulls are equal.
		return length == imUpload.length
				&& (md5 != null ? md5.equals(imUpload.md5) : imUpload.md5 == null)
				&& (type != null ? type.equals(imUpload.type) : imUpload.type == null)
				&& (targetId != null ? targetId.equals(imUpload.targetId) : imUpload.targetId == null)
				&& (description != null ? description.equals(imUpload.description) : imUpload.description == null)
				&& (ticket != null ? ticket.equals(imUpload.ticket) : imUpload.ticket == null)
				&& (mac != null ? mac.equals(imUpload.mac) : imUpload.mac == null)
				&& (filePath != null ? filePath.equals(imUpload.filePath) : imUpload.filePath == null)
				&& (fileName != null ? fileName.equals(imUpload.fileName) : imUpload.fileName == null)
				&& (fileType != null ? fileType.equals(imUpload.fileType) : imUpload.fileType == null)
				&& (extra != null ? extra.equals(imUpload.extra) : imUpload.extra == null);
	}

	@Override
	public int hashCode() {
		int result = md5 != null ? md5.hashCode() : 0;
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (targetId != null ? targetId.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
		result = 31 * result + (mac != null ? mac.hashCode() : 0);
		result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
		result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
		// Folds the 64-bit length into 32 bits. For example, length 2^32+1 gives (2^32+1) ^ 1 =
		// 2^32, which casts to int 0.
		result = 31 * result + (int) (length ^ (length >>> 32));
		result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
		result = 31 * result + (extra != null ? extra.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ImUpload{" +
				"filePath='" + filePath + '\'' +
				", length=" + length +
				", fileType='" + fileType + '\'' +
				'}';
	}

    public static class AddBuilder {

		private String md5;
		private String type;
		private String targetId;
		private String description = "";
		/**
		 * Read once when the builder is created, not at build(), so a builder keeps the ticket and
		 * mac that were current at its creation.
		 */
		private String ticket = TempStatus.get().getTicket();
		private String mac = PermanentStatus.get().getMac();
		private String filePath;
	    private String fileName;
		private String fileType;
	    private long length;
	    private Map<String, Object> extra = new HashMap<>();

	    public AddBuilder file(String path, int msgType) {
	        this.filePath = path;
			// The default extension for the message type is passed to the parser along with the
			// path.
			SimpleFileInfo fileInfo = FileSupport.parseFile(path, MsgType.getDefaultExt(MsgType.create(msgType)));
			// When parsing yields null, fileName and fileType stay null and length stays 0, yet
			// the MD5 and the resource type below are still set.
			if (fileInfo != null) {
				this.fileName = fileInfo.getFileName();
				this.fileType = fileInfo.getFileType();
				this.length = fileInfo.getLength();
			}
			this.md5 = FileSupport.force2getFileMd5(path);
			// Stores the resource type mapped from this message type under the "resourceType"
			// extra key, overwriting any value already there.
			resourceType(PathManager.get().getResourceType(MsgType.create(msgType)));
			return this;
	    }

		public AddBuilder uploadType(String type) {
			this.type = type;
			return this;
		}

		public AddBuilder description(String description) {
			this.description = description;
			return this;
		}

		public AddBuilder targetId(String targetId) {
			this.targetId = targetId;
			return this;
		}

		public AddBuilder resourceType(ResourceType resourceType) {
			// Resource type and ulType live in the extras map rather than in fields, so they reach
			// the built object only through getExtra().
			return extra("resourceType", resourceType);
		}

		public AddBuilder ulType(UlType ulType) {
			return extra("ulType", ulType);
		}

		public AddBuilder extra(String key, Object value) {
			// A key that is already present is overwritten.
			extra.put(key, value);
			return this;
		}

	    public AddBuilder extras(Map<String, Object> extras) {
	        // Unlike CaUpload's extras(...), this merges into the current map: a null argument is
	        // ignored, and incoming keys overwrite existing ones, including "resourceType".
	        if (extras != null) {
				extra.putAll(extras);
			}
	        return this;
	    }

	    public ImUpload build() {
	        return new ImUpload(this);
	    }
    }
}
