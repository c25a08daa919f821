package com.caltavan.network;

/**
 * Retry policy whose d() always answers false.
 */
public class NoRetryPolicy
  extends com.android.volley.c
{
  public NoRetryPolicy(int initialTimeout, int mMaxNumRetries, float mBackoffMultiplier)
  {
    super(initialTimeout, mMaxNumRetries, mBackoffMultiplier);
  }
  
  @Override
  protected boolean d()
  {
    return false;
  }
}
