/*
 * Final step of the setupAccount chain. When the silent token succeeds, it sets IS_LOGIN_KEY to
 * true in the manager's preferences, and on failure it only logs. Its superclass gets its
 * enclosing instance from the parent's manager.
 */
package com.velralio.smartdeviceconnector.model.util;

class SetupRetryCallback extends GraphAuthManager.TokenCallback
{
    final SetupAccountCallback  parent;

    SetupRetryCallback(final SetupAccountCallback parent)
    {
        parent.manager.super();
        this.parent = parent;
    }

    @Override
    public void onSuccess()
    {
        GraphAuthManager.LOG.debug("CHECK: setupAccount() acquireTokenSilentAsync -> onSuccess()");

        parent.manager.preferences.edit().putBoolean(GraphAuthManager.IS_LOGIN_KEY, true).apply();
    }

    @Override
    public void onFailure()
    {
        GraphAuthManager.LOG.error("CHECK: setupAccount() acquireTokenSilentAsync -> onFailure()");
    }
}
