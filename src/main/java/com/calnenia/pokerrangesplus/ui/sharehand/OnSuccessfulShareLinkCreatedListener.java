/*
 * Callback that receives a created share link URL and its table image file.
 */
package com.calnenia.pokerrangesplus.ui.sharehand;

import java.io.File;

public interface OnSuccessfulShareLinkCreatedListener {

    void onEvent(String url, File image);

}
