package com.cyvotia.app845378.provider;

import android.content.Context;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.net.IDownloader;
import com.cyvotia.app845378.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Gets data from a url
 * 
 * @param <T> Return type
 * @param <P> Providable type
 * @param <R> Result type
 */
public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T, P, R> {
    private IDownloader downloader;

    public UrlDataProvider(IDownloader downloader){
        this.downloader = downloader;
    }
    
    @Override
    public void init(Context context) {
        downloader.init(context);
    }
    
    @Override
    public R getData(Context context, P providable, ICallback<?> callback){
        R result = createResult();
        
        String url = providable.getUrl();
        
        // The whole response is buffered in memory before parsing, so its size is limited by the
        // heap.
        byte[] memoryBuffer = null;
        //first download into memory
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            LogSystem.getLogger().info("Writing data to memory buffer");
            // The downloader's return value becomes the status code that decides whether parsing
            // happens.
            result.setResult(downloader.get(url, out, callback));
            memoryBuffer = out.toByteArray();
            LogSystem.getLogger().info("Data written to memory buffer");
        }finally{
    		if(out != null){
    			try {
					out.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
    		}
        }
        
        
        //only parse when the result flags say the data came from the download
        if((result.getResult() & Result.MASK) == Result.SUCCESS){
        	
            // Parsing happens only when the masked result is SUCCESS; a RESULT_FAIL code does not
            // parse.
            InputStream fin = new ByteArrayInputStream(memoryBuffer);
            try{
                loadFromStream(context, result, providable, fin);
                // On success the status keeps whatever the downloader or loadFromStream last set.
                return result;
            }catch(DOMException de){
                // Parse failures replace the status with a RESULT_FAIL code.
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(de);
            }catch(SAXException se){
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(se);
            }catch(ParserConfigurationException pe){
                // Parser configuration failures use the distinct code 0x10001111.
                result.setResult(0x10001111);
                ErrorHandler.handleException(pe);
            }catch(Exception e){
                // Any other exception is logged as a warning, not an error, and coded RESULT_FAIL_IO_ERROR.
                ErrorHandler.handleWarning("Connection failure " + providable.getUrl(), e);
                result.setResult(Result.RESULT_FAIL_IO_ERROR);
            }finally{
                if(fin != null){
                    try {
                        fin.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }
        
        // Reached when the status failed the check or parsing threw, so the result's data may be
        // unset.
        return result;
    }
    
    @Override
    public void destroy(Context context) {
        if(downloader != null) {
            downloader.destroy(context);
        }
    }
    
    /**
     * Called once per getData; the returned object's status is overwritten by the download.
     */
    public abstract R createResult();
    
    public abstract boolean isRemoveTempFileAfterDownload();
    
    /**
     * Reads the buffered bytes; any exception thrown here becomes a status code instead of
     * propagating.
     */
    public abstract void loadFromStream(Context context, R result, P providable, InputStream in) throws Exception;

    public abstract File getLocalTempFileForDownload(Context context, P providable);
}
