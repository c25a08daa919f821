package com.caltavan.network;

import org.json.JSONException;

/**
 * Turns the "data" string of a successful response into T.
 */
public abstract interface ResponseParser<T>
{
  public abstract T parse(String paramString)
    throws JSONException;
}
