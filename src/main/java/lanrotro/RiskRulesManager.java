/*
 * Downloads, stores and evaluates risk rules that decide whether the device should be treated as
 * blocked. A background Runnable fetches the rules from a configured URL and stores the inner
 * "rule" object in SecurePreferences. Later calls parse that stored JSON into Rule and Factor
 * objects. For each factor type they probe the live device through profile, hosts, integrity and
 * network checks. OR rules are evaluated before AND rules, and the factors that triggered a block
 * are kept in a shared map that callers can read afterwards. Errors during the download go to an
 * optional ErrorListener. Parse and evaluation errors are only logged.
 */
package lanrotro;

import device.info.CommonUtils;

import app.pinning.ServerConnector;

import android.content.Context;

import device.security.DeviceProfile;

import app.auth.client.ErrorListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.teldalix.dsb.application.entities.Characteristic;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;
import net.teldalix.dsb.application.exceptions.FailedToRetrieveRiskRules;
import net.teldalix.dsb.connection_protector.entities.Factor;
import net.teldalix.dsb.connection_protector.entities.FactorType;
import net.teldalix.dsb.connection_protector.entities.RiskRulesStatus;
import net.teldalix.dsb.connection_protector.entities.Rule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import secure.SecurePreferences;

import app.hosts.guard.HostsFileGuard;

import app.integrity.AppIntegrityChecker;

import device.DebugLogger;

import device.StackUtils;

import device.security.DeviceSecurityGuard;

import device.security.FaceDownPreferences;

import renlevo.EventReporter;

public class RiskRulesManager {

    private final Context context;
    private final Object lock = this;
    private final SecurePreferences storage;
    private final ServerConnector connector;
    private final HostsFileGuard pharmingChecker;
    private String riskRulesUrl = null;
    private ErrorListener listener = null;
    /**
     * Holds the triggering factors from the latest isBlockedByRules call. It is null until that
     * method first runs and is replaced by a new map on each call.
     */
    private Map<String, Boolean> factorStates;

    public RiskRulesManager(Context context) {
        this.context = context;
        this.storage = new SecurePreferences(context);
        this.connector = new ServerConnector(context);
        this.pharmingChecker = new HostsFileGuard(context);
    }

    /**
     * Maps each characteristic name to true only when its state is exactly 1. A later duplicate
     * name overwrites an earlier one.
     */
    private Map<String, Boolean> buildStateMap(List<Characteristic> states) {
        Map<String, Boolean> stateMap = new HashMap<>();
        for (Characteristic characteristic : states) {
            stateMap.put(characteristic.getName(), characteristic.getState() == 1);
        }
        return stateMap;
    }

    /**
     * Expects a response shaped like {"rule":{"analyticsRules":[...]}} and stores only the inner
     * object. Null or empty input throws before anything is written.
     */
    private void saveRiskRules(String rules) throws FailedToRetrieveRiskRules, IOException {
        if (rules == null || rules.equals("")) {
            throw new FailedToRetrieveRiskRules("Error download Risk Rules");
        }
        try {
            JSONObject json = new JSONObject(rules);
            json = json.getJSONObject("rule");
            storage.writeValue("RiksRules", json.toString());

        } catch (JSONException e) {
            // Invalid JSON erases any previously stored rules. The finally block still records the
            // timestamp.
            storage.remove("RiksRules");
            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), e.getMessage(), true);
        } finally {
            String date = CommonUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
            storage.writeValue("DateRiskRules", date);
            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "Risk Rules saved", true);
        }
    }

    private void notifyError(DSBException e) {
        if (null != listener) listener.onError(e);
    }

    /**
     * Probes the current device for one factor type; true means that factor is present. A type the
     * switch does not list leaves the result false.
     */
    private boolean checkFactor(FactorType type) {
        boolean value = false;
        switch (type) {
            case DEBUG_MODE:
                value = DeviceProfile.getInstance(context).isAdbEnabled();
                break;
            case FACE_DOWN:
                value = FaceDownPreferences.getInstance(context).isFaceDown();
                break;
            case ROOT:
                value = DeviceProfile.getInstance(context).isDeviceRooted();
                break;
            case INSECURE_NETWORK:
                value = DeviceSecurityGuard.getInstance(context).isSecure();
                break;
            case EMULATOR:
                value = DeviceProfile.getInstance(context).isEmulator();
                break;
            case PHARMING_INFECTED:
                value = pharmingChecker.protectHosts(false);
                break;
            case APP_INTEGRITY:
                AppIntegrityChecker checker = new AppIntegrityChecker(context);
                value = checker.isMalicious();
                break;
        }
        if (value)
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "factor type:" + type.name() + " value = " + value, true);
        return value;
    }

    private String loadRiskRules() throws Exception {
        return (String) storage.readValue("RiksRules");
    }

    /**
     * Rebuilds the rule list from storage on each call. For example
     * {"analyticsRules":[{"operation":"OR","data":[{"type":"x","value":true}]}]} yields one Rule
     * holding one Factor. A JSON error partway through returns the rules already added, and a
     * missing store gives an empty list.
     */
    public List<Rule> getRules() {
        List<Rule> rules = new ArrayList<>();
        try {
            String riskRulesString = loadRiskRules();
            if (riskRulesString != null && !riskRulesString.isEmpty()) {
                JSONArray jsonArray = new JSONObject(riskRulesString).getJSONArray("analyticsRules");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rule = jsonArray.getJSONObject(i);
                    JSONArray factorsArray = rule.getJSONArray("data");
                    Rule r = new Rule();
                    r.setOperation(rule.getString("operation"));
                    List<Factor> factors = new ArrayList<>();
                    for (int j = 0; j < factorsArray.length(); j++) {
                        JSONObject factor = factorsArray.getJSONObject(j);
                        Factor f = new Factor();
                        f.setType(factor.getString("type"));
                        f.setValue(factor.getBoolean("value"));
                        factors.add(f);
                    }
                    r.setData(factors);
                    rules.add(r);
                }
            }
        } catch (JSONException e) {
            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), e.getMessage(), true);
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "Risk Rules Not Found", true);
        }
        return rules;
    }

    /**
     * Read only when the download task runs, so it must be set before run, not before
     * createDownloadTask.
     */
    public void setRiskRulesUrl(String url) {
        this.riskRulesUrl = url;
    }

    /**
     * Returns the live field without copying it, so it reflects whichever rule evaluation ran
     * last.
     */
    public Map<String, Boolean> getFactorStates() {
        return factorStates;
    }

    public boolean isRiskRulesSaved() {
        boolean ret = false;
        try {
            String riskRules = loadRiskRules();
            ret = riskRules != null && !riskRules.isEmpty();
            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "is Risk Rules saved: " + ret, true);
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "Get Data Failed" + ret, true);
        }
        return ret;
    }

    /**
     * The task does no work when it is created. When it runs, it does nothing if no URL has been
     * set by then.
     */
    public Runnable createDownloadTask() {
        DebugLogger.getInstance().log(this.lock, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Get Risk Rules", true);
        return new Runnable() {
            @Override
            public void run() {
                if (riskRulesUrl != null) {
                    HttpURLConnection connection = null;
                    try {
                        connection = connector.openVersionedConnection(riskRulesUrl);
                        // Any status other than 200 throws, and the multi-catch below logs it and
                        // reports it to the listener.
                        if (connection.getResponseCode() != 200) {
                            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "Error download Risk Rules", true);
                            throw new FailedToRetrieveRiskRules("Error download Risk Rules");
                        }
                        String response = CommonUtils.readResponse(connection);
                        saveRiskRules(response);
                    } catch (DSBServerAuthenticationFailed e) {
                        DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "Authentication with DSB server failed", true);
                        notifyError(e);
                    } catch (IOException e) {
                        DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "DSB Server error: " + e.getMessage(), true);
                        // I/O failures are wrapped so the listener only ever receives DSBException
                        // subtypes.
                        notifyError(new FailedToRetrieveRiskRules(e.getMessage()));
                    } catch (ConnectionToDSBServerCannotBeEstablished | FailedToRetrieveRiskRules e) {
                        DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), e.getMessage(), true);
                        notifyError(e);
                    } finally {
                        // Disconnects on every path, including when opening or reading fails.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        };
    }

    /**
     * Probes all seven factor types regardless of the stored rules, encoding each result as 1 or
     * 0.
     */
    public List<Characteristic> collectCharacteristics() {
        List<Characteristic> characteristics = new ArrayList<>();
        DeviceProfile profile = DeviceProfile.getInstance(context);
        FaceDownPreferences preferences = FaceDownPreferences.getInstance(context);
        DeviceSecurityGuard deviceSecurityGuard = DeviceSecurityGuard.getInstance(context);

        characteristics.add(new Characteristic(FactorType.ROOT, profile.isDeviceRooted() ? 1 : 0));
        characteristics.add(new Characteristic(FactorType.DEBUG_MODE, profile.isAdbEnabled() ? 1 : 0));
        characteristics.add(new Characteristic(FactorType.FACE_DOWN, preferences.isFaceDown() ? 1 : 0));
        characteristics.add(new Characteristic(FactorType.EMULATOR, profile.isEmulator() ? 1 : 0));
        characteristics.add(new Characteristic(FactorType.PHARMING_INFECTED, pharmingChecker.protectHosts(false) ? 1 : 0));
        characteristics.add(new Characteristic(FactorType.APP_INTEGRITY, new AppIntegrityChecker(context).isMalicious() ? 1 : 0));
        characteristics.add(new Characteristic(FactorType.INSECURE_NETWORK, deviceSecurityGuard.isSecure() ? 1 : 0));

        return characteristics;
    }

    /**
     * The rules are parsed again here for the report, separately from the parse inside
     * isBlockedByRules.
     */
    public boolean isSecure() {
        boolean blocked = isBlockedByRules();
        new EventReporter(context).reportDeviceState(blocked, getRules());
        DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(1), "The device is isSecureByRiskRules:" + !blocked, true);
        return !blocked;
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    // An OR rule blocks when any of its factors is present, an AND rule only when all of them are.
    public boolean isBlockedByRules() {
        // Any OR rule that fires wins before any AND rule is looked at. Within a firing OR rule,
        // every factor is still checked, so factorStates lists all present factors, e.g. ROOT
        // false and DEBUG_MODE true gives {DEBUG_MODE's type value: true}.
        boolean blockDevice = false;
        factorStates = new HashMap<>();
        try {
            // Rules are read through a separate instance over the same context, so this object's
            // factorStates is the only state touched.
            RiskRulesManager riskRulesManager = new RiskRulesManager(context);
            List<Rule> rules = riskRulesManager.getRules();
            if (rules != null) {
                for (Rule rule : rules) {
                    if (rule.getOperation().equals("OR")) {
                        for (Factor factor : rule.getData()) {
                            if (!rule.getData().isEmpty()) {
                                FactorType factorType = FactorType.getEnumValue(factor.getType());
                                boolean isFactorBlocked = checkFactor(factorType);
                                if (isFactorBlocked) {
                                    factorStates.put(factorType.geTypeValue(), isFactorBlocked);
                                    blockDevice = true;
                                }
                            }
                        }
                        if (blockDevice) {
                            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Blocking OR rule:" + factorStates.toString(), true);
                            return blockDevice;
                        }
                    }
                }
                for (Rule rule : rules) {
                    // Each AND rule starts as blocking and is cleared by its first absent factor.
                    // For example, ROOT present and EMULATOR absent stops the loop at EMULATOR,
                    // resets the map and moves on to the next rule.
                    if (rule.getOperation().equals("AND") && !rule.getData().isEmpty()) {
                        blockDevice = true;
                        for (Factor factor : rule.getData()) {
                            FactorType factorType = FactorType.getEnumValue(factor.getType());
                            boolean isFactorBlocked = checkFactor(factorType);
                            if (!isFactorBlocked) {
                                blockDevice = false;
                                // Discards the factors recorded for the failed AND rule so they do
                                // not leak into a later rule's report.
                                factorStates = new HashMap<>();
                                break;
                            }
                            if (isFactorBlocked) {
                                factorStates.put(factorType.geTypeValue(), isFactorBlocked);
                            }
                        }
                        if (blockDevice) {
                            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Blocking AND rule:" + factorStates.toString(), true);
                            return blockDevice;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unparseable operation or factor type, is logged, and the
            // flag is returned as it stood at that point.
            DebugLogger.getInstance().log(lock, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), e.getMessage(), true);
        }
        return blockDevice;
    }

    /**
     * Evaluating the rules rewrites factorStates, and the characteristic map then probes every
     * factor again independently of the rules.
     */
    public RiskRulesStatus getRiskRulesStatus() {
        RiskRulesStatus riskRulesStatus = new RiskRulesStatus();
        riskRulesStatus.setSecureByRiskRules(!isBlockedByRules());
        riskRulesStatus.setRiskRulesStatus(buildStateMap(collectCharacteristics()));
        DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(1), "Risk Rules Status" + riskRulesStatus.isSecureByRiskRules(), true);
        return riskRulesStatus;
    }

}
