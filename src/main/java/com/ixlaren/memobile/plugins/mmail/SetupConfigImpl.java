/*
 * Supplies the disk root directory from FileSupport and the current user id from TempStatus, read
 * afresh on each call.
 */
package com.ixlaren.memobile.plugins.mmail;

import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;
import com.ixlaren.mmbusinesslogiclayer.utils.FileSupport;

public class SetupConfigImpl {

    public String diskRootPath() {
        return FileSupport.get().getRootDir();
    }

    public String userId() {
        return TempStatus.get().getUserId();
    }

}
