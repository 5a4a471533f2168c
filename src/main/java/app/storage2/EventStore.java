/*
 * Stores Event records in the "events" table. Each row is tagged with its event type name in the
 * "eventType" column. On read, that name selects the class the JSON data is parsed into. Types
 * missing from the switch fall back to InformationData, so their subclass fields are not restored.
 */
package app.storage2;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.google.gson.Gson;

import net.teldalix.dsb.application.entities.CommonInformation;
import net.teldalix.dsb.application.entities.DSBRecord;
import net.teldalix.dsb.application.entities.Event;
import net.teldalix.dsb.application.entities.EventType;
import net.teldalix.dsb.application.entities.InformationData;
import net.teldalix.dsb.application.entities.OverlayAttack;
import net.teldalix.dsb.application.entities.RepackageAppInfo;
import net.teldalix.dsb.connection_protector.entities.CertificatePinningFailed;
import net.teldalix.dsb.connection_protector.entities.RiskRulesBroke;
import net.teldalix.dsb.device_protector.entities.PharmingScanIncident;
import net.teldalix.dsb.licensing.entities.LoginDataInformation;
import net.teldalix.dsb.sms_protector.entities.URLSmishingAttack;

public class EventStore extends EventRecordStore {

    public EventStore(Context context) {
        super(context, "events");
    }

    /**
     * This mapping must match the classes used when the rows were written. For example, a PHARMING
     * row parses into PharmingScanIncident.
     */
    private Class classForEventType(EventType eventType) {
        switch(eventType) {
            case DEVICE_STATUS:
            case DAILY_RUN:
                return CommonInformation.class;
            case SUSPICIOUS_CERTIFICATE_APP:
            case REPACKAGED_APP:
                return RepackageAppInfo.class;
            case LOGIN_DATA:
                return LoginDataInformation.class;
            case APP_OVERLAY:
                return OverlayAttack.class;
            case CERTIFICATE_SPOOFING:
                return CertificatePinningFailed.class;
            case PHARMING:
                return PharmingScanIncident.class;
            case DETECTED_DEVICE_STATE:
                return RiskRulesBroke.class;
            case SMISHING_ATTACK:
                return URLSmishingAttack.class;
            default:
                return InformationData.class;
        }
    }

    public Class classForEventTypeName(String eventTypeName) {
        if (eventTypeName != null && !eventTypeName.isEmpty()) {
            // A null or empty name gives null. A name that is not an EventType constant makes
            // valueOf throw IllegalArgumentException.
            return classForEventType(EventType.valueOf(eventTypeName));
        }
        return null;
    }

    @Override
    public Pair<String, String> extraColumn(DSBRecord record) {
        // The cast requires an Event; any other record type throws ClassCastException here.
        return new Pair("eventType", ((Event) record).getEventType().toString());
    }

    @Override
    public String[] getColumns() {
        return new String[] {"uniqueId", "execution_id", "dateTime", "data", "eventType"};
    }

    @Override
    public DSBRecord readRecord(Cursor c) {
        Event data = new Event();

        // Columns are looked up by name, so the order in getColumns does not matter.
        String eventTypeName = c.getString(c.getColumnIndex("eventType"));
        // valueOf runs before Gson, so an unknown or null name throws here.
        EventType eventType = new Gson().fromJson(eventTypeName, EventType.valueOf(eventTypeName).getClass());
        data.setEventType(eventType);

        String json = c.getString(c.getColumnIndex("data"));
        // Every mapped class is cast to InformationData, the type Event.setData takes.
        InformationData model = (InformationData) new Gson().fromJson(json, classForEventTypeName(eventTypeName));
        data.setData(model);

        String appExecutionId = c.getString(c.getColumnIndex("execution_id"));
        data.setAppExecutionID(appExecutionId);

        String dateTime = c.getString(c.getColumnIndex("dateTime"));
        data.setDateTime(dateTime);

        String uniqueId = c.getString(c.getColumnIndex("uniqueId"));
        data.setUniqueId(uniqueId);

        return data;
    }
}
