package com.caltavan.network;

/**
 * Receives the error category and a message, which may be null for network errors.
 */
public abstract interface ErrorCallback
{
  public abstract void onError(ErrorType paramErrorType, String paramString);
}
