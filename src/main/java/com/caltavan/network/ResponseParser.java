/*
 * Turns the envelope's data string into a typed result; a thrown JSONException is reported as
 * ParsingError.
 */
package com.caltavan.network;

import org.json.JSONException;

public interface ResponseParser<T>
{
  T parse(String data)
    throws JSONException;
}
