/*
 * Parses OData-style XML (service documents, EDMX schemas, Atom feeds and entries, OpenSearch
 * descriptions, error bodies and function import results) into SDMParserDocument trees and wraps
 * them in typed objects; it also turns entries and documents back into XML through their own
 * toXMLString. Each typed parse method checks its arguments, runs the generic parseXML, compares
 * the root element name with an expected prefixed name and then builds the wrapper, optionally
 * timing the work with a performance agent. parseXML holds the class-wide lockObject while the
 * single SAX parser runs, because a name map kept statically on SDMParserDocument is loaded from
 * and saved to a nameMap file in a folder taken from preferences. The constructor must finish
 * first: it builds the parser, reads the log level and folder, creates the folder and loads the
 * saved map; after a parse grows the map, a background thread writes it back under the same lock.
 */
package com.sap.mobile.lib.sdmparser;

import android.content.Context;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * An instance can be used only once the constructor returns, because the constructor throws when
 * the parser, folder or name map can't be prepared. Afterwards every parse method goes through the
 * instance's one SAX parser and the class-wide lock, so calls from several threads, on one
 * instance or on many, run one parse at a time.
 */
public class SDMParser implements ISDMParser {

    /**
     * Built once in init and reused for every parse. A SAXParser is not meant to run two parses at
     * once, so parseXML calls it only while holding lockObject.
     */
    protected SAXParser parser;

    /**
     * Folder named by the SDM_PARSER_FOLDER_PATH preference that holds the nameMap file. The
     * constructor sets it and creates it when missing; readNameMap and writeNameMap resolve the
     * file against it.
     */
    protected File defaultFolder;

    /**
     * Threshold checked before each log call. Debug output needs 3 or lower, info 4 or lower,
     * errors 6 or lower, and the p timing lines in parseXML 1 or lower. It keeps 0 when the
     * preference can't be read, which lets every message through, and the preference listener set
     * up in the constructor changes it later.
     */
    protected int logLevel = 0;

    /**
     * Tag passed as the first argument to every logger call in this class.
     */
    private static final String SDMPARSER = "SDMParser"; //$NON-NLS-1$

    /**
     * File name, relative to defaultFolder, under which the name map is stored and from which it
     * is loaded.
     */
    protected static final String NAMEMAP_FILENAME = "nameMap"; //$NON-NLS-1$

    /**
     * Required non-null by the constructor; nearly every method logs through it, gated by
     * logLevel.
     */
    protected ISDMLogger logger;

    /**
     * Required non-null by the constructor; besides the folder and log level, it is read again for
     * the buffer size each time the name map file is read or written.
     */
    protected ISDMPreferences preferences;

    /**
     * Set only by enableParserPerformanceLog. While true, each typed parse method opens an
     * interval before parsing and logs its figures after the root check passes.
     */
    private boolean performanceLogEnabled=false;
    /**
     * Android context handed to the performance agent at the start of each timed parse; it stays
     * null if timing is never enabled.
     */
    private Context context=null;
    /**
     * Holds the agent from PerformanceAgentImpl.getInstance(), typed as Object and cast at each
     * use. Every timed parse reassigns it at its start and reads it again to stop and report its
     * interval.
     */
    Object performanceAgent=null;


    /**
     * Creates the SAX parser kept in parser. The factory is namespace-aware, so the handler
     * receives namespace URIs along with element names. Any failure while building the parser
     * becomes SDMParserException 254009 with the original exception as cause.
     */
    void init() throws SDMParserException {
        // Create a SAX parser factory
        final SAXParserFactory parserFactory = SAXParserFactory
                .newInstance();
        // Configure factory for namespace awareness
        parserFactory.setNamespaceAware(true);
        // Disable external entities where the platform supports it
        try {
            // setFeature throws when the implementation does not recognise a feature. Both calls
            // share one try, so if the first throws, the second is skipped. The failure is
            // swallowed and the parser is still built with the factory's default entity handling.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        } catch (final Exception featureEx) {
            // Feature not supported by this parser implementation
        }
        try {
            parser = parserFactory.newSAXParser();
        } catch (final Exception ex) {
            throw new SDMParserException(
                    254009,
                    "Parser initialization failed", ex); //$NON-NLS-1$
        }
    }

    /**
     * Static, so all SDMParser instances share it. The name map lives statically on
     * SDMParserDocument, and parsing, reading the nameMap file and writing it all synchronize on
     * this one object.
     */
    static Object lockObject = new Object();

    /**
     * Constructor for SDMParser.
     *
     *
     * @param preferences
     *            Initialization settings for parser
     *
     * @param logger
     *            Logger object
     *            
     * @throws SDMParserException
     *             Thrown if the nameMap folder could not be created or the nameMap could not be read
     *            
     * @throws IllegalArgumentException
     *             If Argument "logger" or "preferences" is null
     */
    public SDMParser(final ISDMPreferences preferences,
            final ISDMLogger logger) throws SDMParserException {

        // The SAX parser is built before any argument check. A parser failure therefore surfaces
        // as SDMParserException 254009 even when logger or preferences is null.
        try {
            init();
        } catch (SDMParserException se) {
            throw se;
        }

        // logger is checked before preferences; both must be non-null because nearly every later
        // step logs or reads a preference.
        if (logger == null) {
            throw new IllegalArgumentException(
                    "Argument 'logger' must not be null"); //$NON-NLS-1$
        }
        if (preferences == null) {
            throw new IllegalArgumentException(
                    "Argument 'preferences' must not be null"); //$NON-NLS-1$
        }
        this.preferences = preferences;
        this.logger = logger;
        // Stays null when the lookup throws or the preference has no value. The null check further
        // down turns either case into SDMParserException 254010, so without a folder path
        // construction fails.
        String defualtFolderPath = null;
        try {
            defualtFolderPath = preferences
                    .getStringPreference("SDM_PARSER_FOLDER_PATH"); //$NON-NLS-1$
        } catch (SDMPreferencesException e) {
            logger.wtf(SDMPARSER, "Preference error!"); //$NON-NLS-1$
        }
        // On a lookup failure logLevel keeps its initial 0, which passes every threshold below, so
        // all debug, info, error and timing messages are then emitted.
        try {
            logLevel = preferences
                    .getIntPreference("SDM_LOG_LEVEL"); //$NON-NLS-1$
        } catch (SDMPreferencesException e1) {
            logger.wtf(SDMPARSER, "Preference error!"); //$NON-NLS-1$
        }

        // Keeps logLevel in step with later changes to SDM_LOG_LEVEL. Values that are not Integer
        // are ignored and the previous level stays. The listener runs whenever the preference
        // changes, so the level can change in the middle of a parse; parseXML allows for that when
        // it logs timing.
        preferences
                .registerPreferenceChangeListener(
                        "SDM_LOG_LEVEL", //$NON-NLS-1$
                        new ISDMPreferenceChangeListener() {

                            public void onPreferenceChanged(String key,
                                    Object newValue) {
                                if (("SDM_LOG_LEVEL" //$NON-NLS-1$
                                        .equals(key))
                                        && (newValue instanceof Integer)) {
                                    logLevel = (Integer) newValue;
                                }
                            }
                        });

        if (logLevel <= 3)
            logger.d(SDMPARSER, "Processing constructor: SDMParser(ISDMPreferences preferences,ISDMLogger logger)."); //$NON-NLS-1$

        // Example: with no SDM_PARSER_FOLDER_PATH value, defualtFolderPath is null here. The error
        // is logged when logLevel is 6 or lower, and the constructor throws 254010 before any
        // folder or file is touched.
        if (defualtFolderPath == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "NameMap folder path is not available."); //$NON-NLS-1$
            throw new SDMParserException(
                    254010,
                    "Folder for SDMPersistence could not be created"); //$NON-NLS-1$
        }
        defaultFolder = new File(defualtFolderPath);

        // Check if SDMPersistence folder exists
        if (defaultFolder.exists() == false) {
            // mkdirs also creates missing parent folders. It returns false when the folder already
            // exists, for instance if it appeared after the exists check, so isDirectory is asked
            // too, and only when both fail is an IOException raised. That exception and any other
            // thrown in this block become SDMParserException 254010 with the cause attached.
            try {
                if (logLevel <= 3)
                    logger.d(SDMPARSER,
                            "NameMap folder not exists; needs to be created."); //$NON-NLS-1$
                if (!defaultFolder.mkdirs() && !defaultFolder.isDirectory()) {
                    throw new IOException("NameMap folder could not be created"); //$NON-NLS-1$
                }
            } catch (Exception ex) {
                if (logLevel <= 6)
                    logger.e(SDMPARSER, "NameMap folder could not be created.", ex); //$NON-NLS-1$
                throw new SDMParserException(
                        254010,
                        "Folder for SDMPersistence could not be created", ex); //$NON-NLS-1$
            }
        }
        // Loads a previously saved name map into SDMParserDocument before the first parse through
        // this instance. A missing file is not an error. An IOException while reading is logged
        // with its cause and then becomes SDMParserException 254011, which does not carry the
        // cause.
        try {
            // Try to read nameMap file from disk
            readNameMap();
        } catch (IOException ioex) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "NameMap could not be readed.", ioex); //$NON-NLS-1$
            throw new SDMParserException(
                    254011,
                    "SDMParser initialization failed, invalid source folder"); //$NON-NLS-1$
        }
    }

    /*
     * Method to parse raw xml data and store results in a document.
     *
     * @param stream
     *            InputStream
     * @return SDMParserDocument
     *
     * @throws SDMParserException
     *             If parsing failed
     */
    public ISDMParserDocument parseXML(final InputStream stream)
            throws SDMParserException {
        // Core parse used by every other parse method: it validates the stream, runs the SAX
        // parser under lockObject, starts a background save when the shared name map grew, and
        // returns the document the handler built.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseXML(InputStream stream)"); //$NON-NLS-1$
        // Checked before the lock is taken, so a null stream costs no waiting and raises
        // IllegalArgumentException, not SDMParserException.
        if (stream == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseXML(InputStream stream)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'stream' must not be null"); //$NON-NLS-1$
        }
        // A new handler is made for each call, and its document is what this method returns once
        // the lock is released.
        final SDMParserHandler handler = new SDMParserHandler();
        // Start parsing of XML stream.

        synchronized (lockObject) {
            // Size of the shared name map before parsing. It is read inside the lock, so no other
            // parse in this class can add names between this count and the comparison after
            // parsing.
            final int nameMapSize = SDMParserDocument.getNameMap().size();
            try {
                // -1 marks that no start time was taken.
                long startTime = -1L;
                // At level 1 or lower the start is logged through p and the clock is read.
                // Otherwise the start is logged as debug when the level is 3 or lower, and nothing
                // is timed.
                if (logLevel <= 1) {
                    logger.p(SDMPARSER, "XML parsing has started."); //$NON-NLS-1$
                    startTime = System.currentTimeMillis();
                } else {
                    if (logLevel <= 3)
                        logger.d(SDMPARSER, "XML parsing has started."); //$NON-NLS-1$
                }
                // The handler receives the SAX events from the stream. Any growth of the shared
                // name map during this call is picked up by the size comparison below.
                parser.parse(stream, handler);
                // startTime > -1 covers the listener lowering logLevel to 1 or below while the
                // parse runs: startTime is then still -1, so no elapsed time is printed and the
                // debug line is written instead. Example: a start at clock value 1000 and a finish
                // at 1037 logs "finished in 37".
                if (logLevel <= 1
                        && startTime > -1L) {
                    logger.p(
                            SDMPARSER,
                            "XML parsing has finished in " + Long.toString(System.currentTimeMillis() - startTime)); //$NON-NLS-1$
                } else {
                    if (logLevel <= 3)
                        logger.d(SDMPARSER, "XML parsing has finished."); //$NON-NLS-1$
                }
            } catch (Exception ex) {
                // Any failure from the parser, whether malformed XML or a read error on the
                // stream, becomes SDMParserException 254012 with the original as cause. The lock
                // is released as the exception leaves the block, and no name map write is started
                // for this call.
                throw new SDMParserException(254012,
                        "Parsing xml failed", //$NON-NLS-1$
                        ex);
            }
            // Example: 40 names before and 43 after starts a write thread that is given 40; equal
            // sizes start nothing.
            if (SDMParserDocument.getNameMap().size() > nameMapSize) {
                // Name map has new entry
                if (logLevel <= 3)
                    logger.d(SDMPARSER, "NameMap needs to be updated."); //$NON-NLS-1$

                // Use of asynchronous write
                new Thread(new Runnable() {

                    // The thread is started while this method still holds lockObject, and
                    // writeNameMap synchronizes on the same object, so the write begins only after
                    // this parse has left the block. An IOException during the write is dropped,
                    // so no caller ever learns of it.
                    public void run() {
                        try {
                            writeNameMap(nameMapSize);
                        } catch (final IOException ioex) {
                            // Write failure is ignored
                        }
                    }

                }).start();
            }
        }
        // Return handler document
        return handler.getDocument();
    }

    /**
     * Rejects null, then wraps the string's bytes in a stream and delegates to the stream version,
     * which does the locking and the name map bookkeeping.
     */
    public ISDMParserDocument parseXML(final String xml)
            throws SDMParserException {

        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseXML(String xml)"); //$NON-NLS-1$
        if (xml == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'xml' must not be null for method: parseXML(String xml)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'xml' must not be null"); //$NON-NLS-1$
        }
        // String.getBytes() without a charset encodes with the platform default; the SAX parser
        // then decodes those bytes on its own.
        final ByteArrayInputStream bis = new ByteArrayInputStream(xml.getBytes());
        return parseXML(bis);
    }

    public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(
            final String serviceDocumentXML) throws SDMParserException,
            IllegalArgumentException {

        // Parses the text and requires the root element to be the service element of the Atom
        // Publishing Protocol namespace before wrapping it.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)"); //$NON-NLS-1$
        if (serviceDocumentXML == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'serviceDocumentXML' must not be null for method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'serviceDocumentXML' must not be null"); //$NON-NLS-1$
        }

        // Timing starts after the null check and before parsing. The agent singleton receives the
        // current context, turns on memory tracing and opens a Parsing interval named after this
        // method; the interval is stopped and reported after the root check passes.
        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataServiceDocumentXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(serviceDocumentXML);
        // Builds the expected qualified root name from whatever prefix getPrefix reports for the
        // namespace. If it reports "app", only a root element named "app:service" is accepted.
        final String serviceDoucmentName = SDMParserDocument.getPrefix(
                "http://www.w3.org/2007/app") + ":" + "service"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        final String elementName = parsedDocument.getElementName();
        // A mismatch raises IllegalArgumentException, not SDMParserException, so a well-formed
        // document of the wrong kind is reported as a bad argument.
        if (!serviceDoucmentName.equals(elementName)) {
            // Root element is not service
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Service Document XML can not be parsed, argument 'serviceDocumentXML' with root element '" + elementName + "' is not a valid Service Document XML"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'serviceDocumentXML' with root element '" //$NON-NLS-1$
                            + elementName
                            + "' is not a valid Service Document XML"); //$NON-NLS-1$
        }

        // Stops the interval opened before parsing and writes two p lines, the interval's
        // description and its data, both looked up by the name used when it was started.
        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataServiceDocumentXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataServiceDocumentXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataServiceDocumentXML").getIntervalDataAsString());
        }

        // The wrapper is built from the parsed tree; a schema is linked to it only when it is
        // passed to parseSDMODataSchemaXML.
        return new SDMODataServiceDocument(parsedDocument);
    }

    public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(
            final InputStream stream) throws SDMParserException,
            IllegalArgumentException {

        // Same steps as the String overload, but it reads from the stream; only the exception text
        // differs, naming the stream.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataServiceDocumentXML(InputStream stream)"); //$NON-NLS-1$
        if (stream == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseSDMODataServiceDocumentXML(InputStream stream)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'stream' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataServiceDocumentXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(stream);
        final String serviceDoucmentName = SDMParserDocument.getPrefix(
                "http://www.w3.org/2007/app") + ":" + "service"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        final String elementName = parsedDocument.getElementName();
        if (!serviceDoucmentName.equals(elementName)) {
            // Root element is not service
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Service Document XML can not be parsed, argument 'serviceDocumentXML' with root element '" + elementName + "' is not a valid Service Document XML"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'stream' with root element '" + elementName //$NON-NLS-1$
                            + "' is not a valid Service Document stream"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataServiceDocumentXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataServiceDocumentXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataServiceDocumentXML").getIntervalDataAsString());
        }


        return new SDMODataServiceDocument(parsedDocument);
    }

    public ISDMODataSchema parseSDMODataSchemaXML(final String schemaXML,
            final ISDMODataServiceDocument serviceDocument)
            throws SDMParserException, IllegalArgumentException {

        // Parses EDMX metadata, checks the root, and links the new schema and the given service
        // document to each other.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)"); //$NON-NLS-1$
        if (schemaXML == null) {
            // No schema xml available
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'schemaXML' must not be null for method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'schemaXML' must not be null for method"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataSchemaXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(schemaXML);
        final String elementName = parsedDocument.getElementName();
        // Expected root is the Edmx element of the 2007/06 edmx namespace, built from the prefix
        // getPrefix reports, the same prefix-plus-name comparison used for service documents.
        final String schemaName = SDMParserDocument.getPrefix(
                "http://schemas.microsoft.com/ado/2007/06/edmx") + ":" + "Edmx"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (!schemaName.equals(elementName)) {
            // Root element is not Edmx
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Schema XML can not be parsed, argument 'schemaXML' with root element '" + elementName + "' is not a valid Schema XML"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'schematXML' with root element '" + elementName //$NON-NLS-1$
                            + "' is not a valid Schema XML"); //$NON-NLS-1$
        }

        // The two setters below make the link go both ways. serviceDocument is not null-checked:
        // the first setter receives null, and the second call then fails with a
        // NullPointerException after the schema has already been created.
        final ISDMODataSchema schema = new SDMODataSchema(parsedDocument);
        schema.setServiceDocument(serviceDocument);
        serviceDocument.setSchema(schema);

        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataSchemaXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataSchemaXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataSchemaXML").getIntervalDataAsString());
        }

        return schema;
    }

    public ISDMODataSchema parseSDMODataSchemaXML(final InputStream stream,
            final ISDMODataServiceDocument serviceDocument)
            throws SDMParserException, IllegalArgumentException {

        // Same steps as the String overload, reading from the stream; the log and exception texts
        // name the stream.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)"); //$NON-NLS-1$
        if (stream == null) {
            // No schema xml available
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'stream' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataSchemaXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(stream);
        final String elementName = parsedDocument.getElementName();
        final String schemaName = SDMParserDocument.getPrefix(
                "http://schemas.microsoft.com/ado/2007/06/edmx") + ":" + "Edmx"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (!schemaName.equals(elementName)) {
            // Root element is not Edmx
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Schema XML can not be parsed, argument 'stream' with root element '" + elementName + "' is not a valid Schema stream"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'stream' with root element '" + elementName //$NON-NLS-1$
                            + "' is not a valid Schema stream"); //$NON-NLS-1$
        }

        // Same two-way link as the String overload; a null serviceDocument fails at its setSchema
        // call.
        final ISDMODataSchema schema = new SDMODataSchema(parsedDocument);
        schema.setServiceDocument(serviceDocument);
        serviceDocument.setSchema(schema);

        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataSchemaXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataSchemaXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataSchemaXML").getIntervalDataAsString());
        }

        return schema;
    }

    public List<ISDMODataEntry> parseSDMODataEntriesXML(
            final String entriesXML, final String collectionId,
            final ISDMODataSchema schema) throws SDMParserException,
            IllegalArgumentException {

        // Turns an Atom feed or a single Atom entry into a list of entries, each tagged with
        // collectionId and schema. All three arguments must be non-null and are checked in the
        // order entriesXML, collectionId, schema, before any parsing or timing.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)"); //$NON-NLS-1$
        if (entriesXML == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'entriesXML' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'entriesXML' must not be null"); //$NON-NLS-1$
        }

        if (collectionId == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'collectionId' must not be null"); //$NON-NLS-1$
        }

        if (schema == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'schema' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'schema' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataEntriesXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(entriesXML);
        final String elementName = parsedDocument.getElementName();

        // Entry and feed names share the prefix reported for the Atom namespace, so one lookup
        // serves both comparisons below.
        final String prefix = SDMParserDocument.getPrefix(
                "http://www.w3.org/2005/Atom"); //$NON-NLS-1$
        final String entryName = prefix + ":" + "entry"; //$NON-NLS-1$ //$NON-NLS-2$
        final String feedName = prefix + ":" + "feed"; //$NON-NLS-1$ //$NON-NLS-2$

        final List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();

        // Feed root: every child document named as an entry becomes one result. Example: a feed
        // with three entry elements yields a list of three, all with the same collectionId and
        // schema.
        if (feedName.equals(elementName)) {
            // Data doc is feed
            final List<ISDMParserDocument> entryList = parsedDocument
                    .getDocuments(entryName);
            for (final ISDMParserDocument document : entryList) {
                // getDocuments returns the interface type, and the cast requires each child to be
                // an SDMParserDocument; any other implementation would raise ClassCastException.
                final ISDMODataEntry entry = new SDMODataEntry(
                        (SDMParserDocument) document);
                entry.setCollectionId(collectionId);
                entry.setSchema(schema);
                resultList.add(entry);
            }
        } else if (entryName.equals(elementName)) {
            // Data doc is entry
            final ISDMODataEntry entry = new SDMODataEntry(parsedDocument);
            // A root entry gives a one-element list.
            entry.setCollectionId(collectionId);
            entry.setSchema(schema);
            resultList.add(entry);
        } else {
            // ERROR, neither is entry nor feed
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Entriy or Feed XML can not be parsed, argument 'entriesXML' with root element '" + elementName + "' is not a valid Entry or Feed XML");
            // Any other root, such as an error document in place of data, raises
            // IllegalArgumentException, so no list is returned and the timing interval is not
            // reported.
            throw new IllegalArgumentException(
                    "Argument 'entriesXML' with root element '" + elementName //$NON-NLS-1$
                            + "' is not a valid Entry or Feed XML"); //$NON-NLS-1$
        }
        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataEntriesXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataEntriesXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataEntriesXML").getIntervalDataAsString());
        }
        return resultList;
    }

    public List<ISDMODataEntry> parseSDMODataEntriesXML(
            final InputStream stream, final String collectionId,
            final ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException {

        // Same steps as the String overload, reading from the stream, with the same argument order
        // for the null checks.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataEntriesXML(InputStream stream)"); //$NON-NLS-1$
        if (stream == null) {
            // No xml data
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'stream' must not be null"); //$NON-NLS-1$
        }
        if (collectionId == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'collectionId' must not be null"); //$NON-NLS-1$
        }
        if (schema == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'schema' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'schema' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataEntriesXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(stream);
        final String elementName = parsedDocument.getElementName();

        final String prefix = SDMParserDocument.getPrefix(
                "http://www.w3.org/2005/Atom"); //$NON-NLS-1$
        final String entryName = prefix + ":" + "entry"; //$NON-NLS-1$ //$NON-NLS-2$
        final String feedName = prefix + ":" + "feed"; //$NON-NLS-1$ //$NON-NLS-2$

        final List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();

        // Same feed, entry or reject choice as the String overload: a feed gives one entry per
        // child, a single entry gives a one-element list.
        if (feedName.equals(elementName)) {
            // Data doc is feed
            final List<ISDMParserDocument> entryList = parsedDocument
                    .getDocuments(entryName);
            for (final ISDMParserDocument document : entryList) {
                final ISDMODataEntry entry = new SDMODataEntry(
                        (SDMParserDocument) document);
                entry.setCollectionId(collectionId);
                entry.setSchema(schema);
                resultList.add(entry);
            }
        } else if (entryName.equals(elementName)) {
            // Data doc is entry
            final ISDMODataEntry entry = new SDMODataEntry(parsedDocument);
            entry.setCollectionId(collectionId);
            entry.setSchema(schema);
            resultList.add(entry);
        } else {
            // ERROR, neither is entry nor feed
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Entriy or Feed XML can not be parsed, argument 'stream' with root element '" + elementName + "' is not a valid Entry or Feed stream"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'sream' with root element '" + elementName //$NON-NLS-1$
                            + "' is not a valid Entry or Feed stream"); //$NON-NLS-1$
        }
        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataEntriesXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataEntriesXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataEntriesXML").getIntervalDataAsString());
        }
        return resultList;
    }

    public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(
            final String openSearchDescriptionXML,
            final String collectionId,
            final ISDMODataServiceDocument serviceDocument
            ) throws SDMParserException, IllegalArgumentException {

        // Parses an OpenSearch description and, when given a service document, attaches it there
        // under a collection id.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method:  parseSDMODataOpenSearchDescriptionXML"); //$NON-NLS-1$

        if (openSearchDescriptionXML == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'openSearchDescriptionXML' must not be null for method parseSDMODataOpenSearchDescriptionXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'openSearchDescriptionXML' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataOpenSearchDescriptionXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument)parseXML(openSearchDescriptionXML);

        // Get root element
        final String elementName = parsedDocument.getElementName();
        // Compared against the bare local name with no prefix, unlike the other typed methods, so
        // a root element reported with any prefix is rejected.
        if (!"OpenSearchDescription".equals(elementName)) { //$NON-NLS-1$
            // Root element is not OpenSearchDescription
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Open Search Description XML could not be parsed as argument 'openSearchDescriptionXML' with root element '" +
                        elementName + "' is not a valid Open Search Description XML"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'openSearchDescriptionXML' with root element '" + elementName + "' is not a valid Open Search Description XML"); //$NON-NLS-1$

        }

        final SDMODataOpenSearchDescription openSearchDescription = new SDMODataOpenSearchDescription((SDMParserDocument)parsedDocument);

        // serviceDocument and collectionId are both optional. With a service document, the
        // description takes its base URL, and only when collectionId is also non-null is the
        // description stored in that document under the id. With a null service document, the
        // description comes back without a base URL set.
        if (serviceDocument != null) {
            openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
            if (collectionId != null) {
                serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
            }
        }

        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataOpenSearchDescriptionXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataOpenSearchDescriptionXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataOpenSearchDescriptionXML").getIntervalDataAsString());
        }

        return openSearchDescription;
    }

    public ISDMODataError parseSDMODataErrorXML(final String errorXML) throws SDMParserException {

        // Parses an OData error body. Both a prefixed error root from the metadata namespace and
        // an unprefixed error root are accepted.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method:  parseSDMODataErrorXML"); //$NON-NLS-1$
        if (errorXML == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'errorXML' must not be null for method parseSDMODataErrorXML"); //$NON-NLS-1$
            throw new IllegalArgumentException("Argument 'errorXML' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataErrorXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument)parseXML(errorXML);


        // Get root element
        final String elementName = parsedDocument.getElementName();
        final String errorName = SDMParserDocument.getPrefix(
                "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata") + ":" + "error"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Example: with "m" reported for the metadata namespace, roots "m:error" and "error" pass,
        // while "x:error" raises IllegalArgumentException.
        if (!errorName.equals(elementName) &&
                !"error".equals(elementName)) { //$NON-NLS-1$
            // Root element is not error
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Error XML could not be parsed as argument 'errorXML' with root element '" +
                        elementName + "' is not a valid Error XML"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'errorXML' with root element '" + elementName + "' is not a valid Error XML"); //$NON-NLS-1$

        }
        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataErrorXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataErrorXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataErrorXML").getIntervalDataAsString());
        }

        return new SDMODataError((SDMParserDocument) parsedDocument);
    }

    public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(
            final InputStream stream,
            final String collectionId,
            final ISDMODataServiceDocument serviceDocument
            ) throws SDMParserException, IllegalArgumentException {

        // Same steps as the String overload of this method, reading from the stream; the log and
        // exception texts name the stream.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataOpenSearchDescriptionXML"); //$NON-NLS-1$

        if (stream == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseSDMODataOpenSearchDescriptionXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'stream' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataOpenSearchDescriptionXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument)parseXML(stream);

        // Get root element
        final String elementName = parsedDocument.getElementName();
        if (!"OpenSearchDescription".equals(elementName)) { //$NON-NLS-1$
            // Root element is not OpenSearchDescription
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Open Search Description XML could not be parsed as argument 'stream' with root element '" +
                        elementName + "' is not a valid Open Search Description stream"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'stream' with root element '" + elementName + "' is not a valid Open Search Description stream"); //$NON-NLS-1$

        }

        final SDMODataOpenSearchDescription openSearchDescription = new SDMODataOpenSearchDescription((SDMParserDocument)parsedDocument);

        // As in the String overload, the base URL is copied only from a non-null service document,
        // and storing needs a non-null collectionId too.
        if (serviceDocument != null) {
            openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
            if (collectionId != null) {
                serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
            }
        }
        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataOpenSearchDescriptionXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataOpenSearchDescriptionXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataOpenSearchDescriptionXML").getIntervalDataAsString());
        }
        return openSearchDescription;
    }

    public ISDMODataError parseSDMODataErrorXML(final InputStream stream) throws SDMParserException  {

        // Same checks as the String overload, reading from the stream; both the prefixed and the
        // bare error root are accepted.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: parseSDMODataErrorXML"); //$NON-NLS-1$

        if (stream == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseSDMODataErrorXML"); //$NON-NLS-1$
            throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
        }

        if (performanceLogEnabled) {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent) performanceAgent).setContext(context);
            ((PerformanceAgent) performanceAgent).enableMemoryTrace();
            ((PerformanceAgent) performanceAgent).startInterval("parseSDMODataErrorXML",
                    IntervalsType.Parsing);
        }

        final SDMParserDocument parsedDocument = (SDMParserDocument)parseXML(stream);

        // Get root element
        final String elementName = parsedDocument.getElementName();
        final String errorName = SDMParserDocument.getPrefix(
                "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata") + ":" + "error"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (!errorName.equals(elementName) &&
                !"error".equals(elementName)) { //$NON-NLS-1$
            // Root element is not error
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Error XML could not be parsed as argument 'errorXML' with root element '" +
                        elementName + "' is not a valid Error XML"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(
                    "Argument 'errorXML' with root element '" + elementName + "' is not a valid Error XML"); //$NON-NLS-1$

        }
        if (performanceLogEnabled) {
            ((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataErrorXML");
            logger.p(SDMPARSER,
                    "Parsing Time -Headers:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataErrorXML").getIntervalDescriptionAsString());
            logger.p(SDMPARSER,
                    "Parsing Time -Readings:"+ ((PerformanceAgent) performanceAgent).getInterval
                            ("parseSDMODataErrorXML").getIntervalDataAsString());
        }

        return new SDMODataError(parsedDocument);
    }

    public String buildSDMODataEntryXML(final ISDMODataEntry entry) throws SDMParserException  {

        // The XML text is produced by the entry itself; this method only logs and rejects null.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: buildSDMODataEntryXML"); //$NON-NLS-1$

        if (entry == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'document' must not be null for method buildSDMODataEntryXML"); //$NON-NLS-1$
            throw new IllegalArgumentException("Argument 'entry' must not be null"); //$NON-NLS-1$
        }

        return entry.toXMLString();
    }

    public String buildSDMODataDocumentXML(final ISDMParserDocument document) throws SDMParserException  {

        // The XML text is produced by the document itself; this method only logs and rejects null.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: buildSDMODataDocumentXML"); //$NON-NLS-1$

        if (document == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'document' must not be null for method  buildSDMODataDocumentXML"); //$NON-NLS-1$
            throw new IllegalArgumentException("Argument 'document' must not be null"); //$NON-NLS-1$
        }

        return document.toXMLString();
    }

    /**
     * Method reads the name map file from the file system.
     * Does nothing if the nameMap file does not exist.
     *
     * @throws IOException
     *             Thrown if error occurs during reading
     */
    protected synchronized void readNameMap() throws IOException {

        // Runs holding both this instance (the synchronized modifier) and the shared lockObject,
        // so a read never overlaps a parse or a background write from any instance.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: readNameMap"); //$NON-NLS-1$
        synchronized (lockObject) {
            if (logLevel <= 3)
                logger.d(SDMPARSER, "Lock object gained."); //$NON-NLS-1$
            FileReader fReader = null;
            try {
                // Create file pointer
                final File file = new File(defaultFolder, NAMEMAP_FILENAME);
                // A missing file leaves the in-memory map as it is and returns without error, for
                // example when no map has yet been written to this folder.
                if (file.exists() == false) {
                    if (logLevel <= 3)
                        logger.d(SDMPARSER, "NameMap file not exists"); //$NON-NLS-1$
                    return;
                }
                fReader = new FileReader(file);
                // Default buffer is 16 * 1024 = 16384 chars, replaced by
                // SDM_PERSISTENCE_BYTE_BUFFER_SIZE when that preference can be read; writeNameMap
                // uses the same default and preference. A value of 0 or less makes the
                // BufferedReader constructor throw IllegalArgumentException, which the
                // constructor's IOException catch does not handle.
                Integer bufferSize = Integer.valueOf(16 * 1024);
                try {
                    bufferSize = preferences
                            .getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE"); //$NON-NLS-1$
                } catch (SDMPreferencesException e) {
                    // Preference not exists
                }
                final BufferedReader reader = new BufferedReader(fReader,
                        bufferSize);
                // SDMParserDocument fills its static map from the reader. An IOException from that
                // call propagates to the caller after the finally block has closed the file.
                SDMParserDocument.readNameMap(reader);
                if (logLevel <= 4)
                    logger.i(SDMPARSER, "NameMap is readed from file system."); //$NON-NLS-1$
            } finally {
                // Closing fReader releases the file handle even when reading failed; the
                // BufferedReader around it holds nothing that needs writing out.
                if (fReader != null) {
                    fReader.close();
                }
            }
        }
    }

    /*
     * Method writes the name map into the disk.
     *
     * @throws IOException Thrown if error occurs during writing.
     */
    protected void writeNameMap(int starpos) throws IOException {

        // Called from the background thread that parseXML starts, so it waits on lockObject until
        // that parse has left its synchronized block.
        if (logLevel <= 3)
            logger.d(SDMPARSER, "Entering method: writeNameMap"); //$NON-NLS-1$

        synchronized (lockObject) {
            if (logLevel <= 3)
                logger.d(SDMPARSER, "Lock object gained."); //$NON-NLS-1$
            FileWriter fWriter = null;
            try {
                // Create File pointer
                final File file = new File(defaultFolder, NAMEMAP_FILENAME);
                // If the file appears between the check and createNewFile, that call just returns
                // false; the FileWriter below opens the file either way.
                if (file.exists() == false) {
                    // NameMap file not exists
                    // Create new file
                    if (file.exists() == false) {
                        file.createNewFile();
                    }
                    if (logLevel <= 3)
                        logger.d(SDMPARSER, "NameMap file created."); //$NON-NLS-1$
                }
                // Create file writer
                fWriter = new FileWriter(file);
                // The FileWriter was opened without append, so it truncates the file, which then
                // holds only what SDMParserDocument.writeNameMap writes in this call. The buffer
                // uses the same 16384-char default and preference as readNameMap.
                Integer bufferSize = Integer.valueOf(16 * 1024);
                try {
                    bufferSize = preferences
                            .getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE"); //$NON-NLS-1$
                } catch (SDMPreferencesException e) {
                    // Preference not exists
                }
                // Create writer
                final BufferedWriter writer = new BufferedWriter(fWriter,
                        bufferSize);
                // Write nameMap into writer
                SDMParserDocument.writeNameMap(writer);
                // The flush below moves the buffered text into the file. Only fWriter is closed in
                // the finally block, and closing it alone would leave anything still held in the
                // BufferedWriter unwritten.
                if (logLevel <= 3)
                    logger.d(SDMPARSER, "NameMap is written into buffered writter."); //$NON-NLS-1$
                // Write buffered data on file writer
                writer.flush();
                if (logLevel <= 4)
                    logger.i(SDMPARSER, "NameMap is written onto file system."); //$NON-NLS-1$
            } finally {
                // Runs even when writing failed, so the file handle is released; the exception
                // then goes up to the caller, where the background thread drops it.
                if (fWriter != null) {
                    fWriter.close();
                }
            }
        }
    }

    /**
     * Chooses how to read a function import's result from the return type the import declares.
     * xml, functionImport and schema must be non-null and are checked in that order.
     */
    @Override
    public List<ISDMODataEntry> parseFunctionImportResultXML(String xml,
            ISDMODataFunctionImport functionImport,
            ISDMODataSchema schema) throws SDMParserException,
                    IllegalArgumentException {

        if (xml == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'xml' must not be null for method parseFunctionImportResultXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'xml' must not be null"); //$NON-NLS-1$
        }
        if (functionImport == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResultXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'functionImport' must not be null"); //$NON-NLS-1$
        }
        if (schema == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'schema' must not be null for method parseFunctionImportResultXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'schema' must not be null"); //$NON-NLS-1$
        }
        // Result
        List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
        // The comparisons use ==, so a null return type matches no branch and ends in the
        // IllegalArgumentException at the bottom.
        ISDMODataFunctionImport.RETURNTYPE_ENUM returnTypeEnum = functionImport.getReturnTypeEnum();
        if (logLevel <= 3)
            logger.e(SDMPARSER, "Function Import result is with type: " + returnTypeEnum);
        // Feed and entry results are passed to parseSDMODataEntriesXML with the entity set as
        // collectionId, and its list is returned directly. A function import with no entity set
        // therefore fails there with IllegalArgumentException for a null collectionId.
        if ((returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED) || (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY)) {
            // Return type is feed (or entry)
            String entitySet = functionImport.getEntitySet();
            // Method uses entitySet as collectionId
            return parseSDMODataEntriesXML(xml, entitySet, schema);
        } else if (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX) {
            // Return type is complex
            final ISDMParserDocument complexDocument = parseXML(xml);
            // Complex results skip any root check: the raw parsed document, the function import
            // and the schema go into one SDMODataReturnTypeEntry, so the list has exactly one
            // element.
            resultList.add(new SDMODataReturnTypeEntry(
                    (SDMParserDocument) complexDocument, functionImport,
                    schema));
        } else if (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE) {
            // Return type is simple
            final ISDMParserDocument simpleDocument = parseXML(xml);
            // Simple results are handled exactly like complex ones: one SDMODataReturnTypeEntry
            // over the raw parsed document.
            resultList.add(new SDMODataReturnTypeEntry(
                    (SDMParserDocument) simpleDocument, functionImport,
                    schema));
        } else {
            // Unsupported return type
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'fuctionImport' is not a valid SDMOData Function Import document. Return type is invalid or Entity Set is missing."); //$NON-NLS-1$
            // Reached for any other return type, including null; no list is returned.
            throw new IllegalArgumentException(
                    "Argument 'fuctionImport' is not a valid SDMOData Function Import document"); //$NON-NLS-1$
        }
        // Function Import result is created
        return resultList;
    }

    /**
     * Same dispatch as the String overload, reading from the stream. It does not log the return
     * type or the unsupported-type case, only the null arguments.
     */
    @Override
    public List<ISDMODataEntry> parseFunctionImportResultXML(
            InputStream stream, ISDMODataFunctionImport functionImport,
            ISDMODataSchema schema) throws SDMParserException,
                    IllegalArgumentException {

        if (stream == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseFunctionImportResultXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'stream' must not be null"); //$NON-NLS-1$
        }
        if (functionImport == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResultXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'functionImport' must not be null"); //$NON-NLS-1$
        }
        if (schema == null) {
            if (logLevel <= 6)
                logger.e(SDMPARSER, "Argument 'schema' must not be null for method parseFunctionImportResultXML"); //$NON-NLS-1$
            throw new IllegalArgumentException(
                    "Argument 'schema' must not be null"); //$NON-NLS-1$
        }
        // Result
        List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
        ISDMODataFunctionImport.RETURNTYPE_ENUM returnTypeEnum = functionImport.getReturnTypeEnum();
        // Feed and entry results go to the stream version of parseSDMODataEntriesXML, with the
        // entity set as collectionId.
        if ((returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED) || (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY)) {
            // Return type is feed (or entry)
            String entitySet = functionImport.getEntitySet();
            // Method uses entitySet as collectionId
            return parseSDMODataEntriesXML(stream, entitySet, schema);
        } else if (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX) {
            // Return type is complex
            final ISDMParserDocument complexDocument = parseXML(stream);
            // Complex and simple results each give a one-element list holding a
            // SDMODataReturnTypeEntry over the raw parsed document.
            resultList.add(new SDMODataReturnTypeEntry(
                    (SDMParserDocument) complexDocument, functionImport,
                    schema));
        } else if (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE) {
            // Return type is simple
            final ISDMParserDocument simpleDocument = parseXML(stream);
            resultList.add(new SDMODataReturnTypeEntry(
                    (SDMParserDocument) simpleDocument, functionImport,
                    schema));
        } else {
            // Unsupported return type
            throw new IllegalArgumentException(
                    "Argument 'fuctionImport' is not a valid SDMOData Function Import document"); //$NON-NLS-1$
        }
        // Function Import result is created
        return resultList;
    }

    /**
     * Takes effect for parse calls that begin after it. The context is handed to the performance
     * agent at the start of each timed parse, and passing false turns timing off without clearing
     * the stored context.
     */
    @Override
    public void enableParserPerformanceLog(boolean perflog, Context context) {
       performanceLogEnabled=perflog;
       this.context=context;
    }
}
