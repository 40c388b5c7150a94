package com.core.cbx.util;

import com.core.cbx.data.exception.DataException;

import java.io.File;

/**
 * System files: each id has its own folder under a base folder.
 */
public final class SystemFileUtil {

    private SystemFileUtil() {
    }

    /**
     * The file of that name in the system file's folder, which is made when missing so that a
     * file written there is found again.
     */
    public static File getFile(String sysFileId, File baseFolder, String fileName) throws DataException {
        File folder = new File(baseFolder, sysFileId);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new DataException("110054", "Cannot make the folder " + folder.getAbsolutePath());
        }
        return new File(folder, fileName);
    }
}
