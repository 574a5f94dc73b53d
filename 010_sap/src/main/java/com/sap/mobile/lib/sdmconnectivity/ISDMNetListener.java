package com.sap.mobile.lib.sdmconnectivity;

/**
 * The <b>ISDMNetListener</b> interface is used to listen to any result of an OData network request.<br>
 * It will deliver network information depending on succeeded or error requests.
 * <br><br>
 * The implementing class can use {@link ISDMRequest#getListener()} to identify <br>
 * the type of request and compare it to the returned parameters..
 * <br>
 */
public interface ISDMNetListener {

    /**
     * This method is called when a request to the backend has gone through
     * successfully.
     *
     * Depending on the request type the user is able to cast the response
     * object to the following:
     *
     * On concrete GET Requests the response may be:
     * <ul>
     * <li><code>GET DEVICE LIST</code>(getDeviceList()):  ISDMODataServiceDocument
     * <li><code>GET PROPERTIES </code>(getProperties()):
     * <li><code>SINGLE GET REQUEST}</code>:               ISDMODataEntry
     * <li><code>BATCH GET REQUEST}</code>:                ISDMBatchResponse
     * <li><code>CHANGESET GET REQUEST}</code>:            ISDMChangeSetResponse
     * <li><code>QUERY REQUEST}</code>:                    ISDMParserDocument
     * <li><code>QUERY ENTRY REQUEST}</code>:              ISDMODataEntry
     * </ul>
     *
     * On """POST""" requests the response may be:
     * <ul>
     * <li><code>BATCH POST REQUEST}</code>:               ISDMBatchResponse
     * <li><code>CHANGESET POST REQUEST}</code>:           ISDMChangeSetResponse
     * <li><code>DEVICE CREATION}</code>:                  String (create device)
     * <li><code>DEVICE CREATION}</code>:                  ISDMODataDeviceRegistrationResponse (register device)
     * </ul>
     *
     * On """PUT""" Requests the response may be:
     * <ul>
     * <li><code>BATCH PUT REQUEST}</code>:                ISDMBatchResponse
     * <li><code>CHANGESET PUT REQUEST}</code>:            ISDMChangeSetResponse
     * </ul>
     *
     * On """DELETE""" Requests the response may be:
     * <ul>
     * <li><code>BATCH PUT REQUEST}</code>:                ISDMBatchResponse
     * <li><code>CHANGESET PUT REQUEST}</code>:            ISDMChangeSetResponse
     * </ul>
     *
     * Finally if an error occurs the response will be <code>null</code>
     *
     * @param request -
     *            the completed request
     * @param response -
     *            the network response
     */
    public void onSuccess(ISDMRequest request, ISDMResponse response);

    /**
     * This methods is called when a requests delivers an error on the network
     * layer.
     *
     * @param request -
     *            the request that caused the error
     * @param response -
     *            the network response
     * @param stateElement -
     *            ISDMRequestStateElement describing the error
     */
    public void onError(ISDMRequest request, ISDMResponse response, ISDMRequestStateElement stateElement);
}
