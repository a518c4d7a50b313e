// Stand-in for Glide 3's DiskCacheStrategy: the two strategies the app chooses between.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /** Keep only the transformed result on disk. */
    RESULT,
    /** Keep nothing on disk. */
    NONE
}
