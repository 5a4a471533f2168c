/*
 * Builds a RiskRulesBroke event from a rule list and a broke flag, both set through chained
 * setters. build attaches them to common info collected at build time and logs the creation.
 */
package app.protection.events;

import info.CommonInfoProvider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.connection_protector.entities.RiskRulesBroke;
import net.teldalix.dsb.connection_protector.entities.Rule;

/**
 * Risk rules broke factory
 */
public class RiskRulesBrokeFactory {

    private final Context context;

    /**
     * An empty list is used until setRules gets a non-null list.
     */
    private List<Rule> rules = new ArrayList<>();
    /**
     * The flag stays false unless setRulesBroke is called.
     */
    private boolean rulesBroke = false;
    private final Object lock = this;

    /** Set context */
    public RiskRulesBrokeFactory(Context context) {
        this.context = context;
    }

    /** Set risk rules */
    public RiskRulesBrokeFactory setRules(List<Rule> rules) {
        // A null list is ignored and the previous list is kept.
        if (rules != null) {
            this.rules = rules;
        }
        return this;
    }

    /** Set risk rules broke */
    public RiskRulesBrokeFactory setRulesBroke(boolean rulesBroke) {
        this.rulesBroke = rulesBroke;
        return this;
    }

    /** build risk rules broke event */
    public RiskRulesBroke build() {
        RiskRulesBroke event = new RiskRulesBroke(new CommonInfoProvider(context).collect());
        event.setRulesBroke(rulesBroke);
        event.setAnalyticsRules(rules);
        DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Create event Riskrules", true);
        return event;
    }
}
