/*
 * Failure categories that ApiRequest passes to ErrorCallback.onError.
 */
package com.caltavan.network;

public enum ErrorType
{
  NetworkError,  TimeOutError,  ParsingError,  ServerError,  AuthenticationError,  NoData,  UpdateError;
}
