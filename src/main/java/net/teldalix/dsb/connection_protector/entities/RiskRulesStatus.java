package net.teldalix.dsb.connection_protector.entities;

import java.util.Map;

/**
 * Whether the device meets the risk rules, and the state of every factor.
 */
public class RiskRulesStatus {

    private boolean secureByRiskRules;
    private Map<String, Boolean> riskRulesStatus;

    public boolean isSecureByRiskRules() {
        return secureByRiskRules;
    }

    public void setSecureByRiskRules(boolean secureByRiskRules) {
        this.secureByRiskRules = secureByRiskRules;
    }

    public Map<String, Boolean> getRiskRulesStatus() {
        return riskRulesStatus;
    }

    public void setRiskRulesStatus(Map<String, Boolean> riskRulesStatus) {
        this.riskRulesStatus = riskRulesStatus;
    }
}
