/*
 * Stores Report records in the "reports" table, mirroring EventStore with a "reportType" column.
 * The stored type name chooses the class used to parse the JSON data on read. Only UNKNOWN_SMS_URL
 * has its own class; every other type parses into InformationData.
 */
package app.storage2;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.google.gson.Gson;

import net.teldalix.dsb.application.entities.DSBRecord;
import net.teldalix.dsb.application.entities.InformationData;
import net.teldalix.dsb.application.entities.Report;
import net.teldalix.dsb.application.entities.ReportType;
import net.teldalix.dsb.sms_protector.entities.URLUnknownReport;

public class ReportStore extends EventRecordStore {

    public ReportStore(Context context) {
        super(context, "reports");
    }

    private Class classForReportType(ReportType reportType) {
        switch (reportType) {
            case UNKNOWN_SMS_URL:
                return URLUnknownReport.class;
            // Any other report type keeps only the InformationData fields.
            default:
                return InformationData.class;
        }
    }

    /** Return report model class for type */
    public Class classForReportTypeName(String reportTypeName) {
        if (reportTypeName != null && !reportTypeName.isEmpty()) {
            // A null or empty name gives null. An unknown name makes valueOf throw
            // IllegalArgumentException.
            return classForReportType(ReportType.valueOf(reportTypeName));
        }
        return null;
    }

    @Override
    public Pair<String, String> extraColumn(DSBRecord record) {
        // The cast requires a Report; any other record throws ClassCastException.
        return new Pair("reportType", ((Report) record).getReportType().toString());
    }

    @Override
    public String[] getColumns() {
        return new String[] {"uniqueId", "execution_id", "dateTime", "data", "reportType"};
    }

    @Override
    public DSBRecord readRecord(Cursor c) {
        Report report = new Report();

        String reportTypeName = c.getString(c.getColumnIndex("reportType"));

        // valueOf runs first, so a null or unknown type name throws before Gson parses.
        ReportType reportType = new Gson().fromJson(reportTypeName, ReportType.valueOf(reportTypeName).getClass());
        report.setReportType(reportType);


        String json = c.getString(c.getColumnIndex("data"));
        InformationData model = (InformationData) new Gson().fromJson(json, classForReportTypeName(reportTypeName));
        report.setData(model);

        String appExecutionId = c.getString(c.getColumnIndex("execution_id"));
        report.setAppExecutionID(appExecutionId);

        String dateTime = c.getString(c.getColumnIndex("dateTime"));
        report.setDateTime(dateTime);

        String uniqueId = c.getString(c.getColumnIndex("uniqueId"));
        report.setUniqueId(uniqueId);

        return report;
    }
}
