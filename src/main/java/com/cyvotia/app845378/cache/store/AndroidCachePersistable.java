/*
 * Stores one cache entry as its own file in the app storage directory, named by getFileName. It
 * links cache callbacks to FilePersistable's save and restore: a put writes the file, a get
 * reloads it, and removal of the last entry deletes it. The streams that format reads and writes
 * come from getOut and getIn, which open the same file.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.cache.ICacheable;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable implements ICacheable<K>
{

	/**
	 * Resolved once by getFile and then reused, so later changes to getFileName do not move the
	 * file.
	 */
	private File file;
	
	public boolean destroy(Context context)
	{
		
		File f = getFile(context);
		if(f.exists()) 
			return f.delete();
		else
			return false;
		
	}
	
	public final File getFile(Context context) 
	{
		
		if(file == null) {
			
			File directory = getFilePath(context);
			file = new File(directory.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
			
		}
		
		return file;
		
	}
			
	public abstract String getFileName();
	
	public boolean exists(Context context)
	{
		
		File file = getFile(context);
		return file.exists();
		
	}
	
	protected final File getFilePath(Context c) 
	{
		
		return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(c).getAbsolutePath());
		
	}

	public long getSizeInBytes(Context context) 
	{
		
		File f = getFile(context);
		return f != null && f.exists() ? f.length() : 0L;
		
	}
	
	/**
	 * Deletes the file only when lastEntry is true; a missing file or a non-last removal both
	 * count as success.
	 */
	public boolean onRemove(Context context, boolean lastEntry)
	{
		if(lastEntry)
		{
			File file = getFile(context);
			if(file != null && file.exists())
			{
				LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Exceptions from save are passed to ErrorHandler and reported as false rather than thrown.
	 */
	public boolean onPut(Context context, K key) 
	{
		
		try
		{
			return save(context);
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);
			return false;
		}
		
	}

	public boolean onGet(Context context) 
	{
		
		try
		{
			return restore(context);
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);
			return false;
		}
		
	}
	
	protected OutputStream getOut(Context context) throws IOException 
	{
		
		return new FileOutputStream(getFile(context));

	}

	protected InputStream getIn(Context context) throws IOException 
	{
		
		return new FileInputStream(getFile(context));

		
	}
	
	
}
