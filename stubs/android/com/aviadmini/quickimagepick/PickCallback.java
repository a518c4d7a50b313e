// Stand-in for QuickImagePick's PickCallback: receives the outcome of a pick. type is the request type set with withRequestType.
package com.aviadmini.quickimagepick;

import android.net.Uri;

import java.util.ArrayList;

public interface PickCallback {

    void onImagePicked(PickSource source, int type, Uri imageUri);

    void onMultiImagePicked(PickSource source, int type, ArrayList<Uri> imageUris);

    void onError(PickSource source, int type, String message);

    /** source is null when it is not known which source the user backed out of. */
    void onCancel(PickSource source, int type);
}
