/*
 * Shared lookup over the authentication factors of a container's service definition, matching a
 * factor by comparing its code with each definition's id.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.didm_auth.common.registration.payload.response.AdditionalDefinition;
import com.selrelix.didm_auth.common.registration.payload.response.Definition;

import renlevo.AuthenticationFactor;

abstract class AuthenticationFactorBase   {




    /**
     * Returns the first match, or AdditionalDefinition.EMPTY when none matches, so callers never
     * get null from this lookup.
     */
    protected AdditionalDefinition findAuthenticationFactor(AccountContainer container, AuthenticationFactor factor) {

        for (AdditionalDefinition f: container.getServiceDefinition().getAuthenticationFactors()){
            if(factor.getCode()==f.getId()) {
                return f;
            }
        }
        return AdditionalDefinition.EMPTY;

    }


    /**
     * Replaces the definition of the first matching factor only; with no match nothing changes.
     */
    protected void setAuthenticationFactorDefinition(AccountContainer container, AuthenticationFactor factor, Definition d) {

        for (AdditionalDefinition f: container.getServiceDefinition().getAuthenticationFactors()){
            if(factor.getCode()==f.getId()) {
                f.setDefinition(d);
                break;
            }
        }
    }

}
