package com.cyvotia.app845378.provider;

/**
 * Input to a data provider; a url is the only thing required.
 */
public interface IProvidable {
    /**
     * Get url to download data
     */
    public String getUrl();
}
