/*
 * Builds the server URLs by joining string resources from the application context, returning null
 * where those resources are unavailable. Login and authenticate URLs start from base_url, the
 * validate URL from spa_server_base_url, and the forget-password link is a single resource used as
 * is.
 */
package com.prilalix.helper;

import android.content.res.Resources;

import com.prilalix.R;
import com.prilalix.PrilaLix;

public class UrlHelper {

    public String getForgetPasswordUrl() {
        Resources prilaLixResource = PrilaLix.getAppContext().getResources();
        String forgetPasswordLink = null;

        if (prilaLixResource != null) {

            forgetPasswordLink = prilaLixResource.getString(R.string.forget_password);
        }

        return forgetPasswordLink;
    }

    public String getLoginUrl() {
        Resources prilaLixResource = PrilaLix.getAppContext().getResources();
        String loginUrl = null;

        if (prilaLixResource != null) {

            // Plain concatenation adds no separator, so the resources must carry any slash between
            // base and path.
            loginUrl = prilaLixResource.getString(R.string.base_url)+
                    prilaLixResource.getString(R.string.login_url);
        }

        return loginUrl;
    }

    public String getValidateUrl() {
        Resources prilaLixResource = PrilaLix.getAppContext().getResources();
        String validateUrl = null;

        if (prilaLixResource != null) {

            validateUrl = prilaLixResource.getString(R.string.spa_server_base_url) +
                    prilaLixResource.getString(R.string.validate_url);
        }

        return validateUrl;
    }

    public String getSpaAuthenticateUrl() {
        // The cast requires the application context to be a PrilaLix instance.
        PrilaLix prilaLix = (PrilaLix) PrilaLix.getAppContext();
        Resources prilaLixResources = prilaLix.getResources();
        String spaAuthenticateUrl = null;

        if (prilaLixResources != null) {

            spaAuthenticateUrl = prilaLixResources.getString(R.string.base_url) +
                    prilaLixResources.getString(R.string.authenticate_url) +
                    prilaLix.getAppSettings().getAppToken();
        }

        return spaAuthenticateUrl;
    }
}
