/*
 * Builds ImageCacheRef entries for a key. The key becomes the ref's url, and the thumbnail size
 * comes from SystemConfig with 100 by 100 as the fallback. Each ref is linked to the ImageCache
 * given at construction so provider loads can reach its ImageProvider.
 */
package com.cyvotia.app845378.image.cache;

import com.cyvotia.app845378.cache.ICacheableFactory;
import com.cyvotia.app845378.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef>
{
    private ImageCache imageCache;
    
    public ImageCacheRefFactory(ImageCache imageCache)
    {
        this.imageCache = imageCache;
    }

    @Override
    public ImageCacheRef create(String key)
    {
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(key);
        ref.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
        ref.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
        ref.setCache(imageCache);
        return ref;
    }
}
