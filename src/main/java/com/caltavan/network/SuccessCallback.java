/*
 * Receives the parsed data and the server's message when the status is true.
 */
package com.caltavan.network;

public interface SuccessCallback<T, S>
{
  void onSuccess(T data, S message);
}
