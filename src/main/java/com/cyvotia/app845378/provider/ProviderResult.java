/*
 * Holds the int result code of a provider result; the code is 0 until setResult is called.
 */
package com.cyvotia.app845378.provider;

/**
 * Status code half of a provider result; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
