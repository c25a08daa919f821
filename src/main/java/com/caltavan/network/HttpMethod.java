/*
 * HTTP verbs that ApiRequest maps to Volley's method constants.
 */
package com.caltavan.network;

public enum HttpMethod
{
  Get,  Post,  Put,  Delete;
}
