/*
 * Saves a whole TTLCache to one file and rebuilds the cache from it, GZIP-compressed unless
 * compression is turned off. Each entry is one text line: the Base64 class name, a pipe, then
 * comma-separated Base64 key:value pairs from serialize. restore clears the cache, recreates each
 * entry by reflection, calls init then deserialize, and puts it under getKey; any failure deletes
 * the file. save first moves the old file to a _tmp name so it can be put back if writing fails.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

import com.cyvotia.app845378.cache.ICacheable;
import com.cyvotia.app845378.cache.TTLCache;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K,T>> implements ICacheStore<K, T, C> 
{
	
	private String filename;
	/**
	 * Must match how the file was written: restoring a plain file with GZIP on fails the header
	 * read and purges the file.
	 */
	private boolean compressed = true;
	
	/**
	 * Encoded fields are split on these, so they must not contain them; the pipe is escaped
	 * because split takes a regex.
	 */
	private final String classDelimiter = "|",
						 valueDelimiter = ":",
					  	 valuePairDelimiter = ","
					  	 ;
	
	public DiskCacheStore(String filename)
	{
		this.filename = filename;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void restore(Context context, C cache) throws Exception 
	{
		// Cleared first, so a missing or empty file leaves the cache empty.
		cache.clear();
		
		File cacheFile = getCacheFile(context);
		boolean purge = false;
		if(cacheFile != null && cacheFile.exists() && cacheFile.length() > 0)
		{
	    	InputStream fileIn = null;
	    	InputStream in = null;
	    	InputStreamReader r = null;
	    	BufferedReader reader = null;
			
	        try
	        {		        	
	    		fileIn = new FileInputStream(cacheFile);
	    		if(compressed)
	    		{
		    		in = new GZIPInputStream(fileIn);
	    		}
	    		else
	    		{
	    			in = fileIn;
	    		}
    			r = new InputStreamReader(in);
    			reader = new BufferedReader(r);
				
		        String line = reader.readLine();
		        
			    Map<String, String> cacheObjectData = new HashMap<String, String>();
			    // Reading stops at end of file or at the first blank line; later lines are
			    // ignored.
			    while (null != line && line.trim().length() > 0)
			    {		        
			        cacheObjectData.clear();
			        String[] lineSplit = line.split("\\" + classDelimiter);
			        String className = new String(Base64.decode(lineSplit[0]));
			        T object;
			        
					// The stored class needs an accessible no-argument constructor; init runs
					// before deserialize so the object is ready for the data.
					object = (T)Class.forName(className).newInstance();
			        object.init(context);
			        String[] objectSplit = lineSplit[1].split("\\" + valuePairDelimiter);
			        // only deserialize when there is data
			        if(objectSplit.length > 0)
			        {	
				        for(int i = 0; i < objectSplit.length; i++)
				        {
				        	// -1 keeps the empty value that save writes for a null one
				        	String[] pair = objectSplit[i].split("\\" + valueDelimiter, -1);
				        	cacheObjectData.put(new String(Base64.decode(pair[0])), new String(Base64.decode(pair[1])));
				        }
				        object.deserialize(context, cacheObjectData);
			        }
			        cache.put(object.getKey(), object);
			        line = reader.readLine();
			    }		
			}
    		catch(Exception e)
    		{
    			// Any read, decode or reflection failure marks the file for deletion and is still
    			// rethrown to the caller.
    			purge = true;
    			throw e;
    		}
	        finally
	        {
	            // Closing the GZIP stream also closes the file stream it wraps.
	            if(in != null)
	            	in.close();
	            else if(fileIn != null)
	            	fileIn.close();
	            if(purge)
				{
					LogSystem.getLogger().warn("Possible cache file corruption, purging cache");
					cacheFile.delete();
				}
	        }
		}
	}

	@Override
	public synchronized void save(Context context, C cache) throws Exception
	{
		Set<K> keys = cache.keySet();
		
		String cacheFilePath = getStorePath(context).getAbsolutePath();
		
		String cacheFileName = cacheFilePath + System.getProperty("file.separator") + filename;
		String tmpCacheFileName = cacheFileName + "_tmp";
		
		File cacheFile = null;
		File tmpCacheFile = null;
		
		OutputStream fileOut = null;
		OutputStream out = null;
		
		try
		{
			cacheFile = new File(cacheFileName);
			if(cacheFile.exists())
			{
				tmpCacheFile = new File(tmpCacheFileName);
				if(tmpCacheFile.exists())
				{
					if(!tmpCacheFile.delete())
					{
						throw new IOException("Could not delete temp file ["+tmpCacheFileName+"]");
					}
				}
				// Moving the old file aside rather than copying it means no complete store file
				// exists under the real name until the write ends.
				if(!cacheFile.renameTo(tmpCacheFile))
				{
					throw new IOException("Could not rename store file ["+cacheFileName+"] to temp file ["+tmpCacheFileName+"]");
				}
			}

    		// A new file is created here even when none existed before; in that case there is no
    		// _tmp to restore on failure.
    		fileOut = new FileOutputStream(cacheFile);
    		
    		if(compressed)
    		{
    			out = new GZIPOutputStream(fileOut);
    		}
    		else
    		{
    			out = fileOut;
    		}
			
        	StringBuilder line = new StringBuilder();
    		for(K key:keys)
    		{
    			T value = cache.get(key);
    			Set<String> valueKeys;
    			Map<String, String> dataValues;
    			// Null values are skipped and write no line.
    			if(value != null && value instanceof IPersistable)
    			{
    				dataValues = value.serialize(context);
    				valueKeys = dataValues.keySet();
    				int x = 0;
    				// For a value whose serialize returns {url=u, result=0}, the line is
    				// Base64(class name), '|', Base64(url), ':', Base64(u), ',', Base64(result),
    				// ':', Base64(0), with the pair order following the map's key set.
    				line.append(Base64.encodeBytes(value.getClass().getName().getBytes()));
    				line.append(classDelimiter);
	    			for(String valueKey:valueKeys)
	    			{
	    				if(x > 0)
	    					line.append(valuePairDelimiter);
	    				String dataValue = dataValues.get(valueKey);
	    				line.append(Base64.encodeBytes(valueKey.getBytes()));
	    				line.append(valueDelimiter);
	    				// A null value writes the key and colon only; restore reads it back as an
	    				// empty string.
	    				if(dataValue != null)
	    					line.append(Base64.encodeBytes(dataValue.getBytes()));
	    				x++;
	    			}
	    			// Lines end with the platform line separator, which readLine accepts on
	    			// restore.
	    			out.write(line.toString().getBytes());
	    			out.write(System.getProperty("line.separator").getBytes());
    			}
    			
    			// clear the string builder's buffer for the next entry
    			line.delete(0, line.length());

    		}
    		
    		// closed here, so that a failed final write of the compressed data reaches the catch
    		out.close();
		}
		catch(Exception e)
		{
			// put the previous store file back in place of the unfinished new one
			if(tmpCacheFile != null && cacheFile != null && tmpCacheFile.exists() && (!cacheFile.exists() || cacheFile.delete()))
				tmpCacheFile.renameTo(cacheFile);
			throw e;
		}
		finally
		{
    		if(out != null)
    			out.close();
    		else if(fileOut != null)
    			fileOut.close();
    		
    		// After a failure _tmp was moved back above; otherwise it is deleted here, so the old
    		// copy exists only while the write is in progress.
    		if(tmpCacheFile != null && tmpCacheFile.exists())
				tmpCacheFile.delete(); 	
		}
		
	}
	
	/**
	 * Deletes the store file without touching the in-memory cache.
	 */
	public synchronized void destroy(Context context)
	{
		File cacheFile = getCacheFile(context);
		if(cacheFile.exists())
		{
			cacheFile.delete();
		}
	}

	public abstract File getStorePath(Context context);
	
	/**
	 * Gives the same path save writes to, rebuilt on each call from getStorePath.
	 */
	public final File getCacheFile(Context context)
	{
		String cacheFilePath = getStorePath(context).getAbsolutePath();
		String cacheFileName = cacheFilePath + System.getProperty("file.separator") + filename;
		return new File(cacheFileName);
	}
	
	public final String getFilename()
	{
		return filename;
	}
	
	public final boolean isCompressed()
	{
		return compressed;
	}
	
	public final void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}
	

}
