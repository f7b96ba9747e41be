package com.vellalia.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The user id of this install: made once and kept, so that every login sends the same code.
 */
public class IDUtil {

    public static String getUserId(Context context) {
        String userId = SPUtil.getStringSP(context, "user_id");
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            SPUtil.setStringSP(context, "user_id", userId);
        }
        return userId;
    }
}
