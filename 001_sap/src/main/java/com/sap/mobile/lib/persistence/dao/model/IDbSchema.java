package com.sap.mobile.lib.persistence.dao.model;

/**
 * A row of the offline database; its class chooses the table.
 */
@Deprecated
public interface IDbSchema {
}
