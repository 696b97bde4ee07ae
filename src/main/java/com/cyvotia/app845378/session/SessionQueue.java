/*
 * Keeps sessions in a thread-safe FIFO queue and mirrors them to internal storage. save writes
 * each queued session, and restore rebuilds sessions from files matched by SessionFileFilter and
 * appends them. destroy deletes those files without touching the in-memory queue. A failure on one
 * session is passed to ErrorHandler and the loop goes on.
 */
package com.cyvotia.app845378.session;

import android.content.Context;

import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue
{
    private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

    /**
     * Returns the live queue, so callers can change it without the lock held by enqueue and
     * dequeue.
     */
    public final Queue<Session> getSessions()
    {
        return sessions;
    }

    public synchronized void enqueue(Session session)
    {
        sessions.add(session);
    }

    public synchronized Session dequeue()
    {
        // poll returns null when the queue is empty.
        return sessions.poll();
    }

    public final void save(Context context)
    {
        if(!sessions.isEmpty())
        {
            for(Session session : sessions)
            {
                try
                {
                    session.save(context);
                }
                catch(Exception e)
                {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final synchronized void restore(Context context)
    {
        File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
        if(files != null)
        {
            for(File file : files)
            {
                try
                {
                    // The file name is used as the id, through the constructor that adds no
                    // prefix.
                    Session session = new Session(file.getName());
                    LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");
                    session.restore(context);
                    // Restored sessions go after any already queued.
                    sessions.add(session);
                }
                catch(Exception e)
                {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final void destroy(Context context)
    {
        File filesDir = context.getFilesDir();
        if(filesDir != null)
        {
            File[] rfiles = filesDir.listFiles(new SessionFileFilter());
            if(rfiles != null)
            {
                for(File f : rfiles)
                {
                    f.delete();
                }
            }
        }
    }

    public final boolean isEmpty()
    {
        return sessions.isEmpty();
    }

    public int size()
    {
        return sessions.size();
    }
}
