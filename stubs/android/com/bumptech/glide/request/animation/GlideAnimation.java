// Stand-in for Glide 3's GlideAnimation: the type handed to targets with each delivered resource.
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
