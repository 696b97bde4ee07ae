/*
 * Holds the data a provider fetched, with a settable status code.
 */
package com.cyvotia.app845378.provider;

public interface IProviderResult<T> {
    public T getData();
    
    public int getResult();
    public void setResult(int result);
}
