package com.pingan.anydoor.sdk.module.login;

/**
 * The host shows its page that upgrades the login to the merged account.
 */
public interface IShowLoginUpgradeViewListener {
    void setUpgradeLogin();
}
