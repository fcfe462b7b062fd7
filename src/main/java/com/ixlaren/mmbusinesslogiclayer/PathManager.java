package com.ixlaren.mmbusinesslogiclayer;

import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.resource.ResourceType;

import java.io.File;

/**
 * Where the business layer keeps its files: the root under the app's files directory, one
 * directory per signed-in user under it, and the logs that may be shared.
 */
public final class PathManager {

    private static final PathManager INSTANCE = new PathManager();

    private PathManager() {
    }

    public static PathManager get() {
        return INSTANCE;
    }

    public String getRootDir() {
        return mkdirs(new File(MMClient.get().app().getFilesDir(), "jim"));
    }

    /**
     * The directory of the signed-in user ("user.id" of the JimContext), "anonymous" before sign-in.
     */
    public String getUserRootDir() {
        String userId = InternalJim.getInstance().getInstance(JimContext.class).getAttribute("user.id", String.class);
        return mkdirs(new File(getRootDir(), userId == null ? "anonymous" : userId));
    }

    public String getSharableLogDir() {
        return mkdirs(new File(getRootDir(), "log"));
    }

    /**
     * Where the files of a message type are kept: images apart, everything else public.
     */
    public ResourceType getResourceType(MsgType msgType) {
        return msgType == MsgType.IMG ? ResourceType.ChatImg : ResourceType.Public;
    }

    private static String mkdirs(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
