package com.cyvotia.app845378.cache.remote;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.cache.async.IAsyncCacheable;
import com.cyvotia.app845378.cache.store.AndroidCachePersistable;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.provider.IProvidable;
import com.cyvotia.app845378.systems.ConnectionSystem;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache entry for a URL. Its state goes through serialize and deserialize, so DiskCacheStore keeps
 * it on one line of the store file.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements IAsyncCacheable<String>, IProvidable
{
	
	protected int lastResult = Result.RESULT_NEW;
	protected int attempts = 0;
	protected String url;
	protected long lastTimeLoadedFromProvider = -1;
	
	@Override
	public String getUrl()
	{
		return url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	@Override
	public int getLastResult()
	{
		return lastResult;
	}
	
	public void setLastResult(int lastResult)
	{
		this.lastResult = lastResult;
	}
	
	/**
	 * The file name is the MD5 hash of the URL. AndroidCachePersistable caches the File on first
	 * use, so a later setUrl does not move it.
	 */
	public String getFileName()
	{
			
		return HashUtils.getMd5Hash(url);
		
	}
	
	/**
	 * A missing "result" or "lastTimeLoadedFromProvider" entry makes the parse throw. Inside
	 * DiskCacheStore.restore, that throw purges the whole store file.
	 */
	public void deserialize(Context context, Map<String, String> data)
	{
		
		lastResult = Integer.parseInt(data.get("result"));
		lastTimeLoadedFromProvider = Long.parseLong(data.get("lastTimeLoadedFromProvider"));
		url = data.get("url");
		
	}
	
	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);
	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);
	
	/**
	 * These keys must match the ones read back in deserialize.
	 */
	public Map<String, String> serialize(Context context)
	{

		Map<String, String> data = new HashMap<String, String>();
		data.put("result", String.valueOf(lastResult));
		data.put("url", url);
		data.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));
		return data;
	}

	/**
	 * Reads no file and always returns true, so onGet reports success for this class.
	 */
	public boolean restore(Context context) throws Exception
	{
		
		return true;
		
	}

	/**
	 * Local store first. Only the bits in Result.MASK choose the branch, plus an exact result of
	 * RESULT_SUCCESS_EXPIRED for an expired local copy.
	 */
	public <T> int loadData(Context context, ICallback<T> callback) 
	{
		
		int result = loadFromLocalStore(context, callback);
		
		if((result & Result.MASK) == Result.RESULT_FAIL)
		{
			
			result = doProviderLoad(context, callback);
			
			// The load time is stamped only when the masked provider result is SUCCESS.
			if((result & Result.MASK) == Result.SUCCESS)
			{
				lastTimeLoadedFromProvider = System.currentTimeMillis();
			}
			
		}
		else if(result == Result.RESULT_SUCCESS_EXPIRED)
		{
			
			// expired locally, try the provider
			LogSystem.getLogger().info(url + " has expired, force load from provider...");
			// If the provider fails, the local result is kept and the load time stays unchanged.
			int providerResult = doProviderLoad(context, callback);
			
			// if we could connect, use it,
			// otherwise use local
			if((providerResult & Result.MASK) == Result.SUCCESS)
			{
				lastTimeLoadedFromProvider = System.currentTimeMillis();
				result = providerResult;
			}
			
		}

		return result;
		
	}		
	
	private final <T> int doProviderLoad(Context context, ICallback<T> callback)
	{
		
		// When not connected, the provider is not called. RESULT_FAIL_NO_CONNECTION masks to
		// RESULT_FAIL, so this result never counts as a provider success.
		return SystemManager.getInstance().getConnectionSystem().getConnectionState().equals(ConnectionSystem.State.CONNECTED) ? loadFromProvider(context, callback) : Result.RESULT_FAIL_NO_CONNECTION;
		
	}
	
	public String getKey() 
	{

		return url;
		
	}
	
	public final int getAttempts()
	{
		return attempts;
	}
	
	public final void incrementAttempts()
	{
		attempts++;
	}

	public final long getLastTimeLoadedFromProvider() 
	{
		
		return lastTimeLoadedFromProvider;
		
	}


}
