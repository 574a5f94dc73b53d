package com.sap.mobile.lib.sdmparser;

/**
 * Implementation of ISDMODataSubscriptionEntry
 */
public class SDMODataSubscriptionEntry extends SDMODataEntry implements ISDMODataSubscriptionEntry {
    /**
     * Constructor
     */
    public SDMODataSubscriptionEntry() {
        super();
    }

    /**
     * Convenience Constructor
     * 
     * @param deliveryAddress
     * @param collection
     */
    public SDMODataSubscriptionEntry(String deliveryAddress, String collection) {
        // Null arguments leave the matching property unset.
        this(deliveryAddress, collection, null, null, null, null);
    }

    /**
     * Constructor
     * 
     * @param deliveryAddress
     * @param collection
     * @param filter
     * @param select
     * @param title
     * @param author
     */
    public SDMODataSubscriptionEntry(String deliveryAddress, String collection, String filter,
            String select, String title, String author) {
        super();
        // The setters reject null, so each argument is checked first. This lets omitted values
        // simply be skipped instead of failing.
        if (deliveryAddress != null) {
            this.setDeliveryAddress(deliveryAddress);
        }
        if (collection != null) {
            this.setCollection(collection);
        }
        if (filter != null) {
            this.setFilter(filter);
        }
        if (select != null) {
            this.setSelect(select);
        }
        if (title != null) {
            this.setTitle(title);
        }
        if (author != null) {
            this.setAuthorName(author);
        }
    }

    /**
     * Constructor
     * 
     * @param routes
     *            routing index array
     * @param values
     *            values array
     */
    protected SDMODataSubscriptionEntry(int[] routes, String[] values) {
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
    public SDMODataSubscriptionEntry(SDMParserDocument document) {
        super(document);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#getDeliveryAddress()}
     */
    public String getDeliveryAddress() {
        return this.getPropertyValue("deliveryAddress");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#setDeliveryAddress(String)}
     */
    public void setDeliveryAddress(String deliveryAddress) {
        // Null is refused with IllegalArgumentException. The constructors depend on that by
        // checking before calling.
        if (deliveryAddress == null) {
            throw new IllegalArgumentException("Argument 'deliveryAddress' must not be null");
        }
        this.putPropertyValue("deliveryAddress", deliveryAddress);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#getCollection()}
     */
    public String getCollection() {
        return this.getPropertyValue("collection");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#setCollection(String)}
     */
    public void setCollection(String collection) {
        // Same rule as the delivery address: null is refused, so callers check first.
        if (collection == null) {
            throw new IllegalArgumentException("Argument 'collection' must not be null");
        }
        this.putPropertyValue("collection", collection);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#getFilter()}
     */
    public String getFilter() {
        return this.getPropertyValue("filter");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#setFilter(String)}
     */
    public void setFilter(String filterString) {
        // The parameter name in the message is the argument name, not the stored property name
        // "filter".
        if (filterString == null) {
            throw new IllegalArgumentException("Argument 'filterString' must not be null");
        }
        this.putPropertyValue("filter", filterString);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#getSelect()}
     */
    public String getSelect() {
        return this.getPropertyValue("select");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataSubscriptionEntry#setSelect(String)}
     */
    public void setSelect(String selectString) {
        // Stored under the property name "select".
        if (selectString == null) {
            throw new IllegalArgumentException("Argument 'selectString' must not be null");
        }
        this.putPropertyValue("select", selectString);
    }
}
