package com.selrelix.didm_auth.common;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.push_auth.transaction.views.PushTransactionViewProperties;

/**
 * The common operations that need the full SDK: start-up, account URL, global config and the push
 * transaction view settings.
 */
public interface ApiConfigListener {

    void didInit();

    String getAccountURL(Account account);

    PushTransactionViewProperties getPushTransactionViewPropertiesInstance();

    void updateGlobalConfig(Account account);
}
