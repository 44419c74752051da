/*
 * Registers a code against an account by filling a relative path template and asking the server
 * broker to hit it, returning false only when the broker throws NoServerContentException.
 */
package com.calnenia.pokerrangesplus.fileupload;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.GtoRangesPlusFileUploadServerBroker;
import com.calnenia.pokerrangesplus.broker.NoServerContentException;

import java.text.MessageFormat;

public class FileUploadService {

    /**
     * MessageFormat puts accountId at {0} and code at {1}, so register passes them in that order
     * even though its own parameters list code first.
     */
    private static final String RELATIVE_PATH_TO_REGISTER = "qrcode/accountId/register?accountId={0}&code={1}";


    private final Context context;
    private final GtoRangesPlusFileUploadServerBroker broker;

    public FileUploadService(Context context) {
        this.context = context;
        this.broker = new GtoRangesPlusFileUploadServerBroker(context);
    }

    public boolean register(String code, String accountId) {
        try {
            this.broker.hitPath(MessageFormat.format(RELATIVE_PATH_TO_REGISTER, accountId, code));
            return true;
        } catch (NoServerContentException e) {
            return false;
        }
    }
}
