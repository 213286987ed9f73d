/*
 * Adds no members to MobileAuthConfiguration; it serves as the getConfiguration response type.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

public class MobileAuthConfigurationResponse extends MobileAuthConfiguration {}
