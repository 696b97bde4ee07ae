/*
 * Defines how a Session is delivered, with a boolean send result.
 */
package com.cyvotia.app845378.session;

import android.content.Context;

public interface ISessionTransport
{
    public boolean send(Context context, Session session) throws Exception;
}
