package com.sap.mobile.lib.sdmparser;

/**
 * This adds subscription fields, read from and written to the entry's properties element, on top
 * of every ISDMODataEntry method.
 */
public interface ISDMODataSubscriptionEntry extends ISDMODataEntry {
    /**
     * setDeliveryAddress is documented to reject null. Unlike collection and filter, empty is not
     * listed as rejected.
     */
    public static final String ELEMENT_DELIVERYADDRESS = "deliveryAddress";
    public static final String ELEMENT_COLLECTION = "collection";
    /**
     * setCollection and setFilter reject both null and empty.
     */
    public static final String ELEMENT_FILTER = "filter";
    /**
     * setSelect accepts null, meaning no select, so the response carries all properties.
     */
    public static final String ELEMENT_SELECT = "select";

    /**
     * Returns the deliveryAddress from the properties element of the entry document.
     * 
     * @return The deliveryAddress from the properties element of the entry document.
     */
    public String getDeliveryAddress();

    /**
     * Sets the deliveryAddress to the properties element of the entry document.
     * 
     * @param deliveryAddress
     *            The deliveryAddress to be written to the entry document.
     * @throws IllegalArgumentException
     *             (if the parameter is null)
     */
    public void setDeliveryAddress(String deliveryAddress);

    /**
     * Returns the collection from the properties element of the entry document.
     * 
     * @return The collection from the properties element of the entry document.
     */
    public String getCollection();

    /**
     * Sets the collection to the properties element of the entry document.
     * 
     * @param collection
     *            The collection to be written to the entry document.
     * @throws IllegalArgumentException
     *             (if the parameter is null or empty)
     */
    public void setCollection(String collection);

    /**
     * Returns the filter from the properties element of the entry document.
     * 
     * @return The filter from the properties element of the entry document.
     */
    public String getFilter();

    /**
     * Sets the filter to the properties element of the entry document.
     * 
     * @param filter
     *            The filter to be written to the entry document.
     * @throws IllegalArgumentException
     *             (if the parameter is null or empty)
     */
    public void setFilter(String filter);

    /**
     * Returns the select from the properties element of the entry document.
     * 
     * @return The select from the properties element of the entry document.
     */
    public String getSelect();

    /**
     * Sets the select to the properties element of the entry document.
     * 
     * @param select
     *            The select to be written to the entry document. <br>
     *            (Null is allowed and means no select and all properties will be in the response.)
     */
    public void setSelect(String select);

}
