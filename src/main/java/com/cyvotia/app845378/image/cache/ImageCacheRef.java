/*
 * Represents one cached remote image, holding only a thumbnail in memory while the full image
 * stays on disk at getFile. loadFromLocalStore and loadFromProvider each decode a full bitmap
 * briefly, record its dimensions, read or derive the thumbnail, write any missing file and then
 * recycle the full bitmap. save persists only the thumbnail, and isDataLoaded reports whether a
 * usable thumbnail is held. onRemove frees the thumbnail and, when destroying, deletes its file.
 * The owning ImageCache supplies the provider, so cache must be set before a provider load.
 */
package com.cyvotia.app845378.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.cache.remote.RemoteCachePersistable;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.image.provider.ImageProviderResult;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.ui.SafeBitmapDrawable;
import com.cyvotia.app845378.util.ImageUtils;
import com.cyvotia.app845378.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable
{
    /**
     * Set by ImageCacheRefFactory or ImageCache.put; loadFromProvider dereferences it without a
     * null check.
     */
    private ImageCache cache;
    
    private Bitmap thumbnail;
    
    private SafeBitmapDrawable thumbnailDrawable;
    
    /**
     * Width and height of the last full image decoded, whether it came from disk or from the
     * provider.
     */
    private Vector2D originalDimensions;
    
    private int thumbnailWidth = 100;
    
    private int thumbnailHeight = 100;
    
    /**
     * Decodes the full image from disk on every call and wraps it in a new drawable. Nothing is
     * kept, and the result is null when the file is missing or decoding failed.
     */
    public final SafeBitmapDrawable getImage(Context context)
    {
        Bitmap image = loadImage(context);
        
        if (image != null)
        {
            return new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
        }
        
        return null;
    }
    
    /**
     * Wraps the thumbnail lazily and reuses the wrapper until onRemove clears it or a reload
     * replaces the thumbnail.
     */
    public final SafeBitmapDrawable getThumbnail()
    {
        // With no thumbnail held, nothing is built and the existing field is returned as it is,
        // which is null after onRemove.
        if (thumbnail != null && (thumbnailDrawable == null || thumbnailDrawable.getBitmap() != thumbnail))
            thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
        
        return thumbnailDrawable;
    }
    
    /**
     * Reports IOException and OutOfMemoryError and swallows them, so callers see only null on
     * failure. A successful decode also updates originalDimensions.
     */
    private final Bitmap loadImage(Context context)
    {
        Bitmap image = null;
        File imageFile = getFile(context);
        if (imageFile.exists())
        {
            try
            {
                LogSystem.getLogger().info("Loading image from disk");
                image = ImageUtils.load(imageFile);
                setOriginalDimensions(image);
            }
            catch (IOException e)
            {
                ErrorHandler.handleException(e);
            }
            catch (OutOfMemoryError e)
            {
                ErrorHandler.handleException(e);
            }
        }
        return image;
    }
    
    @Override
    public synchronized boolean save(Context context) throws Exception
    {
        return this.saveThumbnail(context);
    }
    
    /**
     * Appends a suffix to the image path, e.g. /cache/abc becomes /cache/abc_thumb.
     */
    public File getThumbnailFile(Context context)
    {
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }
    
    /**
     * Returns false when no thumbnail is in memory, and true without writing when the file already
     * exists, so an existing thumbnail file is never overwritten.
     */
    private boolean saveThumbnail(Context context) throws IOException
    {
        if (thumbnail != null)
        {
            File thumbfile = getThumbnailFile(context);
            if (!thumbfile.exists())
            {
                OutputStream out = null;
                try
                {
                    if (thumbnail != null)
                    {
                        out = new FileOutputStream(thumbfile);
                        // PNG is lossless, so the quality argument 90 has no effect.
                        this.thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                    }
                    else
                        LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
                }
                finally
                {
                    if (out != null)
                    {
                        out.close();
                    }
                }
                
                return this.thumbnail != null;
            }
            
            return true;
        }
        else
            return false;
    }
    
    /**
     * An existing file counts as saved and a null image as not saved, so the full image is written
     * at most once.
     */
    private boolean saveImage(Context context, Bitmap image) throws IOException
    {
        boolean saved = false;
        File file = getFile(context);
        if (!file.exists())
        {
            if (image != null)
            {
                OutputStream out = null;
                try
                {
                    out = new FileOutputStream(file);
                    image.compress(Bitmap.CompressFormat.PNG, 90, out);
                    saved = true;
                }
                finally
                {
                    if (out != null)
                    {
                        out.close();
                    }
                }
            }
        }
        else
        {
            saved = true;
        }
        return saved;
    }
    
    @Override
    public boolean isDataLoaded(Context context)
    {
        // Only the thumbnail counts here, since the full image is never kept in memory.
        return this.thumbnail != null && !this.thumbnail.isRecycled();
    }
    
    @Override
    public synchronized boolean onRemove(Context context, boolean destroy)
    {
        // Nulling the field and the drawable after recycling keeps getThumbnail and isDataLoaded
        // from exposing a recycled bitmap.
        if (this.thumbnail != null)
        {
            this.thumbnail.recycle();
            this.thumbnail = null;
        }
        
        this.thumbnailDrawable = null;
        
        // Only the thumbnail file is deleted here; the full image file is left untouched by this
        // method.
        if (destroy)
        {
            File thumb = getThumbnailFile(context);
            
            if (thumb.exists())
                thumb.delete();
        }
        
        return super.onRemove(context, destroy);
    }
    
    /**
     * Result starts as success and changes only on failure. The full image is decoded even when a
     * thumbnail file exists, which refreshes originalDimensions. If the thumbnail file exists it
     * is read. If it is absent but the image is on disk, a thumbnail is derived and written. If
     * both are absent, the result is RESULT_FAIL_NOT_FOUND. The outer catches cover reading,
     * scaling and writing, because loadImage handles its own errors.
     */
    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback)
    {
        int result = Result.RESULT_SUCCESS_FILE;
        File thumbFile = getThumbnailFile(context);
        try
        {
            Bitmap image = loadImage(context);
            try
            {
                if (thumbFile.exists())
                {
                    this.thumbnail = ImageUtils.load(thumbFile);
                }
                else
                {
                    if (image == null)
                    {
                        result = Result.RESULT_FAIL_NOT_FOUND;
                    }
                    else
                    {
                        this.thumbnail = ImageUtils.getAsThumbnail(image, this.getThumbnailWidth(), this.getThumbnailHeight());
                        this.saveThumbnail(context);
                    }
                }
            }
            finally
            {
                if (image != null)
                {
                    // NOTE: The image only exists during this process so
                    // we don't actually hold onto it. Instead we recycle it
                    // here.
                    image.recycle();
                }
            }
        }
        catch (IOException e)
        {
            result = Result.RESULT_FAIL_IO_ERROR;
            ErrorHandler.handleException(e);
        }
        catch (OutOfMemoryError e)
        {
            result = Result.RESULT_FAIL_OUT_OF_MEMORY;
            ErrorHandler.handleException(e);
        }
        return result;
    }
    
    /**
     * Returns RESULT_FAIL_NO_PROVIDER when the cache has no provider. Otherwise it keeps the
     * provider's own result code and replaces it with RESULT_FAIL_IO_ERROR only when writing the
     * image or thumbnail fails. If the result holds no bitmap, that code comes back unchanged and
     * the thumbnail is not touched.
     */
    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback)
    {
        if (cache.getImageProvider() != null)
        {
            LogSystem.getLogger().info("Loading image from provider");
            ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
            int retVal = result.getResult();
            if (result.getData() != null)
            {
                Bitmap image = null;
                try
                {
                    image = result.getData();
                    if (image != null)
                    {
                        this.setOriginalDimensions(image);
                        try
                        {
                            // The full image is written before scaling, so a write failure leaves
                            // the thumbnail as it was.
                            this.saveImage(context, image);
                            this.thumbnail = ImageUtils.getAsThumbnail(image, this.getThumbnailWidth(), this.getThumbnailHeight());
                            this.saveThumbnail(context);
                        }
                        catch (IOException e)
                        {
                            retVal = Result.RESULT_FAIL_IO_ERROR;
                            ErrorHandler.handleException(e);
                        }
                    }
                }
                finally
                {
                    if (image != null)
                    {
                        // NOTE: The image only exists during this process so
                        // we don't actually hold onto it. Instead we recycle it
                        // here.
                        image.recycle();
                    }
                }
            }
            
            return retVal;
        }
        else
            return Result.RESULT_FAIL_NO_PROVIDER;
    }
    
    public final ImageCache getCache()
    {
        return cache;
    }
    
    /**
     * Protected, which also grants package access, so ImageCache and ImageCacheRefFactory can link
     * a ref to its cache.
     */
    protected final void setCache(ImageCache cache)
    {
        this.cache = cache;
    }
    
    public int getThumbnailWidth()
    {
        return thumbnailWidth;
    }
    
    public void setThumbnailWidth(int thumbnailWidth)
    {
        this.thumbnailWidth = thumbnailWidth;
    }
    
    public int getThumbnailHeight()
    {
        return thumbnailHeight;
    }
    
    public void setThumbnailHeight(int thumbnailHeight)
    {
        this.thumbnailHeight = thumbnailHeight;
    }
    
    /**
     * Creates a new Vector2D on first access, so callers never get null, even before any decode.
     */
    public final Vector2D getOriginalDimensions()
    {
        if (this.originalDimensions == null)
            this.originalDimensions = new Vector2D();
        
        return this.originalDimensions;
    }
    
    /**
     * A null image keeps the previous dimensions.
     */
    private final void setOriginalDimensions(Bitmap image)
    {
        if (image != null)
        {
            if (this.originalDimensions == null)
                this.originalDimensions = new Vector2D();
            
            this.originalDimensions.x = image.getWidth();
            this.originalDimensions.y = image.getHeight();
        }
    }
}
