/*
 * Accepts names that start with "session_" other than exactly "session_download"; a name such as
 * "session_download2" still passes, since only the whole name is compared.
 */
package com.cyvotia.app845378.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Files of queued sessions: "session_" plus the session id. The download record is left out: it
 * stays on disk as the marker that the download was recorded, and SessionSystem queues it itself
 * until it is sent.
 */
public class SessionFileFilter implements FileFilter
{
    public boolean accept(File file)
    {
        String name = file.getName();
        return name.startsWith("session_") && !name.equals("session_download");
    }
}
