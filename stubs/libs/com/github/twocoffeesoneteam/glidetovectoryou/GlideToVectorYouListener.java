// Stand-in for GlideToVectorYou (not served): the listener the app hands to a load.
package com.github.twocoffeesoneteam.glidetovectoryou;

public interface GlideToVectorYouListener {
    void onLoadFailed();

    void onResourceReady();
}
