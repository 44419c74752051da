/*
 * Supplies the shared filesystem JSON handler with the web_cache directory name, so cached
 * response bodies are saved, read and deleted by id under that directory.
 */
package com.calnenia.pokerrangesplus.broker.cache;

import android.content.Context;

import com.calnenia.pokerrangesplus.util.AbstractFilesystemJsonHandler;

public class WebCacheResponseBodyHandler extends AbstractFilesystemJsonHandler {
    public WebCacheResponseBodyHandler(Context baseContext) {
        super(baseContext);
    }

    @Override
    protected String getJsonDirectoryName() {
        return "web_cache";
    }

}
