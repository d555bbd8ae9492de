/* Stand-in for Google Play services' AccountPicker: builds the account-chooser Intent carrying the
 * caller's choices (not the real SDK). */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Packs each non-null choice into an Intent with the chooser action; null arguments are left out,
 * while the always-prompt flag is stored every time.
 */
public final class AccountPicker {
    /** Action of the chooser Intent. The chooser answers with AccountManager.KEY_ACCOUNT_NAME / KEY_ACCOUNT_TYPE. */
    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";
    public static final String EXTRA_SELECTED_ACCOUNT = "selectedAccount";
    public static final String EXTRA_ALLOWABLE_ACCOUNTS = "allowableAccounts";
    public static final String EXTRA_ALLOWABLE_ACCOUNT_TYPES = "allowableAccountTypes";
    public static final String EXTRA_ALWAYS_PROMPT_FOR_ACCOUNT = "alwaysPromptForAccount";
    public static final String EXTRA_DESCRIPTION_TEXT_OVERRIDE = "descriptionTextOverride";
    public static final String EXTRA_AUTH_TOKEN_TYPE = "authTokenType";
    public static final String EXTRA_ADD_ACCOUNT_REQUIRED_FEATURES = "addAccountRequiredFeatures";
    public static final String EXTRA_ADD_ACCOUNT_OPTIONS = "addAccountOptions";

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        if (selectedAccount != null) {
            intent.putExtra(EXTRA_SELECTED_ACCOUNT, selectedAccount);
        }
        if (allowableAccounts != null) {
            intent.putParcelableArrayListExtra(EXTRA_ALLOWABLE_ACCOUNTS, allowableAccounts);
        }
        if (allowableAccountTypes != null) {
            intent.putExtra(EXTRA_ALLOWABLE_ACCOUNT_TYPES, allowableAccountTypes);
        }
        intent.putExtra(EXTRA_ALWAYS_PROMPT_FOR_ACCOUNT, alwaysPromptForAccount);
        if (descriptionOverrideText != null) {
            intent.putExtra(EXTRA_DESCRIPTION_TEXT_OVERRIDE, descriptionOverrideText);
        }
        if (addAccountAuthTokenType != null) {
            intent.putExtra(EXTRA_AUTH_TOKEN_TYPE, addAccountAuthTokenType);
        }
        if (addAccountRequiredFeatures != null) {
            intent.putExtra(EXTRA_ADD_ACCOUNT_REQUIRED_FEATURES, addAccountRequiredFeatures);
        }
        if (addAccountOptions != null) {
            intent.putExtra(EXTRA_ADD_ACCOUNT_OPTIONS, addAccountOptions);
        }
        return intent;
    }
}
