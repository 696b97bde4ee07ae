/*
 * Writes an object's serialize map to a stream as lines of Base64 key, colon and Base64 value, and
 * reads such lines back into deserialize. Subclasses supply the streams through getOut and getIn.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

import com.cyvotia.app845378.util.Base64;
import com.cyvotia.app845378.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable 
{

	protected static final String SPLITTER = "\\s*\\:\\s*";
	protected static final String DELIMITER = ":";
	
	/**
	 * Returns false only when getIn gives null; read and decode errors propagate, with the stream
	 * closed in finally.
	 */
	public boolean restore(Context context) throws Exception
	{

		boolean restored = false;
		InputStream in = null;
		try
		{
			in = getIn(context);
			if(in != null)
			{
				Map<String, String> data = new HashMap<String, String>();
				String[] ls = IOUtils.readLines(in);
				for(String l:ls)
				{
					// Each line is split on the colon, so a line lacking one fails on split[1].
					String[] split = l.split(FilePersistable.DELIMITER);
					data.put(Base64.decodeAsString(split[0]), Base64.decodeAsString(split[1]));
				}
				deserialize(context, data);
				restored = true;
			}
		}
		finally
		{
			if(in != null)
				in.close();
		}
		
		return restored;
		
	}
	
	/**
	 * Entries with null values are left out, so after a restore those keys are absent rather than
	 * null; returns true or throws.
	 */
	public boolean save(Context context) throws Exception
	{

		OutputStream out = null;
		try
		{
			out = getOut(context);
			Map<String, String> data = serialize(context);
			Set<String> keys = data.keySet();
			for(String key:keys)
			{
				String value = data.get(key);
				if(value != null)
				{
					out.write(Base64.encodeBytesToBytes(key.getBytes()));
					out.write(DELIMITER.getBytes());
					out.write(Base64.encodeBytesToBytes(value.getBytes()));
					out.write("\n".getBytes());
				}
			}
			out.flush();
		}
		finally
		{
			if(out != null)
				out.close();
		}
		
		return true;
		
	}
	
	public abstract boolean destroy(Context context) throws Exception;
	public abstract boolean exists(Context context);

	protected abstract OutputStream getOut(Context context) throws IOException;
	protected abstract InputStream getIn(Context context) throws IOException;
	

}
