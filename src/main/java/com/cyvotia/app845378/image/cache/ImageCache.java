/*
 * Configures a time-limited async cache of ImageCacheRef entries keyed by string. The constructor
 * takes its capacities from SystemConfig, and init sets the default TTL, the byte limit and the
 * reap cycle. Each put links the ref back to this cache so the ref can reach getImageProvider when
 * it loads.
 */
package com.cyvotia.app845378.image.cache;

import android.content.Context;

import com.cyvotia.app845378.cache.async.AsyncTTLCache;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.image.provider.ImageProvider;
import com.cyvotia.app845378.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef>
{
    public ImageCache(Context context)
    {
        super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1), SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }
    
    private ImageProvider imageProvider;
    
    @Override
    public final void init(Context context)
    {
        super.init(context);
        
        // Defaults to 1000*60*10 = 600000 when the property is absent.
        this.setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", (1000 * 60) * 10));
        
        // Both branches default to 5242880 bytes (5 * 1024 * 1024) but read separate keys, so
        // external storage can be given its own limit.
        if (StorageUtils.isExternalStorageAvailable())
            this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880));
        else
            this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880));
        
        this.setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 1000 * 60));
    }
    
    public final ImageProvider getImageProvider()
    {
        return imageProvider;
    }
    
    public final void setImageProvider(ImageProvider imageProvider)
    {
        this.imageProvider = imageProvider;
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object) {
        // Without this link, a ref not built by ImageCacheRefFactory would fail in
        // loadFromProvider, which dereferences cache.
        object.setCache(this);
        return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object, long ttl) {
        object.setCache(this);
        return super.put(strKey, object, ttl);
    }
}
