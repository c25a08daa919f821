/*
 * Volley error for a 400 response whose status is false; ApiRequest reports it as UpdateError.
 */
package com.caltavan.network;

import com.android.volley.VolleyError;

public class UpdateError extends VolleyError
{
  public UpdateError() {}
  
  public UpdateError(String message)
  {
    super(message);
  }
}
