/*
 * Base for the API classes: keeps the context and error callback through RequestContext and
 * decorates each ApiRequest with shared headers and, when logged in, an auth token.
 */
package app.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.caltavan.network.ApiRequest;
import com.caltavan.network.ErrorCallback;
import com.caltavan.network.RequestContext;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

public class BaseApi extends RequestContext {
    public BaseApi(Context context, ErrorCallback errorCallback) {
        super(context, errorCallback);
    }

    /**
     * No token is added when nobody is logged in; otherwise the stored account's name is used as
     * the token.
     */
    void addAuthParams(ApiRequest request) {
        if (AccountUtils.getInstance(getContext()).isLoggedIn()) {
            request.setAuthToken(AccountUtils.getInstance(getContext()).getAccount().getName());
        }
    }

    protected void addCommonParams(ApiRequest request) {
        try {
            request.getHeaders().put("new_app", "true");
            request.getHeaders().put("lang", AccountUtils.getInstance(getContext()).getLanguage());
            request.getHeaders().put("city", AccountUtils.getInstance(getContext()).getCountryCode());
            request.getHeaders().put("version", "4.2.1");
            request.getHeaders().put("os", "android");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }
}
