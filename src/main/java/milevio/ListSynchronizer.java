/*
 * Applies a text list whose first line is a version header and whose other lines are entries
 * prefixed with + or -, storing the version and handing entries built by a subclass's createEntry
 * to a ListVersionDatabase.
 */
package milevio;

import filter.Item;

import app.database.ListVersionDatabase;

import device.DebugLogger;
import device.StackUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.teldalix.dsb.application.exceptions.MileVioVersionInvalid;

public abstract class ListSynchronizer {
    private final Object lock = this;

    // The first line is the version header; the remaining lines are the entries.
    private List<String> parseEntries(String data, ListVersionDatabase listVersionDatabase) throws MileVioVersionInvalid {
        List<String> list = new ArrayList<>();

        // Double quotes are stripped from the whole text before it is split on newlines.
        String dataWithOutQuotations = data.replaceAll("\"", "");
        String[] splitData = dataWithOutQuotations.split("\n");
        list.addAll(Arrays.asList(splitData));
        if (!list.isEmpty()) {
            String value = list.get(0);
            String version = parseVersion(value);
            // A header without the word update starts a full replacement, so stored entries are
            // cleared first; either way the new version is saved against the database's list name.
            if (!value.contains("update")) {
                listVersionDatabase.clear();
            }
            listVersionDatabase.saveVersion(version, listVersionDatabase.getListName());
            list.remove(0);
        }

        return list;
    }

    // Turns a header like "[name 1.2]" into "name:1:2".
    public String parseVersion(String version) throws MileVioVersionInvalid {
        String versionDate = version.replace(" update","");
        // Example: [abc 3.14] update loses " update", passes the check for non-digits, a space and
        // digits.digits inside brackets, and becomes abc:3:14.
        if (!versionDate.matches("^\\[\\D{1,}\\ \\d{1,}\\.\\d{1,}\\]$") )
            throw new MileVioVersionInvalid("Line not valid");
        else {
            return versionDate.substring(1, versionDate.length()-1).replace(".", ":").replace(" ", ":");
        }

    }

    public void applyList(String list, ListVersionDatabase database) throws MileVioVersionInvalid {

        // Null or empty input changes nothing, not even the stored version.
        if (list == null || list.isEmpty()) return;

        List<Item> items = new ArrayList<>();
        for (String value : parseEntries(list, database)) {
            // Blank lines and lines starting with neither + nor - are skipped; each - entry is
            // passed to the database on its own, while + entries are collected and passed in one
            // call after the loop.
            if (value.isEmpty()) continue;
            if (String.valueOf(value.charAt(0)).equals("+")) {
                items.add(createEntry(value));
            } else if (String.valueOf(value.charAt(0)).equals("-")) {
                database.matches(createEntry(value));
            }
        }
        database.matches(items);

        DebugLogger.getInstance().log(lock ,"DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Save list: " + database.getListName(), true);
    }

    public abstract Item createEntry(String value);

}
