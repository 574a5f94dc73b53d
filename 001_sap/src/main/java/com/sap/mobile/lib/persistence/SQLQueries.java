package com.sap.mobile.lib.persistence;

import java.util.Arrays;
import java.util.List;

/**
 * Tables of the offline database. PersistenceManagerImpl reads rows by column position, so the
 * columns stand in that order; the keys let a row stored again replace the old one.
 */
@Deprecated
class SQLQueries {

    static List<String> getDDLQueries() {
        return Arrays.asList(
                "CREATE TABLE OData_Entry_Server (URL_KEY TEXT, ENTRY_ID TEXT NOT NULL, ODATA_ENTRY BLOB,"
                        + " ENTITY_TYPE TEXT, TIMESTAMP TEXT, UNIQUE (URL_KEY, ENTRY_ID))",
                "CREATE TABLE OData_Entry_Local (ENTRY_ID TEXT PRIMARY KEY NOT NULL, ODATA_ENTRY BLOB,"
                        + " STATE TEXT, ENTITY_TYPE TEXT, TIMESTAMP TEXT)",
                "CREATE TABLE Delta_Link_Schema (URL_KEY TEXT PRIMARY KEY NOT NULL, DELTA_LINK TEXT)",
                "CREATE TABLE Meta_Document_Schema (URL_KEY TEXT NOT NULL, DOCUMENT BLOB,"
                        + " DOCUMENT_TYPE INTEGER NOT NULL, PRIMARY KEY (URL_KEY, DOCUMENT_TYPE))",
                "CREATE TABLE Route_Manager (KEY TEXT PRIMARY KEY NOT NULL, ROUTE_MANAGER BLOB)");
    }
}
