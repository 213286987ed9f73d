package com.galdavik.txflexapp.login.views.fragments;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Denotes which text field the user is referencing.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TextBoxSource {
}
