/*
 * First step of the setupAccount chain. After an account loads, it requests a silent token through
 * SetupRetryCallback, and it only logs on failure. The qualified manager.super() call supplies the
 * enclosing instance that the inner TokenCallback needs.
 */
package com.velralio.smartdeviceconnector.model.util;

class SetupAccountCallback extends GraphAuthManager.TokenCallback
{
    final GraphAuthManager manager;

    SetupAccountCallback(final GraphAuthManager manager)
    {
        manager.super();
        this.manager    = manager;
    }

    @Override
    public void onSuccess()
    {
        GraphAuthManager.LOG.debug("CHECK: setupAccount() -> onSuccess()");

        manager.acquireTokenAsync(new SetupRetryCallback(this));
    }

    @Override
    public void onFailure()
    {
        GraphAuthManager.LOG.error("CHECK: setupAccount() -> onFailure()");
    }

}
