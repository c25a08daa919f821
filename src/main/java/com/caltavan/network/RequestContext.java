/*
 * Holds an Android context together with an error callback so both can be passed around as one
 * value; neither is checked for null.
 */
package com.caltavan.network;

import android.content.Context;

public class RequestContext
{
  private Context context;
  private ErrorCallback errorCallback;
  
  public RequestContext(Context context, ErrorCallback callback)
  {
    this.context = context;
    this.errorCallback = callback;
  }
  
  public Context getContext()
  {
    return this.context;
  }
  
  public ErrorCallback getErrorCallback()
  {
    return this.errorCallback;
  }
}
