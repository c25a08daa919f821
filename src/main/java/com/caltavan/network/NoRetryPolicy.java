/*
 * Keeps DefaultRetryPolicy's timeout and backoff settings but stops a failed request after its
 * first attempt, whatever retry count is passed in.
 */
package com.caltavan.network;

/**
 * Retry policy whose hasAttemptRemaining() always answers false.
 */
public class NoRetryPolicy
  extends com.android.volley.DefaultRetryPolicy
{
  public NoRetryPolicy(int initialTimeout, int mMaxNumRetries, float mBackoffMultiplier)
  {
    super(initialTimeout, mMaxNumRetries, mBackoffMultiplier);
  }
  
  @Override
  protected boolean hasAttemptRemaining()
  {
    return false;
  }
}
