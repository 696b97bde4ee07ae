/*
 * Kinds of session; UrlSessionTransport picks its endpoint by this value.
 */
package com.cyvotia.app845378.session;

public enum SessionType
{
    DOWNLOAD,
    OPEN
}
