package com.caltavan.network;

/**
 * Gets the parsed data and the server message.
 */
public abstract interface SuccessCallback<T, S>
{
  public abstract void onSuccess(T paramT, S paramS);
}
