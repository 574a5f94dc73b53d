/*
 * Wraps a parsed service document, reading its base URL and language from the xml:base and
 * xml:lang attributes and building workspace and collection wrappers over its nested elements.
 * Those elements are found through the prefix that the shared prefixMapping holds for the app
 * namespace, and each wrapper is given this document's base URL. Alongside the parsed data it
 * keeps a schema and a map of open search descriptions keyed by collection id. write stores that
 * map after the superclass data and read restores it in the same order, so the two must stay in
 * step.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Implementation of ISDMODataServiceDocument; Wraps a SDMParserDocument
 * instance.
 */
public class SDMODataServiceDocument extends SDMParserDocument implements ISDMODataServiceDocument {
    /**
     * Set only through setSchema and not written or read by write/read, so it is null again after
     * a document is restored from storage.
     */
    protected ISDMODataSchema schema;

    /**
     * Created lazily by the first setOpenSearchDescription call or by read, so null means no
     * description has been stored yet.
     */
    protected Map<String, ISDMODataOpenSearchDescription> openSearchDescriptions;

    /**
     * Constructor
     */
    public SDMODataServiceDocument() {
        super("service");
    }

    /**
     * Constructor
     * 
     * @param routes
     *            routing index array
     * @param values
     *            values array
     */
    protected SDMODataServiceDocument(int[] routes, String[] values) {
        super(routes, values);
    }

    /**
     * Constructor</br>
     * To create an instance purely for the purpose of using it as a wrapper for
     * an existing SDMParserDocument instance.
     * 
     * @param document
     *            SDMParserDocument instance to create a wrapper for
     */
    public SDMODataServiceDocument(SDMParserDocument document) {
        super(document);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getBaseUrl()}
     */
    public String getBaseUrl() {
        return this.getAttribute("xml:base");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getSchemaUrl()}
     */
    public String getSchemaUrl() {
        // Resolves the relative "$metadata" against the base URL, so the schema location always
        // follows the service's xml:base.
        return SDMParserDocument.resolveUrl(this.getBaseUrl(), "$metadata");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getLanguage()}
     */
    public String getLanguage() {
        return this.getAttribute("xml:lang");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getAllCollections()}
     */
    public List<ISDMODataCollection> getAllCollections() {
        // The prefix comes from the shared prefixMapping and depends on the prefix the parsed XML
        // used for the app namespace; building names with it keeps lookups matching the stored
        // element names.
        String prefix = SDMODataServiceDocument.prefixMapping.get("http://www.w3.org/2007/app");
        // The two-step path reaches collections inside every workspace, so the result flattens the
        // collections of all workspaces into one list.
        List<ISDMParserDocument> collectionDocuments = this.getDocuments(prefix + ':' + "workspace", prefix + ':'
                + "collection");
        List<ISDMODataCollection> resultList = new ArrayList<ISDMODataCollection>();
        String baseUrl = this.getBaseUrl();
        SDMODataCollection collection;
        for (ISDMParserDocument collectionDocument : collectionDocuments) {
            collection = new SDMODataCollection((SDMParserDocument) collectionDocument);
            // The wrapper cannot see the service element's xml:base, so the base URL is copied in
            // for its own URL resolution.
            collection.setBaseUrl(baseUrl);
            resultList.add(collection);
        }
        return resultList;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getWorkspaces()}
     */
    public List<ISDMODataWorkspace> getWorkspaces() {
        String prefix = SDMODataServiceDocument.prefixMapping.get("http://www.w3.org/2007/app");
        List<ISDMParserDocument> documents = this.getDocuments(prefix + ':' + "workspace");
        List<ISDMODataWorkspace> resultList = new ArrayList<ISDMODataWorkspace>();
        String baseUrl = this.getBaseUrl();
        SDMODataWorkspace workspace;
        for (ISDMParserDocument document : documents) {
            workspace = new SDMODataWorkspace((SDMParserDocument) document);
            // Same reason as for collections: each workspace passes this base URL on to the
            // collections it returns.
            workspace.setBaseUrl(baseUrl);
            resultList.add(workspace);
        }
        return resultList;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getSchema()}
     */
    public ISDMODataSchema getSchema() {
        return this.schema;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#setSchema(ISDMODataSchema)}
     */
    public void setSchema(ISDMODataSchema schema) {
        this.schema = schema;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#setOpenSearchDescription(String,ISDMODataOpenSearchDescription)}
     */
    public void setOpenSearchDescription(String collectionId,
            ISDMODataOpenSearchDescription openSearchDescription) {
        if (openSearchDescription == null) {
            throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
        }
        if (collectionId == null) {
            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
        }
        // Lazy creation means documents without open search data never allocate the map.
        if (openSearchDescriptions == null) {
            openSearchDescriptions = new HashMap<String, ISDMODataOpenSearchDescription>();
        }
        // A second call with the same collection id replaces the earlier description.
        openSearchDescriptions.put(collectionId, openSearchDescription);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getOpenSearchDescription(String)}
     */
    public ISDMODataOpenSearchDescription getOpenSearchDescription(String collectionId) {
        if (collectionId == null) {
            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
        }
        // Covers documents that never had a description set or read; the lookup itself also
        // returns null for an unknown id.
        if (openSearchDescriptions == null) {
            return null;
        }
        return openSearchDescriptions.get(collectionId);
    }

    @Override
    public void write(BufferedWriter writer) throws SDMPersistenceException {
        // Superclass data must come first because read consumes the stream in the same order.
        super.write(writer);
        try {
            if (openSearchDescriptions == null) {
                // The count is stored as a single character through write(int), which read gets
                // back with reader.read(); zero marks an empty section.
                writer.write(0);
                return;
            }
            writer.write(openSearchDescriptions.size());
            Entry<String, ISDMODataOpenSearchDescription> entry;
            for (Iterator<Entry<String, ISDMODataOpenSearchDescription>> iterator = openSearchDescriptions
                    .entrySet().iterator(); iterator.hasNext();) {
                entry = iterator.next();
                // Each entry is stored as the key line, then the implementation class name line,
                // then the description's own data, which read reproduces in that order.
                writer.write(entry.getKey());
                writer.newLine();
                ISDMODataOpenSearchDescription openSearchDescription = entry.getValue();
                writer.write(openSearchDescription.getClass().getName());
                writer.newLine();
                openSearchDescription.write(writer);
            }
        } catch (IOException e) {
            throw new SDMPersistenceException(e);
        }
    }

    @Override
    public void read(BufferedReader reader) throws SDMPersistenceException {
        super.read(reader);
        try {
            // read() returns -1 at end of stream, and the check below treats that the same as
            // zero.
            int openSearchDescriptionCount = reader.read();
            if (openSearchDescriptionCount > 0) {
                // A fresh map is made only when entries follow; with a count of zero any map
                // already on this instance is kept.
                openSearchDescriptions = new HashMap<String, ISDMODataOpenSearchDescription>();
                Class<?> clazz;
                ISDMODataOpenSearchDescription openSearchDescription;
                for (int i = 0; i < openSearchDescriptionCount; i++) {
                    String collectionId = reader.readLine();
                    // The stored class name is loaded and instantiated through its no-argument
                    // constructor, so every description class written here needs one.
                    clazz = Class.forName(reader.readLine());
                    openSearchDescription = (ISDMODataOpenSearchDescription) clazz.newInstance();
                    openSearchDescription.read(reader);
                    openSearchDescriptions.put(collectionId, openSearchDescription);
                }
            }
        } catch (Exception e) {
            throw new SDMPersistenceException(
                    "Reading Open Search Sescriptions for SDMODataServiceDcoument failed", e);
        }
    }
}
