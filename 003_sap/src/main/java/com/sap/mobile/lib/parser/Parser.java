/*
 * Turns OData payloads (service documents, metadata, feeds, entries, errors, open-search
 * descriptions and function-import results) into typed objects, and builds entry request bodies as
 * XML or JSON. XML text goes through one namespace-aware SAX parser and a ParserHandler into a
 * ParserDocument, and the root element name of that document selects the wrapper class; text
 * beginning with "{" is handed to JSONParser instead. Most stream overloads read the whole stream
 * into a string and delegate to the string overloads; the schema and open-search ones parse the
 * stream directly. A name map held statically by ParserDocument is loaded from a file when a
 * Parser is built. It is written back after an XML parse grows it and after JSON entries, feeds or
 * errors are read, and file access and XML parses are serialized on one static lock.
 */
package com.sap.mobile.lib.parser;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sap.mobile.lib.configuration.IPreferenceChangeListener;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;
import com.sap.mobile.lib.supportability.ILogger;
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
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This class is used to build parser to parse xml and return IParserDocument
 *
 */
public class Parser implements IParser {
  /**
   * The single SAX parser of this instance. parse(InputStream) only uses it inside the static
   * lock, so concurrent calls never run it at the same time.
   */
  protected SAXParser parser;
  protected File defaultFolder;
  /**
   * Verbosity threshold compared against android.util.Log priorities: a message is written when
   * logLevel is at or below its priority. With 3 (Log.DEBUG), debug, info and error messages
   * appear; with 6 (Log.ERROR), only errors appear. A level of 1 or less also makes
   * parse(InputStream) report its timing through logger.p. The preference listener set up in the
   * constructor keeps this value current.
   */
  protected int logLevel = 0;
  private static final String PARSER = "Parser";
  /**
   * Name of the file, inside defaultFolder, that holds the persisted name map.
   */
  protected static final String NAMEMAP_FILENAME = "nameMap";

  /**
   * Set by enableParserPerformanceLog. When true, the OData parse methods that check it measure
   * their run as a named PerformanceAgent interval and log its description and readings.
   */
  private boolean performanceLogEnabled= false;
  /**
   * Application context handed to the PerformanceAgent each time a measured interval starts.
   */
  private Context con = null;
  /**
   * Holds the PerformanceAgent that the latest measured method fetched. It is typed Object and
   * cast at every use.
   */
  Object pa = null;
  protected ILogger logger;
  protected IPreferences preferences;

  static {
    // Logs the component version information once, when the class is loaded.
    Log.i(PARSER, ComponentVersion.getAllInfo());
  }

  /**
   * Creates the namespace-aware SAX parser that every XML parse uses. If the factory rejects
   * either entity feature, that failure is ignored and the parser is still built. Only a failure
   * to create the parser itself stops construction, as ParserException 254009 with the cause
   * attached.
   */
  void init() throws ParserException {
    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
    parserFactory.setNamespaceAware(true);
    // Keep external entities out of the parsed documents
    try {
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {
      // feature not supported by this parser implementation
    }
    try {
      parser = parserFactory.newSAXParser();
    } catch (Exception e) {
      throw new ParserException(
          254009, "Parser initialization failed", e);
    }
  }

  /**
   * This class is used to parse xml to IParserDocument
   * 
   * @param preferences
   *          IPreferences to initialize parser
   * @param logger
   *          to write
   * @throws ParserException
   *           in any condition parser can not be initialized
   */
  public Parser(IPreferences preferences, ILogger logger) throws ParserException {
    // The SAX parser is built before the arguments are checked, so a parser failure surfaces as
    // ParserException even when logger or preferences are null; the catch only rethrows. The
    // constructor then reads the folder path and the log level, creates the folder if it is
    // missing, and loads the name map, so the map is in memory before this instance parses
    // anything.
    try
    {
    	init();  
    }   
    catch ( ParserException e) {
    	throw e;
    }

    if (logger == null) {
      throw new IllegalArgumentException("Argument 'logger' must not be null");
    }
    if (preferences == null) {
      throw new IllegalArgumentException("Argument 'preferences' must not be null");
    }
    this.preferences = preferences;
    this.logger = logger;
    // A PreferencesException only logs a warning, and the path then keeps this initial value,
    // which the folder is built from below.
    String defualtFolderPath = "";
    try {
      defualtFolderPath = preferences.getStringPreference("PARSER_FOLDER_PATH");
    } catch (PreferencesException e) {
      logger.w(PARSER, "Preference error!");
    }

    try
    {
      // If LOG_LEVEL cannot be read, logLevel keeps its default of 0. Because 0 is below every Log
      // priority and below 1, all messages and the parse timing are then emitted.
      this.logLevel = preferences.getIntPreference("LOG_LEVEL");
    } catch (PreferencesException e) {
      logger.w(PARSER, "Preference error!");
    }

    // Keeps logLevel in step with later preference changes. A value that is not an Integer is
    // ignored, so the old level stays.
    preferences.registerPreferenceChangeListener("LOG_LEVEL", new IPreferenceChangeListener() {

      @Override
      public void onPreferenceChanged(String key, Object value) {
        if ("LOG_LEVEL".equals(key)) {
          if (value instanceof Integer) {
            Parser.this.logLevel = ((Integer) value).intValue();
          }
        }
      }
    });

    // Logged after the listener is registered, so it uses the level just read from preferences.
    if (this.logLevel <= Log.DEBUG) {
      logger.d(PARSER, "Processing constructor: Parser(IPreferences preferences,ILogger logger).");
    }

    this.defaultFolder = new File(defualtFolderPath);
    // A failed mkdirs only logs an error, and construction continues. Only an exception thrown
    // while creating the folder aborts, as ParserException 254010.
    if (!this.defaultFolder.exists()) {
      try {
        if (this.logLevel <= Log.DEBUG) {
          logger.d(PARSER, "NameMap folder not exists; needs to be created.");
        }
        if (!this.defaultFolder.mkdirs()) {
          if (this.logLevel <= Log.ERROR) {
            logger.e(PARSER, "NameMap folder could not be created.");
          }
        }
      } catch (Exception e) {
        if (this.logLevel <= Log.ERROR) {
          logger.e(PARSER, "NameMap folder could not be created.", e);
        }
        throw new ParserException(254010,
            "Folder for Persistence could not be created", e);
      }
    }
    try {
      // A missing name-map file is not an error, because readNameMap just returns. Any IOException
      // while reading aborts construction with ParserException 254011, and the cause is not
      // attached.
      readNameMap();
    } catch (IOException e) {
      if (this.logLevel <= Log.ERROR) {
        logger.e(PARSER, "NameMap could not be readed.", e);
      }
      throw new ParserException(254011,
          "Parser initialization failed, invalid source folder");
    }
  }

  /**
   * This method is used to parse xml as input stream and return IParserDocument
   * 
   * @param stream
   *          to parse
   * @return IParserDocument object
   * @throws ParserException
   *           if error occure during parsing
   */
  @Override
  public IParserDocument parse(InputStream stream) throws ParserException {
    // Parses one XML stream into an IParserDocument through a new ParserHandler. The whole parse
    // runs inside the static lockObject, so parses from all Parser instances and all name-map file
    // access are serialized. Any exception from the SAX parser, including one for malformed XML,
    // becomes ParserException 254012.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: parse(InputStream stream)");
    }
    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'stream' must not be null for method: parse(InputStream stream)");
      }
      throw new IllegalArgumentException("Argument 'stream' must not be null");
    }

    ParserHandler handler = new ParserHandler();
    synchronized (lockObject) {
      // Records the map size before parsing. If the handler adds names during the parse, the map
      // grows and its contents are persisted afterwards. Example: with 10 names before and 12
      // after, writeNameMap(10) is called; with 10 after, nothing is written.
      int nameMapSize = ParserDocument.getNameMap().size();
      try {
        // -1 marks that no start time was taken. The finish message reports a duration only when
        // timing started, which happens at a log level of 1 or below.
        long startTime = -1l;
        if (this.logLevel <= 1) {
          this.logger.p(PARSER, "XML parsing has started.");
          startTime = System.currentTimeMillis();
        } else if (this.logLevel <= Log.DEBUG) {
          this.logger.d(PARSER, "XML parsing has started.");
        }

        parser.parse(stream, handler);

        if (this.logLevel <= 1 && startTime > -1l) {
          // Reports elapsed wall-clock milliseconds. Example: a parse started at 1000 and finished
          // at 1250 logs 250.
          this.logger.p(PARSER, "XML parsing has finished in " + Long.toString(System.currentTimeMillis() - startTime));
        } else if (this.logLevel <= Log.DEBUG) {
          this.logger.d(PARSER, "XML parsing has finished.");
        }

      } catch (Exception e) {
        throw new ParserException(254012, "Parsing xml failed", e);
      }
      if (ParserDocument.getNameMap().size() > nameMapSize) {
        if (this.logLevel <= Log.DEBUG) {
          this.logger.d(PARSER, "NameMap needs to be updated.");
        }
        try {
          // A failure to persist the name map is logged but does not fail the parse, and the
          // document is still returned.
          writeNameMap(nameMapSize);
        } catch (IOException e) {
          this.logger.e(PARSER, "Unable to update name map", e);
        }
      }
    }
    // The document is read from the handler after the lock is released. The handler is local to
    // this call, so no other thread touches it.
    return handler.getDocument();
  }

  /**
   * This method is used to parse xml as string and return IParserDocument
   * 
   * @param xml
   *          as string to parse
   * @return IParserDocument object
   * @throws ParserException
   *           if xml having errors
   */
  @Override
  public IParserDocument parse(String xml) throws ParserException {
    // Encodes the string as UTF-8 and parses the bytes as a stream, so this call takes the same
    // lock, error codes and name-map update as parse(InputStream).
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: parse(String xml)");
    }
    if (xml == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'xml' must not be null for method: parse(String xml)");
      }
      throw new IllegalArgumentException("Argument 'xml' must not be null");
    }
    // The bytes are always UTF-8, independent of the platform's default charset.
    return parse(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8"))));
  }

  /**
   * This method is to prepare the service document object
   * 
   * @param serviceDocument
   *          xml as string to parse
   * @return IODataServiceDocument object
   * @throws ParserException
   *           if xml having errors
   * @throws IllegalArgumentException
   *           if argument is null or the root element is not a service document
   */
  @Override
  public IODataServiceDocument parseODataServiceDocument(String serviceDocument)
      throws ParserException, IllegalArgumentException {
    // Turns service-document text into an IODataServiceDocument. Text that starts exactly with "{"
    // is read as JSON by a new JSONParser and returned at once. Anything else, including JSON
    // preceded by whitespace, is parsed as XML and must pass the root-element check below.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER,
          "Entering method: parseODataServiceDocument(String serviceDocument)");
    }

    if (serviceDocument == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(
            PARSER,
            "Argument 'serviceDocument' must not be null for method: parseODataServiceDocument(String serviceDocument)");
      }
      throw new IllegalArgumentException("Argument 'serviceDocument' must not be null");
    }
    
    if(performanceLogEnabled)
    {
      // Each measured method fetches the agent, attaches the context and starts an interval named
      // after itself; the same name is used later to stop the interval and read it.
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataServiceDocument",IntervalsType.Parsing);
    }
     
    // return JSON parser object if service document is in JSON
    if (serviceDocument.startsWith("{")) {
      JSONParser jParser = new JSONParser();
      return jParser.parseODataServiceDocument(serviceDocument);
    }

    ParserDocument parsedDocument = (ParserDocument) parse(serviceDocument);
    // The expected root is built from the prefix that ParserDocument.getPrefix returns for the APP
    // namespace URI, so the check follows whatever prefix the name map holds. Example: the prefix
    // "app" gives "app:service", and a document whose root is "app:feed" is rejected.
    String prefix = ParserDocument.getPrefix("http://www.w3.org/2007/app");
    String serviceDoucmentName = prefix + ":" + "service";
    String elementName = parsedDocument.getElementName();
    if (!serviceDoucmentName.equals(elementName)) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Service Document " + " can not be parsed, argument 'serviceDocument'"
            + " with root element '" + elementName + "' is not a valid Service Document ");
      }
      // A wrong root is reported as IllegalArgumentException rather than ParserException, even
      // though the XML itself parsed without error.
      throw new IllegalArgumentException("Argument 'serviceDocument'" + " with root element '"
          + elementName + "' is not a valid Service Document ");
    }

    if (performanceLogEnabled) {
      ((PerformanceAgent) pa).stopInterval("parseODataServiceDocument");
      this.logger.p(PARSER, "Parsing Time -Headers:"
          + ((PerformanceAgent) pa).getInterval("parseODataServiceDocument").getIntervalDescriptionAsString());
      this.logger.p(PARSER, "Parsing Time -Readings:"
          + ((PerformanceAgent) pa).getInterval("parseODataServiceDocument").getIntervalDataAsString());

    }
    return new ODataServiceDocument(parsedDocument);
  }

  /**
   * This method is to prepare the service document object
   * 
   * @param stream
   *          xml as stream to parse
   * @return IODataServiceDocument object
   * @throws ParserException
   *           if xml having errors
   * @throws IllegalArgumentException
   *           if argument is null or the root element is not a service document
   */
  @Override
  public IODataServiceDocument parseODataServiceDocument(InputStream stream)
      throws ParserException, IllegalArgumentException {
    // Reads the whole stream into text and hands it to the string overload, so JSON detection by a
    // leading "{" applies to streams too. A read failure becomes ParserException 254012, the same
    // code as a parse failure.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER,
          "Entering method: parseODataServiceDocument(InputStream stream)");
    }

    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'stream' must not be null for method: parseODataServiceDocument(InputStream stream)");
      }
      throw new IllegalArgumentException("Argument 'stream' must not be null");
    }

    String serviceDocument = new String();
    try {
      serviceDocument = convertStreamToString(stream);
    } catch (IOException e) {
      throw new ParserException(254012, "Parsing xml failed", e);
    }

    return parseODataServiceDocument(serviceDocument);
  }

  /**
   * This method is to prepare schema document from string
   * 
   * @param schemaStr
   *          document as string
   * @return IODataSchema object of the schema document
   * @param serviceDocument
   *          IODataServiceDocument object
   *
   * @throws IllegalArgumentException
   *           if argument is null
   */
  @Override
  public IODataSchema parseODataSchema(String schemaStr, IODataServiceDocument serviceDocument)
      throws ParserException, IllegalArgumentException {
    // Parses metadata text as XML only, with no JSON branch, and requires the EDMX root element.
    // Its prefix comes from ParserDocument for the 2007/06 EDMX namespace, for example
    // "edmx:Edmx". On success the schema and the given service document are linked both ways, so
    // serviceDocument must not be null; otherwise setSchema throws NullPointerException after the
    // parse has finished.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER,
          "Entering method: parseODataSchema(String schema, IODataServiceDocument serviceDocument)");
    }

    if (schemaStr == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'schema' must not be null for method: parseODataSchema(String schema, IODataServiceDocument serviceDocument)");
      }
      throw new IllegalArgumentException("Argument 'schema' must not be null for method");
    }
    
    if(performanceLogEnabled)
    {
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataSchema",IntervalsType.Parsing);
    }
    

    // Goes through parse(String), so the schema text is UTF-8 encoded, parsed under the static
    // lock, and any names new to the map are persisted.
    ParserDocument parsedDocument = (ParserDocument) parse(schemaStr);
    String elementName = parsedDocument.getElementName();
    String prefix = ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx");
    String edmxName = prefix + ":" + "Edmx";

    if (!edmxName.equals(elementName)) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Schema " + " can not be parsed, argument 'schema'"
            + " with root element '" + elementName + "' is not a valid Schema ");
      }
      throw new IllegalArgumentException("Argument 'schemat'" + " with root element '"
          + elementName + "' is not a valid Schema ");
    }
    // Linking happens only after the root check passes, so a rejected document leaves the service
    // document unchanged.
    IODataSchema schema = new ODataSchema(parsedDocument);
    schema.setServiceDocument(serviceDocument);
    serviceDocument.setSchema(schema);
    if(performanceLogEnabled)
    {
        ((PerformanceAgent) pa).stopInterval("parseODataSchema");
        this.logger.p(PARSER, "Parsing Time -Headers:" + ((PerformanceAgent) pa).getInterval("parseODataSchema").getIntervalDescriptionAsString());
        this.logger.p(PARSER,"Parsing Time -Readings:"+((PerformanceAgent) pa).getInterval("parseODataSchema").getIntervalDataAsString());
        
     }
    return schema;
  }

  /**
   * This method is to prepare schema document from InputStream
   * 
   * @param stream
   *          schema document as InputStream
   * @return IODataSchema object
   * @param serviceDocument
   *          IODataServiceDocument object
   *
   * @throws IllegalArgumentException
   *           if argument is null
   */

  @Override
  public IODataSchema parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument)
      throws ParserException, IllegalArgumentException {
    // Same root check and two-way linking as the string overload, but the stream goes straight to
    // parse(InputStream) without first being read into text, so a leading "{" is not treated
    // specially.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER,
          "Entering method: parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument)");
    }

    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'stream' must not be null for method: parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument)");
      }
      throw new IllegalArgumentException("Argument 'stream' must not be null");
    }
    
    if(performanceLogEnabled)
    {
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataSchema",IntervalsType.Parsing);
    }

    
    ParserDocument parsedDocument = (ParserDocument) parse(stream);
    String elementName = parsedDocument.getElementName();
    String prefix = ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx");
    String edmxName = prefix + ":" + "Edmx";

    if (!edmxName.equals(elementName)) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Schema " + " can not be parsed, argument 'stream'"
            + " with root element '" + elementName + "' is not a valid Schema stream");
      }
      throw new IllegalArgumentException("Argument 'stream'" + " with root element '" + elementName
          + "' is not a valid Schema stream");
    }

    IODataSchema schema = new ODataSchema(parsedDocument);
    schema.setServiceDocument(serviceDocument);
    serviceDocument.setSchema(schema);
    
    if(performanceLogEnabled)
    {
        ((PerformanceAgent) pa).stopInterval("parseODataSchema");
        this.logger.p(PARSER, "Parsing Time -Headers:" + ((PerformanceAgent) pa).getInterval("parseODataSchema").getIntervalDescriptionAsString());
        this.logger.p(PARSER,"Parsing Time -Readings:"+((PerformanceAgent) pa).getInterval("parseODataSchema").getIntervalDataAsString());
        
     }
    return schema;
  }

  /**
   * This method is to prepare collection of entries for given oData document
   * 
   * @param entries
   *          document as string to be parser
   * @param collectionId
   *          of collection e.g. Headers, Devices
   * @param schema
   *          of metadata document
   * @return entries list for give oData document
   * @throws IllegalArgumentException
   *           if argument is null
   */

  @Override
  public List<IODataEntry> parseODataEntries(String entries, String collectionId, IODataSchema schema)
      throws ParserException, IllegalArgumentException {

    // Returns the entries of a feed or of a single entry, each tagged with collectionId and
    // schema. All three arguments must be non-null; each null gives IllegalArgumentException
    // before any parsing or measuring starts.
    List<IODataEntry> resultList = new ArrayList<IODataEntry>();
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER,
          "Entering method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
    }
    if (entries == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'entries' must not be null for method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'entries' must not be null");
    }

    if (collectionId == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'collectionId' must not be null for method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'collectionId' must not be null");
    }

    if (schema == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'schema' must not be null for method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'schema' must not be null");
    }
    
    
    
    if(performanceLogEnabled)
    {
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataEntries",IntervalsType.Parsing);
    }

    
    // parse JSON entries if document starts with JSON marker
    if (entries.startsWith("{")) {
      // JSON entries go to JSONParser with null as the fourth argument. The whole name map is then
      // written out with writeNameMap(0), since this path does not pass through
      // parse(InputStream), where XML parses persist new names. A write failure only prints a
      // stack trace, and the entries are still returned.
      JSONParser jParser = new JSONParser();

      resultList = jParser.parseODataEntries(entries, collectionId, schema, null);
      if (resultList.size()>0)
      {
        resultList.get(0).getId();
      }
      try {
		writeNameMap(0);
	} catch (IOException e) {
        e.printStackTrace();
	}
    } else
    {
    	// get prefix of given namespace and build parser document
    	ParserDocument parsedDocument = (ParserDocument) parse(entries);
    
    	String prefix = ParserDocument.getPrefix("http://www.w3.org/2005/Atom");
    	String entryName = prefix + ":" + "entry";
    	String elementName = parsedDocument.getElementName();
    	String feedName = prefix + ":" + "feed";
    	// A feed root yields one entry per atom:entry document that getDocuments returns, so a
    	// feed without entries gives an empty list. A lone entry root yields a one-element list.
    	// Any other root, such as an error document, gives IllegalArgumentException.
    	if (feedName.equals(elementName)) 
    	{
    	List<IParserDocument> entryList = parsedDocument.getDocuments(entryName);
    
    		for (IParserDocument document : entryList) {
    			// Each entry document is wrapped as it is, and every entry in the list shares the
    			// collectionId and schema passed in.
    			IODataEntry entry = new ODataEntry((ParserDocument) document);
    			entry.setCollectionId(collectionId);
    			entry.setSchema(schema);
    			resultList.add(entry);
    		}
    	} else if (entryName.equals(elementName)) 
    {
      IODataEntry entry = new ODataEntry(parsedDocument);
      entry.setCollectionId(collectionId);
      entry.setSchema(schema);
      resultList.add(entry);
    } else {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Entry or Feed " + " can not be parsed, argument 'entries'"
            + " with root element '" + elementName + "' is not a valid Entry or Feed ");
      }
      throw new IllegalArgumentException("Argument 'entries'" + " with root element '"
          + elementName + "' is not a valid Entry or Feed ");
    }
    
    	if(performanceLogEnabled)
    	{
        ((PerformanceAgent) pa).stopInterval("parseODataEntries");
        this.logger.p(PARSER, "Parsing Time -Headers:" + ((PerformanceAgent) pa).getInterval("parseODataEntries").getIntervalDescriptionAsString());
        this.logger.p(PARSER,"Parsing Time -Readings:"+((PerformanceAgent) pa).getInterval("parseODataEntries").getIntervalDataAsString());
        
    	}
    	}
    return resultList;
  }

  /**
   * This method is to prepare collection of entries for given oData document
   * 
   * @param stream
   *          entries document as InputStream
   * @param collectionId
   *          of collection e.g. Headers, Devices
   * @param schema
   *          of metadata document
   * @return entries list for give oData document
   * @throws IllegalArgumentException
   *           if argument is null
   */
  @Override
  public List<IODataEntry> parseODataEntries(InputStream stream, String collectionId, IODataSchema schema)
      throws ParserException, IllegalArgumentException {
    // All three arguments are checked before reading, so a null collectionId or schema never
    // consumes the stream. The text is then handled by the string overload, including its JSON
    // branch.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: parseODataEntries(InputStream stream)");
    }

    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger
            .e(PARSER,
                "Argument 'stream' must not be null for method: parseODataEntries(InputStream stream,String collectionId,IODataSchema)");
      }
      throw new IllegalArgumentException("Argument 'stream' must not be null");
    }

    if (collectionId == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger
            .e(PARSER,
                "Argument 'collectionId' must not be null for method: parseODataEntries(InputStream stream,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'collectionId' must not be null");
    }

    if (schema == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger
            .e(PARSER,
                "Argument 'schema' must not be null for method: parseODataEntries(InputStream stream,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'schema' must not be null");
    }
    String Document = new String();
    try {
      Document = convertStreamToString(stream);
    } catch (IOException e) {
      throw new ParserException(254012, "Parsing xml failed", e);
    }
    return parseODataEntries(Document, collectionId, schema);
  }

  /**
   * Requires the root element to be exactly "OpenSearchDescription", compared without any
   * namespace prefix. The optional serviceDocument supplies the base URL. Only when both it and
   * collectionId are given is the description also registered on the service document under that
   * collection id.
   */
  @Override
  public IODataOpenSearchDescription parseODataOpenSearchDescription(String openSearchDescriptionStr,
      String collectionId, IODataServiceDocument serviceDocument) throws ParserException,
      IllegalArgumentException {
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method:  parseODataOpenSearchDescription");
    }

    if (openSearchDescriptionStr == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger
            .e(PARSER,
                "Argument 'openSearchDescription' must not be null for method parseODataOpenSearchDescription");
      }
      throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
    }

    if(performanceLogEnabled)
    {
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataOpenSearchDescription",IntervalsType.Parsing);
    }

    
    ParserDocument parsedDocument = (ParserDocument) parse(openSearchDescriptionStr);

    String elementName = parsedDocument.getElementName();

    if (!"OpenSearchDescription".equals(elementName)) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Open Search Description " + " could not be parsed as argument 'openSearchDescription'"
                + " with root element '" + elementName
                + "' is not a valid Open Search Description ");

      }
      throw new IllegalArgumentException("Argument 'openSearchDescription'" + " with root element '"
          + elementName + "' is not a valid Open Search Description ");
    }

    // The description is built before the optional service-document wiring, so it is returned even
    // when serviceDocument is null.
    ODataOpenSearchDescription openSearchDescription = new ODataOpenSearchDescription(parsedDocument);
    if (serviceDocument != null) {
      openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
      if (collectionId != null) {
        serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
      }
    }
    
    if(performanceLogEnabled)
    {
      ((PerformanceAgent) pa).stopInterval("parseODataOpenSearchDescription");
      this.logger.p(PARSER, "Parsing Time -Headers:" + ((PerformanceAgent) pa).getInterval("parseODataOpenSearchDescription").getIntervalDescriptionAsString());
      this.logger.p(PARSER,"Parsing Time -Readings:"+((PerformanceAgent) pa).getInterval("parseODataOpenSearchDescription").getIntervalDataAsString());
      
    }
    return openSearchDescription;

  }

  /**
   * This method is to prepare oData error document
   * 
   * @param error
   *          as string
   * @return oData Error object
   * @throws ParserException
   *           if xml having errors
   */
  @Override
  public IODataError parseODataError(String error) throws ParserException {

    // Reads an OData error. Text starting with "{" goes to JSONParser, and the name map is then
    // rewritten in full; a write failure is only printed. Otherwise the text is parsed as XML, and
    // the root must be the error element of the data-services metadata namespace with its prefix,
    // or the bare name "error".
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method:  parseODataError");
    }

    if (error == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'error' must not be null for method parseODataError");
      }
      throw new IllegalArgumentException("Argument 'error' must not be null");
    }

    if(performanceLogEnabled)
    {
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataError",IntervalsType.Parsing);
    }

    
    // if error document is in Json
    if (error.startsWith("{")) {
      JSONParser jParser = new JSONParser();
      ODataError errorObject = jParser.parseOdataError(error);
      try {
    	writeNameMap(0);
      } catch (IOException e) {
        e.printStackTrace();
      }
      return errorObject;
    }

    // if error document is in XML
    ParserDocument parsedDocument = (ParserDocument) parse(error);
    String elementName = parsedDocument.getElementName();
    String prefix = ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
    String errorName = prefix + ":" + "error";
    // Either the prefixed name or the bare name "error" is accepted. Example: with the prefix "m",
    // both "m:error" and "error" pass, while "m:feed" gives IllegalArgumentException.
    if (errorName.equals(elementName) || "error".equals(elementName)) {
    	if(performanceLogEnabled)
    	{
    	((PerformanceAgent) pa).stopInterval("parseODataError");
    	this.logger.p(PARSER, "Parsing Time -Headers:" + ((PerformanceAgent) pa).getInterval("parseODataError").getIntervalDescriptionAsString());
    	this.logger.p(PARSER,"Parsing Time -Readings:"+((PerformanceAgent) pa).getInterval("parseODataError").getIntervalDataAsString());
    	}

      return new ODataError(parsedDocument);
    } else {
    	if (this.logLevel <= Log.ERROR) {
    		this.logger.e(PARSER, "Error document" + " could not be parsed as argument 'errorXML'"
          + " with root element '" + elementName + "' is not a valid Error XML");
    	}
    	throw new IllegalArgumentException("Argument 'errorXML'" + " with root element '"
        + elementName + "' is not a valid Error XML");
    }
  }

  /**
   * This method is to prepare open search description object from InputStream
   * 
   * @param stream
   *          open search description as InputStream
   * @param collectionId
   *          including search facility
   *
   * @return IODataOpenSearchDescription object
   * @throws IllegalArgumentException
   *           if argument is null
   */
  @Override
  public IODataOpenSearchDescription parseODataOpenSearchDescription(InputStream stream,
      String collectionId, IODataServiceDocument serviceDocument) throws ParserException,
      IllegalArgumentException {
    // Stream variant that parses directly, without reading the stream into text first; the root
    // check and the service-document registration match the string overload.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: parseODataOpenSearchDescription");
    }

    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'stream' must not be null for method parseODataOpenSearchDescription");
      }
      throw new IllegalArgumentException("Argument 'stream' must not be null");
    }
    
    if(performanceLogEnabled)
    {
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataOpenSearchDescription",IntervalsType.Parsing);
    }

    ParserDocument parsedDocument = (ParserDocument) parse(stream);

    String elementName = parsedDocument.getElementName();

    if (!"OpenSearchDescription".equals(elementName)) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Open Search Description " + " could not be parsed as argument 'stream'"
                + " with root element '" + elementName
                + "' is not a valid Open Search Description stream");

      }
      throw new IllegalArgumentException("Argument 'stream'" + " with root element '" + elementName
          + "' is not a valid Open Search Description stream");
    }

    ODataOpenSearchDescription openSearchDescription = new ODataOpenSearchDescription(parsedDocument);
    if (serviceDocument != null) {
      openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
      if (collectionId != null) {
        serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
      }
    }
    
    if(performanceLogEnabled)
    {
      ((PerformanceAgent) pa).stopInterval("parseODataOpenSearchDescription");
      this.logger.p(PARSER, "Parsing Time -Headers:" + ((PerformanceAgent) pa).getInterval("parseODataOpenSearchDescription").getIntervalDescriptionAsString());
      this.logger.p(PARSER,"Parsing Time -Readings:"+((PerformanceAgent) pa).getInterval("parseODataOpenSearchDescription").getIntervalDataAsString());
      
    }

    return openSearchDescription;
  }

  /**
   * This method is to prepare oData error document
   * 
   * @param stream
   *          error as InputStream
   * @return IODataError object
   * @throws ParserException
   *           if xml having errors
   */
  @Override
  public IODataError parseODataError(InputStream stream) throws ParserException {
    // Reads the stream into text first so that the string overload can choose between JSON and
    // XML. A read failure is logged and reported as ParserException 254012.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: parseODataError");
    }

    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'stream' must not be null for method parseODataError");
      }
      throw new IllegalArgumentException("Argument 'stream' must not be null");
    }

    String error = new String();
    try {
      error = convertStreamToString(stream);
    } catch (IOException e) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'stream' cannot be converted into string", e);
      }
      throw new ParserException(254012, "Parsing xml failed", e);
    }
    return parseODataError(error);
  }

  /**
   * Prepares the XML request body: the entry receives collectionId and schema, is materialized,
   * and is serialized with toXMLString. The cast requires the ODataEntry implementation; any other
   * IODataEntry throws ClassCastException.
   */
  private String buildODataEntryXML(IODataEntry entry, String collectionId, IODataSchema schema)
      throws ParserException {
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: buildODataEntry");
    }
    if (entry == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'document' must not be null for method buildODataEntry");
      }
      throw new IllegalArgumentException("Argument 'entry' must not be null");
    }
    entry.setCollectionId(collectionId);
    entry.setSchema(schema);
    ((ODataEntry) entry).materialize();

    return entry.toXMLString();
  }

  /**
   * This method is to build raw XML from IParserDocument
   * 
   * @param document
   *          document to be parsed as string
   * @return string output of the document
   * @throws IllegalArgumentException
   *           if argument is null
   */
  @Override
  public String buildODataDocument(IParserDocument document) throws ParserException {
    // Rejects a null document, then serializes whatever IParserDocument it receives through that
    // document's own toXMLString.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: buildODataDocument");
    }
    if (document == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'document' must not be null for method  buildODataDocument");
      }
      throw new IllegalArgumentException("Argument 'document' must not be null");
    }

    return document.toXMLString();
  }

  /**
   * Lock object for read and write name map, if one thread is writing or
   * reading name map no other thread can read or write name map
   */

  static Object lockObject = new Object();

  /**
   * This method is used internally to read name map
   * 
   * @throws IOException
   */
  protected synchronized void readNameMap() throws IOException {
    // Loads the name map from the nameMap file in defaultFolder into ParserDocument's static map.
    // It holds both this instance's monitor and the static lockObject, so it cannot overlap a
    // parse or a write from any instance. A missing file leaves the map as it is.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: readNameMap");
    }
    synchronized (lockObject) {
      if (this.logLevel <= Log.DEBUG) {
        this.logger.d(PARSER, "Lock object gained.");
      }
      FileInputStream fis = null;
      try {
        File file = new File(this.defaultFolder, NAMEMAP_FILENAME);
        if (!file.exists()) {
          if (this.logLevel <= Log.DEBUG) {
            this.logger.d(PARSER, "NameMap file not exists");
          }
          return;
        }
        fis = new FileInputStream(file);
        Integer bufferSize;
        try {
          // Buffer size in chars for the reader; 16384 is used when the preference cannot be read.
          bufferSize = preferences.getIntPreference("PERSISTENCE_BYTE_BUFFER_SIZE");
        } catch (PreferencesException e) {
          bufferSize = 16384;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset
            .forName("UTF-8")), bufferSize);
        ParserDocument.readNameMap(reader);
        if (this.logLevel <= Log.INFO) {
          this.logger.i(PARSER, "NameMap is readed from file system.");
        }
      } finally {
        // Closing the file stream in finally releases the file even when
        // ParserDocument.readNameMap throws.
        if (fis != null) {
          fis.close();
        }
      }
    }
  }

  /**
   * This method is used internally to write name map
   * 
   * @throws IOException
   */
  protected void writeNameMap(int starpos) throws IOException {
    // Writes the name map from ParserDocument to the nameMap file in defaultFolder while holding
    // lockObject. FileOutputStream opens the file without append, so each call replaces the file's
    // contents instead of adding to them.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER, "Entering method: writeNameMap");
    }
    synchronized (lockObject) {
      if (this.logLevel <= Log.DEBUG) {
        this.logger.d(PARSER, "Lock object gained.");
      }

      FileOutputStream fos = null;
      try {
        File file = new File(this.defaultFolder, NAMEMAP_FILENAME);

        if (!file.exists()) {
          if (!file.exists()) {
            file.createNewFile();
          }
          if (this.logLevel <= Log.DEBUG) {
            this.logger.d(PARSER, "NameMap file created.");
          }
        }
        fos = new FileOutputStream(file);

        Integer bufferSize;
        try {
          bufferSize = preferences.getIntPreference("PERSISTENCE_BYTE_BUFFER_SIZE");
        } catch (PreferencesException e) {
          bufferSize = 16384;
        }

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, Charset
            .forName("UTF-8")), bufferSize);

        // ParserDocument writes into the buffered writer. The flush below is what pushes the
        // buffered chars through the encoder into the file, because the finally block closes only
        // the FileOutputStream and not the writer.
        ParserDocument.writeNameMap(file.getAbsolutePath(), writer);
        if (this.logLevel <= Log.DEBUG) {
          this.logger.d(PARSER, "NameMap is written into buffered writter.");
        }
        writer.flush();
        if (this.logLevel <= Log.INFO) {
          this.logger.i(PARSER, "NameMap is written onto file system.");
        }
      } finally {
        if (fos != null) {
          fos.close();
        }
      }
    }
  }

  @Override
  public List<IODataEntry> parseFunctionImportResult(String document,
      IODataFunctionImport functionImport, IODataSchema schema) throws ParserException,
      IllegalArgumentException {

    // Maps a function-import response to entries according to the import's declared return type.
    // document, functionImport, schema and a non-null return-type string are required, and JSON
    // text is recognised by a leading "{". A return-type enum that matches no branch, including
    // null, ends in IllegalArgumentException.
    if (document == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'document' must not be null for method parseFunctionImportResult");
      }
      throw new IllegalArgumentException("Argument '' must not be null");
    }

    if (functionImport == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResult");
      }
      throw new IllegalArgumentException("Argument 'functionImport' must not be null");
    }

    if (schema == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'schema' must not be null for method parseFunctionImportResult");
      }
      throw new IllegalArgumentException("Argument 'schema' must not be null");
    }

    List<IODataEntry> resultList = new ArrayList<IODataEntry>();
    // The enum selects the branch. The return-type string matters only to the complex branches,
    // which receive it with any Collection( ) wrapper removed, yet a null string is rejected for
    // every branch.
    IODataFunctionImport.RETURNTYPE_ENUM returnTypeEnum = functionImport.getReturnTypeEnum();

    String returnType = functionImport.getReturnType();
    if (returnType == null) {
      throw new IllegalArgumentException(
          "Argument 'functionImport' must contain the valid Return Type description");
    }

    // Strips a collection wrapper, matched case-insensitively with Locale.ROOT so the match does
    // not depend on the device locale. Example: "Collection(NS.Address)" becomes "NS.Address",
    // while "Edm.String" is left as it is.
    if (returnType.toUpperCase(Locale.ROOT).startsWith("COLLECTION(")) {
      returnType = returnType.substring(returnType.indexOf("(") + 1, returnType.indexOf(")"));
    }

    if (this.logLevel <= Log.DEBUG) {
      this.logger.e(PARSER, "Function Import result is with type: " + returnTypeEnum);
    }

    // Feed results are parsed as ordinary entries of the import's entity set, and
    // parseODataEntries rejects a null entity set with IllegalArgumentException.
    if (returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED) {
      String entitySet = functionImport.getEntitySet();

      return parseODataEntries(document, entitySet, schema);

    } else if (returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY) {
      String entitySet = functionImport.getEntitySet();
      // Entry results in JSON use JSONParser.parseODataEntry. XML goes through parseODataEntries,
      // which accepts either a feed root or an entry root.
      if (document.startsWith("{")) {
        JSONParser jParser = new JSONParser();
        resultList = jParser.parseODataEntry(document, entitySet, schema);
        return resultList;
      } else {
        return parseODataEntries(document, entitySet, schema);
      }

    } else if (returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX) {
      IParserDocument complexDocument;

      // For a single complex value, JSON is converted by JSONParser using the function name and
      // the stripped type. XML becomes one ODataReturnTypeEntry that wraps the whole parsed
      // document, with true as the last argument.
      if (document.startsWith("{")) {

        JSONParser jParser = new JSONParser();
        resultList = jParser.parseFunctionImportComplexType(document, functionImport.getName(),
            schema, returnType);

      } else {
        // Parsed through parse(String), so this XML also passes through the static lock and the
        // name-map update.
        complexDocument = parse(document);
        resultList.add(new ODataReturnTypeEntry((ParserDocument) complexDocument, functionImport, schema, true));

      }

      return resultList;

    } else if (returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION) {
      IParserDocument complexDocument;
      if (document.startsWith("{")) {
        JSONParser jParser = new JSONParser();
        resultList = jParser.parseComplexEntry(document, functionImport.getName(), schema, returnType);

      } else {
        // Each child document named exactly "element", without a namespace prefix, becomes one
        // ODataReturnTypeEntry, so a result with no such children gives an empty list.
        complexDocument = parse(document);
        List<IParserDocument> childDocuments = complexDocument
            .getDocuments("element");
        for (IParserDocument iParserDocument : childDocuments) {
          resultList.add(new ODataReturnTypeEntry((ParserDocument) iParserDocument, functionImport,
              schema, true));
        }

      }

      return resultList;

    } else if (returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE) {
      IParserDocument simpleDocument;
      if (document.startsWith("{")) {
        // For JSON, the value comes from the first entry that JSONParser returns: its properties
        // document is searched for the child named after the function import. For XML, the whole
        // parsed document is wrapped. Simple results pass false as the last argument, where
        // complex ones pass true.
        simpleDocument = new JSONParser().parseODataEntry(document, null, null).get(0).getPropertiesDocument()
            .getDocument(new String[] { functionImport.getName() });
      } else {
        simpleDocument = parse(document);
      }
      resultList.add(new ODataReturnTypeEntry((ParserDocument) simpleDocument, functionImport, schema, false));
      return resultList;
    }

    if (this.logLevel <= Log.ERROR) {
      this.logger.e(PARSER,
          "Argument 'fuctionImport' is not a valid OData Function Import document. "
              + "Return type is invalid or Entity Set is missing.");
    }

    throw new IllegalArgumentException("Argument 'fuctionImport' is not a valid OData Function Import document");
  }

  @Override
  public List<IODataEntry> parseFunctionImportResult(InputStream stream,
      IODataFunctionImport functionImport, IODataSchema schema) throws ParserException,
      IllegalArgumentException {
    // Checks the arguments, reads the stream into text and delegates, so the return-type dispatch
    // and the JSON detection are shared with the string overload.
    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'stream' must not be null for method parseFunctionImportResult");
      }
      throw new IllegalArgumentException("Argument 'stream' must not be null");

    }

    if (functionImport == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResult");
      }
      throw new IllegalArgumentException("Argument 'functionImport' must not be null");
    }

    if (schema == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER, "Argument 'schema' must not be null for method parseFunctionImportResult");
      }
      throw new IllegalArgumentException("Argument 'schema' must not be null");
    }

    String Document = new String();
    try {
      Document = convertStreamToString(stream);
    } catch (IOException e) {
      throw new ParserException(254012, "Parsing xml failed", e);
    }
    return parseFunctionImportResult(Document, functionImport, schema);
  }

  @Override
  public IODataFeed parseODataFeed(String feed, String collectionId, IODataSchema schema)
      throws ParserException, IllegalArgumentException {

    // Builds an IODataFeed holding entries, links, schema and the parsed tree, with the same
    // argument checks as parseODataEntries. JSON text goes to JSONParser.parseODataFeed, whose
    // result is cast to ODataFeed, and the name map is then rewritten. A ParserException from that
    // path propagates, while a name-map IOException is only printed.
    ODataFeed feedObject = new ODataFeed();
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER,
          "Entering method: parseODataFeed(String feed,String collectionId,IODataSchema schema)");
    }

    if (feed == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'feed' must not be null for method: parseODataFeed(String feed,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'feed' must not be null");
    }

    if (collectionId == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'collectionId' must not be null for method: parseODataFeed(String feed,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'collectionId' must not be null");
    }

    if (schema == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'schema' must not be null for method: parseODataFeed(String Feed,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'schema' must not be null");
    }

    
    if(performanceLogEnabled)
    {
      pa = PerformanceAgentImpl.getInstance();
      ((PerformanceAgent) pa).setContext(con);
      ((PerformanceAgent) pa).enableMemoryTrace();
      ((PerformanceAgent) pa).startInterval("parseODataFeed",IntervalsType.Parsing);
    }
    
    if (feed.startsWith("{")) {
      JSONParser jParser = new JSONParser();

      try {
        feedObject = (ODataFeed) jParser.parseODataFeed(feed, collectionId, schema);
        if (feedObject.getEntries().size() > 0) {
          feedObject.getEntries().get(0).getId();
        }
        writeNameMap(0);
      } catch (ParserException e) {
        throw e;
      } catch (IOException e) {
        e.printStackTrace();
      }

    } else {
      // The XML text is parsed twice: here to collect the feed-level link documents, and again
      // inside parseODataEntries to build the entries. That second parse enforces the root check,
      // so an entry document yields a feed holding one entry.
      ParserDocument parsedDocument = (ParserDocument) parse(feed);

      List<IODataEntry> entries = parseODataEntries(feed, collectionId, schema);

      List<IODataLink> links = new ArrayList<IODataLink>();

      // Only documents named with the Atom prefix plus "link" become ODataLink objects, and each
      // link receives the schema.
      List<IParserDocument> linkList = parsedDocument.getDocuments(ParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":"
          + "link"); 
      for (IParserDocument document : linkList) {
        IODataLink link = new ODataLink((ParserDocument) document);
        link.setSchema(schema);
        links.add(link);
      }

      // The feed keeps the parsed tree alongside the entries and links built from it.
      feedObject.setEntries(entries);
      feedObject.setLinks(links);
      feedObject.setSchema(schema);
      feedObject.setParsedDocument(parsedDocument);
      
      if(performanceLogEnabled)
      {
        ((PerformanceAgent) pa).stopInterval("parseODataFeed");
        this.logger.p(PARSER, "Parsing Time -Headers:" + ((PerformanceAgent) pa).getInterval("parseODataFeed").getIntervalDescriptionAsString());
        this.logger.p(PARSER,"Parsing Time -Readings:"+((PerformanceAgent) pa).getInterval("parseODataFeed").getIntervalDataAsString());
      }
    
     }

    return feedObject;

  }

  @Override
  public IODataFeed parseODataFeed(InputStream stream, String collectionId, IODataSchema schema)
      throws ParserException, IllegalArgumentException {

    // Applies the same argument checks as the string overload, reads the stream into text and
    // delegates.
    if (this.logLevel <= Log.DEBUG) {
      this.logger.d(PARSER,
          "Entering method: parseODataFeed(InputStream stream,String collectionId,IODataSchema schema)");
    }

    if (stream == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'stream' must not be null for method: parseODataFeed(InputStream stream,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'strem' must not be null");
    }

    if (collectionId == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger.e(PARSER,
            "Argument 'collectionId' must not be null for method: parseODataFeed(InputStream stream,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'collectionId' must not be null");
    }

    if (schema == null) {
      if (this.logLevel <= Log.ERROR) {
        this.logger
            .e(PARSER,
                "Argument 'schema' must not be null for method: parseODataFeed(InputStream stream,String collectionId,IODataSchema schema)");
      }
      throw new IllegalArgumentException("Argument 'schema' must not be null");
    }
    String Document = new String();
    try {
      Document = convertStreamToString(stream);
    } catch (IOException e) {
      throw new ParserException(254012, "Parsing xml failed", e);
    }
    return parseODataFeed(Document, collectionId, schema);
  }

  /**
   * Builds the JSON request body. The entry is materialized, then an ordered map is filled with an
   * empty metadata map, the properties and the deferred links, and that map is wrapped under the
   * JSONParser data tag before Gson serializes it. Later puts replace earlier keys, so a link
   * whose title equals a property name overwrites that property in the output.
   */
  private String buildODataEntryJson(IODataEntry entry, String collectionId, IODataSchema schema) {

    entry.setSchema(schema);
    entry.setCollectionId(collectionId);

    ((ODataEntry) entry).materialize();

    HashMap<String, String> entryMetadata = new HashMap<String, String>();
    // LinkedHashMap keeps insertion order, so the metadata key comes first, then the properties in
    // list order, then the links.
    Map<Object, Object> entryMap = new LinkedHashMap<Object, Object>();

    entryMap.put(JSONParser.JSON_TAG_METADATA, entryMetadata);

    buildProperties(entryMap, entry);
    buildLinks(entryMap, entry);

    HashMap<Object, Object> finalEntryMap = new HashMap<Object, Object>();
    // The outer map holds only the data tag, giving the body a single top-level key around the
    // entry.
    finalEntryMap.put(JSONParser.JSON_TAG_D, entryMap);

    Gson gson = new Gson();

    String jData = gson.toJson(finalEntryMap);
    return jData;

  }

  /**
   * Writes every link except the entry's self link as title → {deferred tag → {uri tag → href}}. A
   * link counts as the self link when its URL equals the self link's URL, and only when the entry
   * has a self link.
   */
  private void buildLinks(Map<Object, Object> entryMap, IODataEntry entry) {
    List<IODataLink> links = entry.getLinks();
    HashMap<Object, Object> olinkMap = null;
    HashMap<Object, Object> linkMap = null;

    for (IODataLink ioDataLink : links) {
      if (entry.getSelfLink() != null && ioDataLink.getUrl().equals(entry.getSelfLink().getUrl())) {
        // the self link is not serialized
      } else {
        olinkMap = new HashMap<Object, Object>();
        olinkMap.put(JSONParser.JSON_TAG_URI, ioDataLink.getHref());
        linkMap = new HashMap<Object, Object>();
        linkMap.put(JSONParser.JSON_TAG_DEFERRED, olinkMap);
        entryMap.put(ioDataLink.getTitle(), linkMap);
      }

    }

  }

  private void buildProperties(Map<Object, Object> entryMap, IODataEntry entry) {
    List<IODataProperty> properties = entry.getPropertiesData();
    for (IODataProperty ioDataProperty : properties) {

      // A simple property maps its name straight to its value. A complex property becomes a nested
      // map that holds its type under the metadata tag, plus one name → value pair per child;
      // child values are stored as returned, without descending further.
      if (ioDataProperty.isComplex()) {
        List<IODataProperty> childProperties = ioDataProperty.getChildPropertiesData();
        HashMap<Object, Object> childPropMap = new HashMap<Object, Object>();
        HashMap<Object, Object> metadata = new HashMap<Object, Object>();
        metadata.put(JSONParser.JSON_TAG_TYPE, ioDataProperty.getType());
        childPropMap.put(JSONParser.JSON_TAG_METADATA, metadata);
        for (IODataProperty childProperty : childProperties) {
          childPropMap.put(childProperty.getName(), childProperty.getValue());
        }
        entryMap.put(ioDataProperty.getName(), childPropMap);

      } else {
        entryMap.put(ioDataProperty.getName(), ioDataProperty.getValue());
      }
    }
  }

  @Override
	public void enableParserPerformanceLog(boolean perflog ,Context applicationContext) {
    // Takes effect from the next measured call, whose interval start hands this context to the
    // PerformanceAgent.
    this.performanceLogEnabled = perflog;
    this.con = applicationContext;
	}


	/**
	 * Chooses the body format. The XML path rejects a null entry with IllegalArgumentException
	 * before serializing it.
	 */
	@Override
  public String buildODataEntryRequestBody(IODataEntry entry,String collectionId, IODataSchema schema,
			int formatType) throws ParserException {

		// format type 1 requests XML, any other value JSON
		if (formatType == 1) {
			return buildODataEntryXML(entry, collectionId, schema);
		} else {
			return buildODataEntryJson(entry, collectionId, schema);
		}
	}

	/**
   * This method is to convert Input stream to string
   * 
   * @param fileStream
   * @return string
   * @throws IOException
   *           if error occurs during conversion
   */
  private static String convertStreamToString(InputStream fileStream) throws IOException {
    // Appends "\n" after every line that readLine returns, so the lines "a" and "b" produce
    // "a\nb\n", and a stream with no lines produces an empty string. The reader is closed in
    // finally, even when reading fails.
    BufferedReader br = new BoundedBufferedReader(new InputStreamReader(fileStream, Charset.forName("UTF-8")));

    StringBuilder sb = new StringBuilder();
    String line = null;
    try {
      while ((line = br.readLine()) != null) {
        sb.append(line).append("\n");
      }
    } finally {
      br.close();
    }
    return sb.toString();
  }
}
