// Stand-in for Glide 3's BitmapPool: this stand-in keeps no pool of bitmaps to reuse.
package com.bumptech.glide.load.engine.bitmap_recycle;

public interface BitmapPool {
}
