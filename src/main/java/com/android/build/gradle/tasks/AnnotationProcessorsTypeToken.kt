/*
 * Declares a Gson type token so JSON can be read into a map from String keys to Boolean values.
 */
package com.android.build.gradle.tasks

import com.google.gson.reflect.TypeToken

internal class AnnotationProcessorsTypeToken : TypeToken<Map<String, Boolean>>()
