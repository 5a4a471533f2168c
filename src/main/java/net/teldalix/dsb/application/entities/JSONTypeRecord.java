package net.teldalix.dsb.application.entities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

/**
 * The type JSONTypeRecord.
 */
public class JSONTypeRecord {

    /**
     * Serialized by Gson into the JSON that getDataEvent compresses.
     */
    private EventHeader header;

    /**
     * Instantiates a new JSON type record.
     */
    public JSONTypeRecord() {
    }

    /**
     * Instantiates a new JSON type record.
     *
     * @param jsonTypeRecord the json type record
     */
    public JSONTypeRecord(JSONTypeRecord jsonTypeRecord) {
        // Copies the header reference only, so both records share one EventHeader and changes
        // through either record show in the other.
        this.header = jsonTypeRecord.header;
    }

    /**
     * Gets data event.
     *
     * @return the data event
     * @throws IOException the io exception
     */
    public byte[] getDataEvent() throws IOException {
        Gson wgson=new GsonBuilder().disableHtmlEscaping().create();
        // Gson serializes this object by its runtime class, so fields added by subclasses are
        // included.
        String txtJson = wgson.toJson(this);

        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        OutputStream out = new GZIPOutputStream(byteOutputStream);
        out.write(txtJson.getBytes(Charset.forName("UTF-8")));
        // Closing the GZIP stream writes the trailer; reading the buffer before close would give
        // an incomplete archive.
        out.close();

        return byteOutputStream.toByteArray();
    }

    /**
     * Gets header.
     *
     * @return the header
     */
    public EventHeader getHeader() {
        return header;
    }

    /**
     * Sets header.
     *
     * @param header the header
     */
    public void setHeader(EventHeader header) {
        this.header = header;
    }

}
