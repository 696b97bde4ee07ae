/*
 * Stores a FilePersistable in the app's private internal files directory under prefix plus
 * filename, opened through the Context file APIs.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable
{
	
	/**
	 * Defaults to empty, so the one-argument constructor uses the bare filename.
	 */
	private String prefix = "";
	private String filename;
	private File path;

	public InternalStoragePersistable(String filename)
	{
		this.filename = filename;
	}
	
	public InternalStoragePersistable(String filename, String prefix)
	{
		this.prefix = prefix;
		this.filename = filename;
	}

	protected OutputStream getOut(Context context) throws IOException 
	{

		// MODE_PRIVATE replaces any existing file, so each save rewrites it whole.
		return context.openFileOutput(prefix + filename, Context.MODE_PRIVATE);
		
	}

	protected InputStream getIn(Context context) throws IOException 
	{
		
		return context.openFileInput(prefix + filename);

		
	}

	public boolean destroy(Context context) throws Exception 
	{
		File f = getFilePath(context);
		if(f.exists()) 
			return f.delete();
		else
			return false;
	}
	
	public final File getFilePath(Context context) 
	{
		if(path == null)
		{
			// Built from getFilesDir, the directory openFileOutput writes to, so exists and
			// destroy see the same file; cached after the first call.
			path = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + prefix + filename);
		}
		return path;
	}
	
	public final String getName()
	{
		return filename;
	}

	public boolean exists(Context context)
	{
		return getFilePath(context).exists();
	}

}
