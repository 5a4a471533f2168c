package com.selrelix.didm_auth.push_auth.compatibility;

/**
 * A TransactionInfoHandler for one protocol version of one kind of push message.
 */
public interface TransactionMapper extends TransactionInfoHandler {
}
