/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

public class MobileAuthLocations {
}
