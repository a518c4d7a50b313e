// Stand-in for QuickImagePick's PickSource: where a picked image came from.
package com.aviadmini.quickimagepick;

public enum PickSource {
    CAMERA,
    GALLERY,
    DOCUMENTS
}
