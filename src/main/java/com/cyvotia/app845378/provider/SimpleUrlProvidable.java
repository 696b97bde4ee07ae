package com.cyvotia.app845378.provider;

/**
 * For case when data is known by a url only and the only info needed is a url
 *
 */
public class SimpleUrlProvidable implements IProvidable{
    
    private String url;
    
    /**
     * The url is stored as given, with no null check.
     */
    public SimpleUrlProvidable(String url){
        this.url = url;
    }
    
    @Override
    public String getUrl() {
        return url;
    }

}
