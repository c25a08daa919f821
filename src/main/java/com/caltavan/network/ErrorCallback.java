/*
 * Receives a failure category and a message, which is null for network errors.
 */
package com.caltavan.network;

public interface ErrorCallback
{
  void onError(ErrorType type, String message);
}
