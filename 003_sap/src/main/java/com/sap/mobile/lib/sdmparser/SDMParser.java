/*
 * Parses XML, and some OData payloads given as JSON, into SDMParserDocument trees and wraps them
 * as OData objects: service document, schema, entries, open-search description, error and
 * function-import results. It also serializes entries back to XML or JSON. Every XML path ends in
 * parseXML(InputStream), which runs this instance's SAX parser under the static lockObject. It
 * compares the size of the static name map in SDMParserDocument before and after the parse; if the
 * map grew, a background thread rewrites the name map file in defaultFolder. The constructor loads
 * that file, so name map entries written by earlier instances are read back. The log level comes
 * from preferences and is kept current by a change listener.
 */
package com.sap.mobile.lib.sdmparser;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.smp.client.version.parser.ComponentVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Instances of this class provide services for parsing xml and building xml out of object representation. 
 * 
 */
public class SDMParser implements ISDMParser {
	/**
	 * Receives every diagnostic message; never null after construction, because the constructor
	 * rejects a null logger.
	 */
	protected ISDMLogger logger;
	/**
	 * Source of the folder path, log level and buffer size; the constructor also registers a
	 * change listener on it.
	 */
	protected ISDMPreferences preferences;
	/**
	 * Threshold checked before each log call: debug output needs at most 3, info at most 4, errors
	 * at most 6, and timing output through logger.p at most 1. With the starting value 0, every
	 * check passes.
	 */
	protected int logLevel = 0;
	/**
	 * Created once by init(); parseXML uses it only while holding lockObject, so concurrent calls
	 * never share it mid-parse.
	 */
	protected SAXParser parser;
	/**
	 * Folder holding the name map file, built from the SDM_PARSER_FOLDER_PATH preference and
	 * created by the constructor when absent.
	 */
	protected File defaultFolder;
	private static final String SDMPARSER="SDMParser";
	protected static final String NAMEMAP_FILENAME = "nameMap";
	/**
	 * Switched by enableParserPerformanceLog; when true, each parse method opens and closes a
	 * named timing interval.
	 */
	private boolean performanceLogEnabled = false;
	private Context context = null;
	/**
	 * Set to the PerformanceAgentImpl instance at the start of each timed method; typed as Object
	 * and cast to PerformanceAgent at each use.
	 */
	Object performanceAgent = null;
	/**
	 * Static, so parsing, reading and writing of the static name map are serialized across all
	 * SDMParser instances, not just within one.
	 */
	static Object lockObject = new Object();

	static {
		// Runs once when the class loads; it uses android.util.Log directly because no ISDMLogger
		// exists at that point.
		Log.i(SDMPARSER, ComponentVersion.getAllInfo());
	}

	/**
	 * Builds a namespace-aware SAX parser, so the handler's callbacks receive namespace URIs along
	 * with element names.
	 */
	void init() throws SDMParserException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		try {
			parser = parserFactory.newSAXParser();
			// Keep external entities out of parsed documents where the reader supports it.
			try {
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			} catch (Exception featureException) {
				// Feature not supported by this reader; parsing continues with its defaults.
			}
		} catch (Exception x) {
			// Only factory or parser-creation failures reach this catch; failures to set the two
			// features are absorbed by the inner catch above.
			throw new SDMParserException(254009,"Parser initialization failed", x); //$NON-NLS-1$
		}
	}
	
	
    /**
     * Creates an SDM parser instance.
     *
     * @param preferences preferences.
     * @param logger ISDMLogger.
     * @throws SDMParserException exception.
     */
	public SDMParser(ISDMPreferences preferences, ISDMLogger logger) throws SDMParserException {
		// init() runs before the arguments are checked, so parser creation failures are reported
		// ahead of null-argument errors.
		try {
			init();
		} catch (SDMParserException x) {
			throw x;
		}
		if (logger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null"); //$NON-NLS-1$
		}
		if (preferences == null) {
			throw new IllegalArgumentException("Argument 'preferences' must not be null"); //$NON-NLS-1$
		}
		this.preferences = preferences;
		this.logger = logger;
		// If the preference lookup fails, the error is only logged and the path keeps its initial
		// value.
		String defualtFolderPath = "";
		try {
			defualtFolderPath = preferences.getStringPreference("SDM_PARSER_FOLDER_PATH");
		} catch (SDMPreferencesException x) {
			logger.wtf(SDMPARSER, "Preference error!"); //$NON-NLS-1$
		}
		try {
			// On failure logLevel keeps its value 0, which passes every threshold check, so all
			// messages, including timing, are logged.
			logLevel = preferences.getIntPreference("SDM_LOG_LEVEL");
		} catch (SDMPreferencesException x) {
			logger.wtf(SDMPARSER, "Preference error!"); //$NON-NLS-1$
		}
		// The listener is registered under the SDMPARSER key; only Integer values for
		// SDM_LOG_LEVEL change logLevel. A later change to the folder path does not move
		// defaultFolder.
		preferences.registerPreferenceChangeListener(SDMPARSER, new ISDMPreferenceChangeListener() {
			public void onPreferenceChanged(final String key, final Object value) {
				// Only register for log level, in case it is modified.
				if ("SDM_LOG_LEVEL".equals(key) && value instanceof Integer) {
					logLevel = (Integer) value;
				}
			}
		});

		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Processing constructor: SDMParser(ISDMPreferences preferences,ISDMLogger logger).");
		}
		// mkdirs also creates missing parent folders; a false result means the folder could not be
		// made, and construction fails.
		defaultFolder = new File(defualtFolderPath);
		if (!defaultFolder.exists()) {
			try {
				if (logLevel <= 3) {
					logger.d(SDMPARSER,"NameMap folder not exists; needs to be created.");
				}
				if (!defaultFolder.mkdirs()) {
					if (logLevel <= 6) {
						logger.e(SDMPARSER,"NameMap folder could not be created.");
					}
					throw new SDMParserException(254010, "Folder for SDMPersistence could not be created"); //$NON-NLS-1$
				}
			} catch (Exception x) {
				if (logLevel <= 6) {
					logger.e(SDMPARSER,"NameMap folder could not be created.",x);
				}
				throw new SDMParserException(254010, "Folder for SDMPersistence could not be created", x); //$NON-NLS-1$
			}
		}

		try {
			// Loads the persisted name map into SDMParserDocument before any parse, so prefixes
			// recorded in earlier sessions are known from the first call on.
			readNameMap();
		} catch (IOException x) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"NameMap could not be readed.",x);
			}
			throw new SDMParserException(254011, "SDMParser initialization failed, invalid source folder"); //$NON-NLS-1$						
		}
	}

	/** {@inheritDoc} */
	public ISDMParserDocument parseXML(InputStream stream) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'stream' must not be null for method: parseXML(InputStream stream)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
		}
		// A new handler per call keeps the returned document private to this call, even though the
		// parser itself is shared.
		SDMParserHandler handler = new SDMParserHandler();
		// The lock covers both the parse and the size comparison, so name map growth measured here
		// comes only from this parse.
		synchronized (lockObject) {
			// Snapshot used to detect new names; for example, a map of 10 entries that grows to 12
			// during the parse triggers writeNameMap(10).
			final int nameMapSize = SDMParserDocument.getNameMap().size();
			try {
				// -1 marks "not timed"; a start time is taken only at log level 1 or below, and
				// the elapsed milliseconds are logged after the parse.
				long startTime = -1;
				if (logLevel <= 1) {
					logger.p(SDMPARSER,"XML parsing has started.");
					startTime = java.lang.System.currentTimeMillis();
				} else if (logLevel <= 3) {
					logger.d(SDMPARSER,"XML parsing has started.");
				}
				parser.parse(stream, handler);
				if (logLevel <= 1 && startTime > -1) {
					logger.p(SDMPARSER,"XML parsing has finished in "+ Long.toString(System.currentTimeMillis() - startTime));
				} else if (logLevel <= 3) {
					logger.d(SDMPARSER,"XML parsing has finished.");
				}
			} catch (Exception x) {
				// Any parser or handler failure is wrapped with code 254012; the throw leaves
				// before the size check, so no name map write is scheduled for a failed parse.
				throw new SDMParserException(254012, "Parsing xml failed", x); //$NON-NLS-1$
			}
			if (SDMParserDocument.getNameMap().size() > nameMapSize) {
				if (logLevel <= 3) {
					logger.d(SDMPARSER,"NameMap needs to be updated.");
				}
				 // The write runs on its own thread and takes lockObject itself, so it waits until
				 // this parse releases the lock. An IOException there is dropped and does not
				 // affect the returned document.
				 new Thread(
						 new Runnable() {
					          public void run() {
					            try {
									writeNameMap(nameMapSize);
								} catch (IOException e) {
								}
					          }
					        }
						 )
					        .start();
				 
			}
		}
		return handler.getDocument();
	}
	
	/** {@inheritDoc} */
	public ISDMParserDocument parseXML(String xml) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseXML(String xml)");
		}
		if (xml == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'xml' must not be null for method: parseXML(String xml)");
			}
			throw new IllegalArgumentException("Argument 'xml' must not be null"); //$NON-NLS-1$
		}
		// The string is encoded to UTF-8 bytes before parsing, so the stream overload does all the
		// work.
		return parseXML(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8")))); //$NON-NLS-1$
	}
	
	/** {@inheritDoc} */
	public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(String serviceDocumentXML) throws SDMParserException,
			IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)");
		}
		if (serviceDocumentXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'serviceDocumentXML' must not be null for method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)");
			}
			throw new IllegalArgumentException("Argument 'serviceDocumentXML' must not be null"); //$NON-NLS-1$
		}
		
		if(performanceLogEnabled){
			// Each timed method fetches the agent again and hands it the current context before
			// starting its interval.
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataServiceDocumentXML", IntervalsType.Parsing);
		}
		
		// A payload whose first character is "{" is treated as JSON and handed to JSONParser, with
		// no XML parse; leading whitespace sends it down the XML path.
		if (serviceDocumentXML.startsWith("{")) { //$NON-NLS-1$
			JSONParser jParser = new JSONParser();
			return jParser.parseODataServiceDocument(serviceDocumentXML);
		}

		SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(serviceDocumentXML);
		//check for XML namespace of Service Document element with name "service".
		String prefix = SDMParserDocument.getPrefix("http://www.w3.org/2007/app");
		String serviceDoucmentName = prefix + ":" + "service";
		String elementName = parsedDocument.getElementName();
		if (!serviceDoucmentName.equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Service Document XML can not be parsed, argument 'serviceDocumentXML' with root element '"+elementName+"' is not a valid Service Document XML");
			}
			// A wrong root is reported as IllegalArgumentException rather than SDMParserException,
			// even though the XML itself parsed.
			throw new IllegalArgumentException("Argument 'serviceDocumentXML' with root element '" + elementName //$NON-NLS-1$
					+ "' is not a valid Service Document XML"); //$NON-NLS-1$
		}
		if(performanceLogEnabled){
			((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataServiceDocumentXML");
			// Logs the interval's description and then its collected data, both under the
			// SDMPARSER tag.
			logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataServiceDocumentXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataServiceDocumentXML").getIntervalDataAsString());
		}
		return new SDMODataServiceDocument(parsedDocument);
	}
	
	/** {@inheritDoc} */
	public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(InputStream stream) throws SDMParserException,
			IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataServiceDocumentXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'stream' must not be null for method: parseSDMODataServiceDocumentXML(InputStream stream)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
		}
		String serviceDocument = new String();
		try {
			// The whole stream is read into a String so the String overload can check the first
			// character for JSON.
			serviceDocument = convertStreamToString(stream);
		} catch (IOException e) {
			throw new SDMParserException(254012, "Parsing xml failed", e); //$NON-NLS-1$
		}
		return parseSDMODataServiceDocumentXML(serviceDocument);
	}

	/** {@inheritDoc} */
	public ISDMODataSchema parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument) throws SDMParserException,
			IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)");
		}
		if (schemaXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'schemaXML' must not be null for method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)");
			}
			throw new IllegalArgumentException("Argument 'schemaXML' must not be null for method"); //$NON-NLS-1$
		}
		if(performanceLogEnabled){
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataSchemaXML", IntervalsType.Parsing);
		}
		
		// Schemas have no JSON branch; the payload always goes through the XML parser.
		SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(schemaXML);
		
		String elementName = parsedDocument.getElementName();
		// The root must be the Edmx element; the prefix is again the one the name map holds for
		// the edmx namespace.
		String prefix = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx");
		String edmxName = prefix + ":" + "Edmx";
		if(!edmxName.equals(elementName)){
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Schema XML can not be parsed, argument 'schemaXML' with root element '"+elementName+"' is not a valid Schema XML");
			}
			throw new IllegalArgumentException("Argument 'schematXML' with root element '" + elementName //$NON-NLS-1$
					+ "' is not a valid Schema XML"); //$NON-NLS-1$
		}
		ISDMODataSchema  schema = new SDMODataSchema(parsedDocument);
		// Links schema and service document both ways; serviceDocument is dereferenced on the next
		// line, so callers must pass a non-null one.
		schema.setServiceDocument(serviceDocument);
		serviceDocument.setSchema(schema);
		if(performanceLogEnabled){
			((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataSchemaXML");
			logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDataAsString());
		}
		return schema;
	}
	
	/** {@inheritDoc} */
	public ISDMODataSchema parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument) throws SDMParserException,
			IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'stream' must not be null for method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
		}
		
		if(performanceLogEnabled){
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataSchemaXML", IntervalsType.Parsing);
		
		}
		// Unlike the service-document stream variant, the stream is parsed directly and is not
		// first read into a String.
		SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(stream);
		
		String elementName = parsedDocument.getElementName();
		String prefix = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx");
		String edmxName = prefix + ":" + "Edmx";
		if(!edmxName.equals(elementName)){
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Schema XML can not be parsed, argument 'stream' with root element '"+elementName+"' is not a valid Schema stream");
			}
			throw new IllegalArgumentException("Argument 'stream' with root element '" + elementName //$NON-NLS-1$
					+ "' is not a valid Schema stream"); //$NON-NLS-1$
		}
		
		

		ISDMODataSchema  schema = new SDMODataSchema(parsedDocument);
		schema.setServiceDocument(serviceDocument);
		serviceDocument.setSchema(schema);
		if(performanceLogEnabled){
			((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataSchemaXML");
			logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDataAsString());
		}
		return schema;
	}
	
	
	/** {@inheritDoc} */
	public List<ISDMODataEntry> parseSDMODataEntriesXML(String entriesXML, String collectionId, ISDMODataSchema schema) throws SDMParserException,
			IllegalArgumentException {
		// Starts empty; the JSON branch replaces it with JSONParser's list, and the XML branch
		// fills it.
		List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry> ();
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
		}
		if (entriesXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'entriesXML' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'entriesXML' must not be null"); //$NON-NLS-1$
		}
		if (collectionId == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'collectionId' must not be null"); //$NON-NLS-1$
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'schema' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null"); //$NON-NLS-1$
		}
		if(performanceLogEnabled){
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataEntriesXML", IntervalsType.Parsing);
		
		}
		
		if (entriesXML.startsWith("{")) { //$NON-NLS-1$
			JSONParser jParser = new JSONParser();
			resultList = jParser.parseODataEntries(entriesXML,collectionId,schema);
		} else {
			SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(entriesXML);

			// Both feed and entry names are built from the prefix the name map holds for the Atom
			// namespace.
			String prefix = SDMParserDocument.getPrefix("http://www.w3.org/2005/Atom");
			String entryName = prefix + ":" + "entry";
			String elementName = parsedDocument.getElementName();

			String feedName = prefix + ":" + "feed";
			// For a feed root, every entry child becomes one SDMODataEntry in document order; a
			// feed without entry children yields an empty list.
			if(feedName.equals(elementName)){
				List<ISDMParserDocument> entryList = parsedDocument.getDocuments(entryName);
				ISDMODataEntry entry;
		
				for (ISDMParserDocument document : entryList) {
					 entry = new SDMODataEntry((SDMParserDocument)document);
					 // Each entry receives the same collectionId and schema, which the entry needs
					 // to interpret its properties.
					 entry.setCollectionId(collectionId);
					 entry.setSchema(schema);
					 resultList.add(entry);
				}
			} else {
				// A single entry root yields a one-element list; any other root is rejected.
				if(entryName.equals(elementName)){
					ISDMODataEntry entry = new SDMODataEntry(parsedDocument);
					entry.setCollectionId(collectionId);
					entry.setSchema(schema);
					resultList.add(entry);
				} else  {
					if (logLevel <= 6) {
						logger.e(SDMPARSER,"Entriy or Feed XML can not be parsed, argument 'entriesXML' with root element '"+elementName+"' is not a valid Entry or Feed XML");
					}
					throw new IllegalArgumentException("Argument 'entriesXML' with root element '" + elementName //$NON-NLS-1$
							+ "' is not a valid Entry or Feed XML"); //$NON-NLS-1$
				}
			} 
			// The timing interval is closed only on the XML path.
			if(performanceLogEnabled){
				((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataEntriesXML");
				logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataEntriesXML").getIntervalDescriptionAsString());
				logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataEntriesXML").getIntervalDataAsString());
			}
		}
		return resultList;
	}
	
	
	/** {@inheritDoc} */
	public List<ISDMODataEntry> parseSDMODataEntriesXML(InputStream stream, String collectionId, ISDMODataSchema schema) throws SDMParserException,
			IllegalArgumentException {

		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataEntriesXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'stream' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
		}
		if (collectionId == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'collectionId' must not be null"); //$NON-NLS-1$
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'schema' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null"); //$NON-NLS-1$
		}

		String Document = new String();
		try {
			// Buffered into a String so the String overload can detect JSON by its first
			// character.
			Document = convertStreamToString(stream);
		} catch (IOException e) {
			throw new SDMParserException(254012, "Parsing xml failed", e); //$NON-NLS-1$
		}
		
		return parseSDMODataEntriesXML(Document,collectionId,schema);
		
	}
	
	/** {@inheritDoc} */
	public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(String openSearchDescriptionXML, String collectionId, 
			ISDMODataServiceDocument serviceDocument)throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: "+ " parseSDMODataOpenSearchDescriptionXML");
		}
		if (openSearchDescriptionXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'openSearchDescriptionXML' must not be null for method parseSDMODataOpenSearchDescriptionXML");
			}
			throw new IllegalArgumentException("Argument 'openSearchDescriptionXML' must not be null"); //$NON-NLS-1$
		}
		
		if(performanceLogEnabled){
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataOpenSearchDescriptionXML", IntervalsType.Parsing);
		}
		
		SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(openSearchDescriptionXML);
		String elementName = parsedDocument.getElementName();
		// The open-search root is compared with the bare name, without a namespace prefix.
		if(!"OpenSearchDescription".equals(elementName)){
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Open Search Description XML could not be parsed as argument 'openSearchDescriptionXML' with root element '"+elementName+"' is not a valid Open Search Description XML");
			}
			throw new IllegalArgumentException("Argument 'openSearchDescriptionXML' with root element '" + elementName //$NON-NLS-1$
					+ "' is not a valid Open Search Description XML"); //$NON-NLS-1$
		}
		SDMODataOpenSearchDescription openSearchDescription = new SDMODataOpenSearchDescription(parsedDocument);
		// The service document is optional: when present, its base URL is copied, and the
		// description is registered under collectionId only if that is also non-null.
		if (serviceDocument != null) {
			openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
			if (collectionId != null) {
				serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
			}
		}
		if(performanceLogEnabled){
			((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataOpenSearchDescriptionXML");
			logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDataAsString());
		}
		return openSearchDescription;
	}
	
	/** {@inheritDoc} */
	public ISDMODataError parseSDMODataErrorXML(String errorXML) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: "+ " parseSDMODataErrorXML");
		}
		if (errorXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'errorXML' must not be null for method parseSDMODataErrorXML");
			}
			throw new IllegalArgumentException("Argument 'errorXML' must not be null"); //$NON-NLS-1$
		}
		
		if(performanceLogEnabled){
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataErrorXML", IntervalsType.Parsing);
		}
		
		
		SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(errorXML);
		String elementName = parsedDocument.getElementName();
		String prefix = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		String errorName = prefix + ":" + "error";
		if(performanceLogEnabled){
			((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataErrorXML");
			logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDataAsString());
		}
		// The parsed document is wrapped as an error whatever its root element.
		return new SDMODataError(parsedDocument);
	}
	
	/** {@inheritDoc} */
	public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(InputStream stream, String collectionId, 
			ISDMODataServiceDocument serviceDocument)throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataOpenSearchDescriptionXML");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'stream' must not be null for method parseSDMODataOpenSearchDescriptionXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
		}
		
		if(performanceLogEnabled){
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataOpenSearchDescriptionXML", IntervalsType.Parsing);
		}
		// Parses the stream directly; the root check and service-document wiring match the String
		// variant.
		SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(stream);
		String elementName = parsedDocument.getElementName();
		if(!"OpenSearchDescription".equals(elementName)){
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Open Search Description XML could not be parsed as argument 'stream' with root element '"+elementName+"' is not a valid Open Search Description stream");
			}
			throw new IllegalArgumentException("Argument 'stream' with root element '" + elementName //$NON-NLS-1$
					+ "' is not a valid Open Search Description stream"); //$NON-NLS-1$
		}
		SDMODataOpenSearchDescription openSearchDescription = new SDMODataOpenSearchDescription(parsedDocument);
		if (serviceDocument != null) {
			openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
			if (collectionId != null) {
				serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
			}
		}
		if(performanceLogEnabled){
			((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataOpenSearchDescriptionXML");	
			logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDataAsString());
		}
		return openSearchDescription;
	}
	
	/** {@inheritDoc} */
	public ISDMODataError parseSDMODataErrorXML(InputStream stream) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: parseSDMODataErrorXML");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'stream' must not be null for method parseSDMODataErrorXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
		}
		
		if(performanceLogEnabled){
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent) performanceAgent).setContext(context);
			((PerformanceAgent) performanceAgent).enableMemoryTrace();
			((PerformanceAgent) performanceAgent).startInterval("parseSDMODataErrorXML", IntervalsType.Parsing);
		}
		
		
		SDMParserDocument parsedDocument = (SDMParserDocument) parseXML(stream);
		String elementName = parsedDocument.getElementName();
		String prefix = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		String errorName = prefix + ":" + "error";
		
 
		if(performanceLogEnabled){
			((PerformanceAgent) performanceAgent).stopInterval("parseSDMODataErrorXML");
			logger.p(SDMPARSER, "Parsing Time -Headers:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER, "Parsing Time -Readings:"+((PerformanceAgent) performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDataAsString());
		}
		 
		return new SDMODataError(parsedDocument);
	}
	
	
	
	/** {@inheritDoc} */
	public String buildSDMODataEntryXML(ISDMODataEntry entry) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: buildSDMODataEntryXML");
		}
		if (entry == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'document' must not be null for method buildSDMODataEntryXML");
			}
			throw new IllegalArgumentException("Argument 'entry' must not be null"); //$NON-NLS-1$
		}
		// Serialization is delegated entirely to the entry itself.
		return entry.toXMLString();
	}

	/** {@inheritDoc} */
	public String buildSDMODataDocumentXML(ISDMParserDocument document) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: buildSDMODataDocumentXML");
		}
		if (document == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'document' must not be null for method  buildSDMODataDocumentXML");
			}
			throw new IllegalArgumentException("Argument 'document' must not be null"); //$NON-NLS-1$
		}
		return document.toXMLString();
	}
	
	/**
	 * Holds both the instance monitor and the static lockObject; the static lock is what excludes
	 * parses and background writes running in other instances.
	 */
	protected synchronized void readNameMap() throws IOException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: readNameMap");
		}
		
		synchronized (lockObject) {

			if (logLevel <= 3) {
				logger.d(SDMPARSER, "Lock object gained.");
			}
			FileInputStream fis = null;
			try {
				File file = new File(defaultFolder, NAMEMAP_FILENAME);
				if (!file.exists()) {
					if (logLevel <= 3) {
						logger.d(SDMPARSER, "NameMap file not exists");
					}
					// A missing file just means no names have been saved yet, so the map is left
					// as it is.
					return;
				}
				fis = new FileInputStream(file);
				Integer bufferSize;
				try {
					// Buffer size in characters; if the preference cannot be read it defaults to
					// 16384.
					bufferSize = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE");
				} catch (SDMPreferencesException x) {
					bufferSize = 16384;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")), bufferSize); //$NON-NLS-1$
				SDMParserDocument.readNameMap(reader);
				if (logLevel <= 4) {
					logger.i(SDMPARSER, "NameMap is readed from file system.");
				}
			} finally {
				// Closing the file stream in finally releases the file even when
				// SDMParserDocument.readNameMap throws.
				if (fis != null) {
					fis.close();
				}
			}
		}

	}

	/**
	 * Rewrites the whole file from the current static map; opening the FileOutputStream truncates
	 * any earlier content.
	 */
	protected void writeNameMap(int starpos) throws IOException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER,"Entering method: writeNameMap");
		}
		synchronized (lockObject) {
			
			if (logLevel <= 3) {
				logger.d(SDMPARSER,"Lock object gained.");
			}
			FileOutputStream fos = null;
			try {
				File file = new File(defaultFolder, NAMEMAP_FILENAME);
				if (!file.exists()) {
					if(!file.exists()){
						file.createNewFile();
					}
					if (logLevel <= 3) {
						logger.d(SDMPARSER,"NameMap file created.");
					}
				}
				fos = new FileOutputStream(file);
				Integer bufferSize;
				try {
					bufferSize = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE");
				} catch (SDMPreferencesException x) {
					bufferSize = 16384;
				}
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, Charset.forName("UTF-8" )), bufferSize); //$NON-NLS-1$
				SDMParserDocument.writeNameMap(writer);
				if (logLevel <= 3) {
					logger.d(SDMPARSER,"NameMap is written into buffered writter.");
				}
				// Needed because only the file stream is closed below; without the flush,
				// characters still held in the BufferedWriter would never reach the file.
				writer.flush();
				if (logLevel <= 4) {
					logger.i(SDMPARSER,"NameMap is written onto file system.");
				}
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}
	
	/** {@inheritDoc} */
	public List<ISDMODataEntry> parseFunctionImportResultXML(String xml, ISDMODataFunctionImport functionImport,ISDMODataSchema schema) throws SDMParserException,IllegalArgumentException {
		if (xml == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'xml' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'xml' must not be null"); //$NON-NLS-1$
		}
		if (functionImport == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'functionImport' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'functionImport' must not be null"); //$NON-NLS-1$
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'schema' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null"); //$NON-NLS-1$
		}
		List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry> ();
		// Both the enum and the return type string are read; the string must be non-null for every
		// return type, even those that never use it.
		ISDMODataFunctionImport.RETURNTYPE_ENUM returnTypeEnum = functionImport.getReturnTypeEnum();
		String returnType = functionImport.getReturnType();
		if(returnType==null){
			throw new IllegalArgumentException("Argument 'functionImport' must contain the valid Return Type description");
		}
		// Strips a case-insensitive "Collection(...)" wrapper, taking the text between the first
		// "(" and the first ")": "Collection(NS.Address)" becomes "NS.Address".
		if ( returnType.toUpperCase().startsWith("COLLECTION(")){
			returnType = returnType.substring(returnType.indexOf("(")+1, returnType.indexOf(")"));
		}
		if (logLevel <= 3) {
			// The return type is logged through logger.e, but only when logLevel is at most 3.
			logger.e(SDMPARSER,"Function Import result is with type: " +returnTypeEnum);
		}
		if( returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED){
			String entitySet = functionImport.getEntitySet();
			// The entity set serves as the collection id; parseSDMODataEntriesXML handles both
			// JSON and XML here.
			return parseSDMODataEntriesXML(xml,entitySet,schema);
		} else if ( returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY){
			String entitySet = functionImport.getEntitySet();
			// JSON single entries go to parseODataEntry; XML is routed through the entries parser,
			// which accepts either a feed or a single entry root.
			if (xml.startsWith("{")) { //$NON-NLS-1$
				JSONParser jParser = new JSONParser();
				resultList  = jParser.parseODataEntry(xml,entitySet,schema);
				return resultList;
			}
			return parseSDMODataEntriesXML(xml,entitySet,schema);
		} else if ( returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX ) {
			if (xml.startsWith("{")) { //$NON-NLS-1$
				JSONParser jParser = new JSONParser();
				resultList  = jParser.parseFunctionImportComplexType(xml,functionImport.getName(),schema,returnType);
			} else {
				ISDMParserDocument complexDocument = parseXML(xml);
				// The whole document becomes one result entry; the last argument is true for
				// complex results and false for simple ones.
				resultList.add(new SDMODataReturnTypeEntry((SDMParserDocument)complexDocument,functionImport,schema,true));
			}
			return resultList;
		} else  if ( returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION){
			if (xml.startsWith("{")) { //$NON-NLS-1$
				JSONParser jParser = new JSONParser();
				resultList = jParser.parseComplexEntry(xml,functionImport.getName(),schema,returnType);
			} else {
				ISDMParserDocument complexDocument = parseXML(xml);
				// Each child document named "element" becomes its own result entry.
				List<ISDMParserDocument> childDocuments = complexDocument.getDocuments(new String[] {"element"});
				for (ISDMParserDocument isdmParserDocument : childDocuments) {
					resultList.add(new SDMODataReturnTypeEntry((SDMParserDocument)isdmParserDocument,functionImport,schema,true));
				}
			}
			return resultList;
		} else if ( returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE){
			// Simple results are always parsed as XML; there is no JSON check on this path.
			ISDMParserDocument simpleDocument =  parseXML(xml);
			resultList.add(new SDMODataReturnTypeEntry((SDMParserDocument)simpleDocument,functionImport,schema,false));
			return resultList;
		}
		// Reached for any other enum value, including null, because all the == comparisons above
		// fail.
		if (logLevel <= 6) {
			logger.e(SDMPARSER,"Argument 'fuctionImport' is not a valid SDMOData Function Import document. Return type is invalid or Entity Set is missing.");
		}
		throw new IllegalArgumentException("Argument 'fuctionImport' is not a valid SDMOData Function Import document");
	}
	
	/** {@inheritDoc} */
	public List<ISDMODataEntry> parseFunctionImportResultXML(InputStream stream, ISDMODataFunctionImport functionImport, ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException {
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'stream' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null"); //$NON-NLS-1$
		}
		if (functionImport == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'functionImport' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'functionImport' must not be null"); //$NON-NLS-1$
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,"Argument 'schema' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null"); //$NON-NLS-1$
		}
		String Document = new String();
		try {
			// Buffered into a String so the String overload can test the first character for JSON.
			Document = convertStreamToString(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parseFunctionImportResultXML(Document,functionImport,schema);
	}
	
	/** {@inheritDoc} */
	public void enableParserPerformanceLog(boolean perflog, Context applicationContext){
		// Takes effect on the next parse call; the context is handed to the performance agent each
		// time an interval starts.
		performanceLogEnabled = perflog;
		context = applicationContext;
	}

	/** {@inheritDoc} */
	public String buildSDMODataEntryJson(ISDMODataEntry entry, String collectionId, ISDMODataSchema schema) {
		// Mutates the caller's entry: schema and collection id are set, then materialize runs,
		// which requires an SDMODataEntry implementation because of the cast.
		entry.setSchema(schema);
		entry.setCollectionId(collectionId);
		((SDMODataEntry)entry).materialize();
		Object objMap = null;
		Map<Object, Object> entryMetadata = new HashMap<Object, Object>();
		objMap = entryMetadata;
		// Insertion order is kept, so the metadata key comes first, then properties, then links; a
		// link titled like a property overwrites that property's value.
		Map<Object, Object> entryMap = new LinkedHashMap<Object, Object>();
		entryMap.put(JSONParser.JSON_TAG_METADATA, objMap);
		buildProperties(entryMap, entry);
		buildLinks(entryMap, entry);
		Map<Object, Object> finalEntryMap = new HashMap<Object, Object>();
		// The result has the shape {D: {METADATA: {}, property: value, ..., linkTitle: {DEFERRED:
		// {URI: href}}}}, using the JSONParser tag constants as keys.
		finalEntryMap.put(JSONParser.JSON_TAG_D, entryMap);
		Gson gson = new Gson();
		return gson.toJson(finalEntryMap);
	}

	private void buildLinks(Map<Object, Object> entryMap, ISDMODataEntry entry) {
		List<ISDMODataLink> links = entry.getLinks();
		HashMap<Object, Object> olinkMap = null;
		HashMap<Object, Object> linkMap = null;
		// Each link is stored under its title as a deferred reference holding its href; for
		// duplicate titles the last link wins.
		for (ISDMODataLink ioDataLink : links) {
			olinkMap = new HashMap<Object, Object>();
			olinkMap.put(JSONParser.JSON_TAG_URI, ioDataLink.getHref());
            linkMap = new HashMap<Object, Object>();
            linkMap.put(JSONParser.JSON_TAG_DEFERRED, olinkMap);
            entryMap.put(ioDataLink.getTitle(), linkMap);
		}
		
	}

	private void buildProperties(Map<Object, Object> entryMap,ISDMODataEntry entry) {
		List<ISDMODataProperty> properties = entry.getPropertiesData();
		for (ISDMODataProperty ioDataProperty : properties) {
			// A complex property becomes a nested map whose metadata type is set to the property's
			// own name; its children are added one level deep by name and value.
			if(ioDataProperty.isComplex()){
				List<ISDMODataProperty> childProperties = ioDataProperty.getChildPropertiesData();
				HashMap<Object, Object> childPropMap = new HashMap<Object, Object>();
				HashMap<Object, Object> metadata = new HashMap<Object, Object>();
				metadata.put(JSONParser.JSON_TAG_TYPE, ioDataProperty.getName());
				childPropMap.put(JSONParser.JSON_TAG_METADATA,metadata);
				for (ISDMODataProperty childProperty : childProperties) {
					childPropMap.put(childProperty.getName(), childProperty.getValue());
				}
				entryMap.put(ioDataProperty.getName(), childPropMap);
			} else {
			// Non-complex properties map their name directly to getValue().
			entryMap.put(ioDataProperty.getName(), ioDataProperty.getValue());
			}
		}
	}
	
	/**
	 * Converts InputStream to string
	 */
	private static String convertStreamToString(InputStream fileStream) throws IOException {
		BufferedReader br = new BoundedBufferedReader(
				new InputStreamReader(fileStream, Charset.forName("UTF-8"))); //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		String line = null;
		// readLine drops each line terminator and "\n" is appended in its place, so "a\r\nb"
		// becomes "a\nb\n" and non-empty output always ends with "\n".
		while ((line = br.readLine()) != null) {
			sb.append(line).append("\n"); //$NON-NLS-1$
		}
		br.close();

		return sb.toString();
	}
}
