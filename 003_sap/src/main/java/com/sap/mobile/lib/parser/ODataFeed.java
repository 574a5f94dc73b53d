package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed built by Parser and JSONParser. For Atom the deleted entries are read from the parsed
 * feed document when it is set.
 */
public class ODataFeed implements IODataFeed {

    protected List<IODataEntry> entries = new ArrayList<IODataEntry>();
    protected List<IODataLink> links = new ArrayList<IODataLink>();
    protected List<String> deletedEntries = new ArrayList<String>();
    protected IODataSchema schema;

    @Override
    public List<IODataEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<IODataEntry> entries) {
        this.entries = entries;
    }

    @Override
    public List<IODataLink> getLinks() {
        return links;
    }

    public void setLinks(List<IODataLink> links) {
        this.links = links;
    }

    /**
     * The link's URL is resolved against the service document's base URL when the schema has one.
     */
    @Override
    public IODataLink getDeltaLink() {
        for (IODataLink link : links) {
            if ("delta".equals(link.getRel())) {
                if (schema != null && schema.getServiceDocument() != null) {
                    ((ODataLink) link).setBaseUrl(schema.getServiceDocument().getBaseUrl());
                }
                return link;
            }
        }
        return null;
    }

    @Override
    public List<String> getDeletedEntries() {
        return deletedEntries;
    }

    public void setSchema(IODataSchema schema) {
        this.schema = schema;
    }

    /**
     * Also takes the deleted entries from the document's tombstones (deleted-entry, any prefix).
     */
    public void setParsedDocument(ParserDocument parsedDocument) {
        this.deletedEntries = parsedDocument.getAttributes("deleted-entry", "ref");
    }
}
