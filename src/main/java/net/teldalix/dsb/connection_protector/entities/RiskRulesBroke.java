package net.teldalix.dsb.connection_protector.entities;

import java.util.List;

import net.teldalix.dsb.application.entities.CommonInformation;

/**
 * Event data sent when the device state is checked against the risk rules.
 */
public class RiskRulesBroke extends CommonInformation {

    private boolean rulesBroke;
    private List<Rule> analyticsRules;

    public RiskRulesBroke(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setRulesBroke(boolean rulesBroke) {
        this.rulesBroke = rulesBroke;
    }

    public void setAnalyticsRules(List<Rule> analyticsRules) {
        this.analyticsRules = analyticsRules;
    }
}
