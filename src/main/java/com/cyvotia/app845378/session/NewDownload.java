/*
 * A download session that is sent once: destroy marks it sent and saves it, after which shouldSend
 * returns false.
 */
package com.cyvotia.app845378.session;

import android.content.Context;

public class NewDownload extends Session
{
    public NewDownload()
    {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public boolean shouldSend()
    {
        return !data.containsKey("sent");
    }

    @Override
    public boolean destroy(Context context) throws Exception
    {
        data.put("sent", "true");
        save(context);
        return false;
    }
}
