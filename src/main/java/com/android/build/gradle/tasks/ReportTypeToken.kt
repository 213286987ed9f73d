/*
 * Gson type token that describes a map from EntryDetailWriter keys to lists of arbitrary values.
 */
package com.android.build.gradle.tasks

import com.google.gson.reflect.TypeToken
import reporting.EntryDetailWriter

internal class ReportTypeToken : TypeToken<Map<EntryDetailWriter, List<Any>>>()
