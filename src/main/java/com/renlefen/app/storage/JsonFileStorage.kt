/*
 * Base for stores that persist a whole list as one JSON array in an app-private file named by the
 * subclass. The subclass supplies the element Type, items loads the file once, and save replaces
 * the file with the serialized list. Neither path throws: errors are logged, and loading falls
 * back to an empty list.
 */
package com.renlefen.app.storage

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Type

abstract class JsonFileStorage<T>(
    private val context: Context,
    private val gson: Gson,
    private val fileName: String
) {

    // Loaded from the file on first access; a missing or unreadable file yields an empty list
    private val lazyItems: List<T> by lazy {
        try {
            // Subclasses read items in their own property initializers, so type runs before they
            // finish constructing and must not depend on their fields.
            val itemsType = type
            val inputStream = context.openFileInput(fileName)
            val reader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
            // Gson returns null for an empty file, which becomes an empty list here.
            reader.use { gson.fromJson<List<T>>(it, itemsType) } ?: emptyList()
        } catch (e: FileNotFoundException) {
            Log.i(javaClass.toString(), "Couldn't load actions ", e)
            emptyList<T>()
        } catch (e: Exception) {
            Log.e(javaClass.toString(), "Couldn't load actions ", e)
            emptyList<T>()
        }
    }

    abstract val type: Type

    protected val items: List<T>
        get() = lazyItems

    protected fun save(items: List<T>) {
        try {
            val itemsType = type
            // MODE_PRIVATE overwrites any earlier content, so each save writes the full list.
            val outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            val writer = JsonWriter(OutputStreamWriter(outputStream, "UTF-8"))

            gson.toJson(items, itemsType, writer)
            // Closing flushes the buffered JSON to the file.
            writer.close()
        } catch (e: Exception) {
            // Callers are not told about a failed save.
            Log.e(javaClass.toString(), "Couldn't save actions ", e)
        }
    }
}
