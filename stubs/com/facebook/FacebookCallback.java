// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): hears how a Facebook operation ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
