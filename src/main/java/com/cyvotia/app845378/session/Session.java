/*
 * Holds a timed session whose fields are flattened into a string map for internal-storage
 * persistence. start and stop stamp wall-clock times, with -1 meaning unset. serialize writes the
 * times and type into the shared data map, so keys that subclasses put there are saved too.
 * deserialize reads them back and falls back to OPEN for an unknown type name.
 */
package com.cyvotia.app845378.session;

import android.content.Context;

import com.cyvotia.app845378.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable
{
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private boolean running = false;
    private SessionType sessionType = SessionType.OPEN;
    /**
     * Shared with subclasses; serialize returns this same map rather than a copy.
     */
    protected final Map<String, String> data = new HashMap<String, String>();

    protected Session(String id)
    {
        super(id);
    }

    public Session(String id, SessionType sessionType)
    {
        super(id, "session_");
        this.sessionType = sessionType;
    }

    public Session(SessionType sessionType)
    {
        // The id is the lowercased type name followed by the current millisecond time, e.g. OPEN
        // at 1000 gives open1000.
        this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
    }

    @Override
    public Map<String, String> serialize(Context context)
    {
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());
        return data;
    }

    @Override
    public void deserialize(Context context, Map<String, String> data)
    {
        // Subclass keys such as "sent" are kept with the rest.
        this.data.putAll(data);
        // A missing key leaves -1; a non-numeric value makes parseLong throw.
        startTimeMS = data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS"));
        endTimeMS = data.get("endTimeMS") == null ? -1 : Long.parseLong(data.get("endTimeMS"));

        String sessionTypeStr = data.get("sessionType");
        if(sessionTypeStr != null)
        {
            try
            {
                sessionType = SessionType.valueOf(sessionTypeStr);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTimeMS()
    {
        return startTimeMS;
    }

    public final long getEndTimeMS()
    {
        return endTimeMS;
    }

    public void start()
    {
        startTimeMS = System.currentTimeMillis();
        // Clears any earlier end so a restarted session reads as open.
        endTimeMS = -1;
        running = true;
    }

    public void stop()
    {
        endTimeMS = System.currentTimeMillis();
        running = false;
    }

    public boolean isRunning()
    {
        return running;
    }

    public boolean shouldSend()
    {
        return true;
    }

    public SessionType getSessionType()
    {
        return sessionType;
    }
}
