/*
 * Drives `PersistenceManagerImpl` through each row type it stores: server entries, local entries,
 * delta links, metadata documents, route blobs and per-endpoint request tables. Every test first
 * sets an encryption key in the context through `open`. A table is then filled, changed and
 * emptied, and the asserts pin down the lookup rules along the way. Null fields in a template row
 * act as wildcards, a repeated persist of the same key replaces the row, and `getEntry` returns
 * null rather than an empty list when nothing matches.
 */
package com.sap.mobile.lib.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import com.sap.mobile.lib.persistence.dao.model.DeltaLinkSchema;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.MetaDocumentSchema;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryLocal;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryServer;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.Logger;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistenceManagerTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * The key has to be set before the manager is constructed; `keyIsRequired` shows that with a
   * null key the first write throws.
   */
  private PersistenceManagerImpl open() throws Exception {
    EncryptionKeyManager.setEncryptionKey(context, "key");
    return new PersistenceManagerImpl(context, new Logger());
  }

  @Test
  public void keyIsRequired() throws Exception {
    // Clears the key left behind by other tests, which share the same application context.
    EncryptionKeyManager.setEncryptionKey(context, null);
    try {
      new PersistenceManagerImpl(context, new Logger()).persistEntry(new DeltaLinkSchema("pm0", "d"));
      fail();
    } catch (PersistenceException expected) {
    }
  }

  @Test
  public void typedRowsPersistUpdateReplaceReadDelete() throws Exception {
    PersistenceManagerImpl pm = open();
    // Only the first field is set, so this template matches both `pm1` rows whatever their ids.
    ODataEntryServer byKey = new ODataEntryServer("pm1", null, null, null, null);
    pm.persistEntries(List.of(new ODataEntryServer("pm1", "e1", new byte[] {1}, "T", "1"),
        new ODataEntryServer("pm1", "e2", new byte[] {2}, "T", "2")));
    // Persisting id `e1` again replaces the earlier row: the count stays 2 and the blob and
    // timestamp read back are the new ones.
    pm.persistEntry(new ODataEntryServer("pm1", "e1", new byte[] {9}, "T", "3"));
    // Only the non-null entity type `U` is checked after the update; the row is found again by id
    // alone.
    pm.updateEntry(new ODataEntryServer("pm1", "e2", null, "U", null));
    List<IDbSchema> rows = pm.getEntry(byKey, null);
    assertEquals(2, rows.size());
    ODataEntryServer e1 = (ODataEntryServer) pm.getEntry(new ODataEntryServer("pm1", "e1", null, null, null), null).get(0);
    assertArrayEquals(new byte[] {9}, e1.getOdataEntry());
    assertEquals("3", e1.getTimestamp());
    assertEquals("U", ((ODataEntryServer) pm.getEntry(new ODataEntryServer(null, "e2", null, null, null), null).get(0)).getEntityType());
    // An id with no row does not fail the batch.
    pm.deleteEntries(List.of(new ODataEntryServer(null, "e2", null, null, null), new ODataEntryServer(null, "none", null, null, null)));
    pm.deleteEntry(new ODataEntryServer("pm1", "e1", null, null, null));
    // No matching rows yields null, not an empty list.
    assertNull(pm.getEntry(byKey, null));

    pm.persistEntry(new ODataEntryLocal("pm1-l", new byte[] {1}, "Inserted", "T", "1"));
    pm.updateEntry(new ODataEntryLocal("pm1-l", null, "Updated", null, null));
    // Matched on id and entity type `T` together, with the state left null so it matches any
    // state.
    ODataEntryLocal local = (ODataEntryLocal) pm.getEntry(new ODataEntryLocal("pm1-l", null, null, "T", null), null).get(0);
    assertEquals("Updated", local.getState());
    pm.deleteEntry(local);
    assertNull(pm.getEntry(local, null));

    pm.persistEntry(new DeltaLinkSchema("pm1", "d1"));
    pm.persistEntry(new DeltaLinkSchema("pm1", "d2"));
    List<IDbSchema> links = pm.getEntry(new DeltaLinkSchema("pm1", null), null);
    // A second delta link for `pm1` leaves a single row holding the latest link, `d2`.
    assertEquals(1, links.size());
    assertEquals("d2", ((DeltaLinkSchema) links.get(0)).getDeltaLink());

    pm.persistEntry(new MetaDocumentSchema("pm1", new byte[] {1}, 1));
    pm.persistEntry(new MetaDocumentSchema("pm1", new byte[] {2}, 2));
    assertArrayEquals(new byte[] {2}, ((MetaDocumentSchema) pm.getEntry(new MetaDocumentSchema("pm1", null, 2), null).get(0)).getDocument());
    // Type 0 matches documents of every type here, as the count of 2 shows, and the delete with
    // the same template removes both.
    MetaDocumentSchema anyType = new MetaDocumentSchema("pm1", null, 0);
    assertEquals(2, pm.getEntry(anyType, null).size());
    pm.deleteEntry(anyType);
    assertNull(pm.getEntry(anyType, null));

    RouteManagerSchema route = new RouteManagerSchema();
    route.setBlobCloumn(new byte[] {1});
    pm.replace(route);
    route.setBlobCloumn(new byte[] {2});
    // Replacing the route row a second time stores the newer blob, which is what the read returns.
    pm.replace(route);
    assertArrayEquals(new byte[] {2}, ((RouteManagerSchema) pm.getEntry(new RouteManagerSchema(), null).get(0)).getBlobCloumn());
  }

  @Test
  public void requestTablesCreatedListedFilledDropped() throws Exception {
    PersistenceManagerImpl pm = open();
    // The table name is a bracketed URL, the same form as request tables created for an endpoint.
    String table = "[https://localhost:443/app]";
    // The table has to exist before any rows are written; `getTableNames` then lists it by the
    // exact bracketed name.
    pm.createTable(new RequestSchema(table, null, null, null));
    assertTrue(pm.getTableNames().contains(table));
    pm.persistEntry(new RequestSchema(table, new byte[] {1}, "b1", "NEW"));
    pm.persistEntry(new RequestSchema(table, new byte[] {2}, "b2", "NEW"));
    assertTrue(pm.isRequestInserted(new RequestSchema(table, null, "b1", null)));
    // Rows are addressed by blob id, so this changes only the `b1` status and leaves `b2` as
    // `NEW`.
    pm.updateEntry(new RequestSchema(table, null, "b1", "NOT_PROCESSED"));
    List<IDbSchema> rows = pm.getEntry(new RequestSchema(table, null, null, "NOT_PROCESSED"), null);
    assertEquals("b1", ((RequestSchema) rows.get(0)).getBlobIdColumn());
    assertEquals(1, rows.size());
    pm.deleteEntry(new RequestSchema(table, null, "b1", null));
    assertFalse(pm.isRequestInserted(new RequestSchema(table, null, "b1", null)));
    // Dropping by table clears every row, so even the `NEW` status that `b2` still had matches
    // nothing.
    pm.dropEntries(new RequestSchema(table, null, null, null));
    assertNull(pm.getEntry(new RequestSchema(table, null, null, "NEW"), null));
  }
}
